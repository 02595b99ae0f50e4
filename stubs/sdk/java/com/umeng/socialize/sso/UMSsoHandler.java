// Stand-in for the Umeng social SDK: base of the platform (SSO) handlers.
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * A platform handler, found again by its request code when an activity result comes back.
 */
public abstract class UMSsoHandler {
    private static final String TAG = "UMSsoHandler";

    public abstract int getRequestCode();

    /** Registers this handler with the SDK-wide configuration. */
    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    /**
     * Ends an authorization that a platform app returned. The stand-in never starts a platform
     * app, so no authorization is waiting here; the result is only logged.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "no authorization pending, requestCode=" + requestCode + ", resultCode=" + resultCode);
    }
}
