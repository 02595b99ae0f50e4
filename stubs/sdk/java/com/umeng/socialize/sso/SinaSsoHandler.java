// Stand-in for the Umeng social SDK: the Sina Weibo handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
    public static final int REQUEST_CODE = 5701;

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
