// Stand-in for the Umeng social SDK: the configuration shared by all social services.
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * One configuration for the whole process, as platform handlers register themselves SDK-wide
 * (addToSocialSDK). SSO handlers are kept by their request code.
 */
public class SocializeConfig {
    private static final SocializeConfig sConfig = new SocializeConfig();

    private final SparseArray<UMSsoHandler> mSsoHandlers = new SparseArray<UMSsoHandler>();
    private String mSinaCallbackUrl;

    public static SocializeConfig getSocializeConfig() {
        return sConfig;
    }

    /** Kept for the Sina authorization page, which the stand-in never opens. */
    public synchronized void setSinaCallbackUrl(String url) {
        mSinaCallbackUrl = url;
    }

    /** A handler replaces the one registered earlier with the same request code. */
    public synchronized void setSsoHandler(UMSsoHandler handler) {
        mSsoHandlers.put(handler.getRequestCode(), handler);
    }

    /** Null when no handler has this request code. */
    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        return mSsoHandlers.get(requestCode);
    }
}
