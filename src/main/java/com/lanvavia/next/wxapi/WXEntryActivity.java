/*
 * Adds nothing of its own; every behavior is inherited from WXCallbackActivity.
 */
package com.lanvavia.next.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
