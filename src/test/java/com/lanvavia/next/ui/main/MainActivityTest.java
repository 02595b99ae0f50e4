/*
 * Tests MainActivity's five bottom tabs, back handling, the feedback contact, the share dialog
 * after a new post, and restarting after settings. Each test signs in as user 2 and builds the
 * activity through start. clickTab presses a tab and returns the fragment now shown. Some tabs
 * start other activities instead of switching, so those tests read the next started intent from
 * the shadow.
 */
package com.lanvavia.next.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.google.gson.Gson;
import com.lanvavia.next.MyApp;
import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.model.NewWeiboInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.ui.account.SettingsActivity;
import com.lanvavia.next.ui.account.UserFragment;
import com.lanvavia.next.ui.discover.DiscoverActivity;
import com.lanvavia.next.ui.discover.ShareDialogFragment;
import com.lanvavia.next.ui.message.MessageFragment;
import com.lanvavia.next.ui.message.MessageLikeFragment;
import com.lanvavia.next.ui.movie.MovieSearchActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private TabHost tabHost;

    @Before
    public void setUp() {
        Host.startStandIn();
        Host.signIn(2, "陈默", false);
    }

    private void start() {
        // The controller is kept so tests can deliver new intents to the same activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        Host.settle(200);
    }

    private Fragment clickTab(int index) {
        // Returns the fragment tagged with the current tab's tag. After a click that only starts
        // an activity, this is still the old tab's fragment.
        tabHost.getTabWidget().getChildTabViewAt(index).performClick();
        Host.settle(200);
        return activity.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
    }

    @Test
    public void tabsOpenTheirScreens() {
        start();
        // Tabs 1 and 2 open other screens and leave tab 0 selected, as checked below.
        clickTab(1);
        assertEquals(DiscoverActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        clickTab(2);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieSearchActivity.class.getName(), add.getComponent().getClassName());
        // The add tab opens the search in add mode, flagged by moviesearch_is_add, with the
        // fade_in enter animation.
        assertTrue(add.getBooleanExtra("moviesearch_is_add", false));
        assertEquals(R.anim.fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(0, tabHost.getCurrentTab());

        Fragment message = clickTab(3);
        assertTrue(message instanceof MessageFragment);
        // The message tab opens with its like list in message_container.
        assertTrue(message.getChildFragmentManager().findFragmentById(R.id.message_container)
                instanceof MessageLikeFragment);
        assertTrue(clickTab(4) instanceof UserFragment);
    }

    @Test
    public void backWithNothingToPopGoesHomeAndKeepsActivity() {
        start();
        // With nothing to pop, back starts an ACTION_MAIN, CATEGORY_HOME intent and leaves this
        // activity running.
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void signedInUserGoesIntoFeedbackContactKeepingOtherKeys() {
        // Stores a contact holding only a phone before the activity starts. Starting it must add
        // the signed-in user's id and name while keeping the phone.
        UserInfo earlier = new UserInfo();
        Map<String, String> contact = new HashMap<>(Collections.singletonMap("phone", "13800000000"));
        earlier.setContact(contact);
        new FeedbackAgent(RuntimeEnvironment.getApplication()).setUserInfo(earlier);

        start();
        Map<String, String> sent = new FeedbackAgent(activity).getUserInfo().getContact();
        assertEquals("2", sent.get("id"));
        assertEquals("陈默", sent.get("name"));
        assertEquals("13800000000", sent.get("phone"));
    }

    @Test
    public void newPostSwitchesToAccountTabAndShowsShareDialogOnce() {
        start();
        WeiboInfo weibo = new Gson().fromJson("{\"id\":11,\"user_id\":2,\"content\":\"刚发布的一条\"}",
                WeiboInfo.class);
        // Hands MainActivity a just-published post. The CLEAR_TOP new intent makes it switch to
        // tab 4 and show the share dialog.
        MyApp.getInstance().setNewWeiboInfo(new NewWeiboInfo(weibo,
                "http://next-stage.b0.upaiyun.com/seed/stage-1.jpg", 1280, 720, "海边的夏天"));
        controller.newIntent(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        Host.settle(300);
        assertEquals(4, tabHost.getCurrentTab());
        ShareDialogFragment dialog = (ShareDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog");
        assertNotNull(dialog);

        // After the dismiss, a second identical new intent must show no dialog, so each pending
        // post is shown only once.
        dialog.dismiss();
        controller.newIntent(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        Host.settle(300);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void okFromSettingsRestartsThroughSplash() {
        start();
        clickTab(4);
        ((ViewGroup) activity.findViewById(R.id.topbar)).getChildAt(1).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        // An OK result from settings starts SplashActivity and finishes this activity.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
