// Stand-in for the Umeng social SDK: the activity WeChat calls back into.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * No WeChat app ever answers the stand-in, so there is no reply to read: the activity closes at
 * once.
 */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
