// Stand-in for the Umeng social SDK: the WeChat handler (friends, or Moments after
// setToCircle(true)). The app id and secret are not needed, as nothing is sent to WeChat.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    public static final int REQUEST_CODE = 5703;
    public static final int REQUEST_CODE_CIRCLE = 5704;

    private boolean mToCircle;
    private boolean mShowCompressToast = true;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super();
    }

    /** The stand-in never compresses an image, so it never shows that toast either way. */
    public void showCompressToast(boolean show) {
        mShowCompressToast = show;
    }

    public void setToCircle(boolean toCircle) {
        mToCircle = toCircle;
    }

    @Override
    public int getRequestCode() {
        return mToCircle ? REQUEST_CODE_CIRCLE : REQUEST_CODE;
    }
}
