/*
 * Checks the account flow under Robolectric: the right button of the profile fragment's top bar
 * starts SettingsActivity for result, signing in there stores and shows the account and sets
 * RESULT_OK, and a fresh SettingsActivity then signs out and clears it.
 */
package com.lanvavia.next.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.ui.main.MainActivity;
import com.lanvavia.next.util.AccountUtils;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test begins with Host started.
        Host.startStandIn();
    }

    @Test
    public void signInAndOutFromOwnProfileAnswerOk() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserFragment profile = UserFragmentTest.accountTab(main);
        // mRightView is private in TopBar, so it is reached by reflection and clicked like a tap.
        ReflectionHelpers.<View>getField(profile.topBar, "mRightView").performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1005, request.requestCode);

        UMSocialService.setSignInAccount("1900000003", "苏晴", null);
        // Built with the intent that was started for result, so it runs as the screen the profile
        // opened.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
        settings.findViewById(R.id.btn_login).performClick();
        // Sign-in finishes asynchronously, so the test polls for up to 5000 ms for the stored user
        // id instead of checking at once.
        assertTrue(Host.waitUntil(() -> AccountUtils.getUserId(settings) == 3, 5000));
        assertEquals("苏晴", AccountUtils.getUserInfo(settings).getUsername());
        assertTrue(UserFragmentTest.shows(settings.findViewById(android.R.id.content), "苏晴"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_logout).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // Built without an intent; the account stored above is still present, so this screen
        // offers logout.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        again.findViewById(R.id.btn_logout).performClick();
        assertNull(AccountUtils.getUserInfo(again));
        assertEquals(0, AccountUtils.getUserId(again));
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_login).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }
}
