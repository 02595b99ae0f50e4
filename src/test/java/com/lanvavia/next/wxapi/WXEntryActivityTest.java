/*
 * Robolectric test that finds WXEntryActivity in the manifest under the application package plus
 * .wxapi.WXEntryActivity and requires it to be exported. It then builds the activity and requires
 * it to be a WXCallbackActivity that is already finishing after setup.
 */
package com.lanvavia.next.wxapi;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void isDeclaredForWeChatAndOpensOnTheCallbackBase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // If the activity is not declared, getActivityInfo throws NameNotFoundException and the
        // test fails.
        ActivityInfo info = app.getPackageManager().getActivityInfo(
                new ComponentName(app, app.getPackageName() + ".wxapi.WXEntryActivity"), 0);
        assertTrue(info.exported);

        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(activity instanceof WXCallbackActivity);
        assertTrue(activity.isFinishing());
    }
}
