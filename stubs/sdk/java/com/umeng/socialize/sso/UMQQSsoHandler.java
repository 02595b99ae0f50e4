// Stand-in for the Umeng social SDK: the QQ handler. The app id and key are not needed, as
// nothing is sent to QQ.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
    public static final int REQUEST_CODE = 5702;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super();
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
