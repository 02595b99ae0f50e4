/*
 * Tests for the discover deck, opened by tapping main tab 1, which starts DiscoverActivity. The
 * first test likes and passes cards, which move the pager on after a hint. It opens the share
 * dialog, then reopens the deck, which by then holds fewer cards. The second test clears the deck
 * over HTTP, opens it offline, then retries to reach the empty prompt.
 */
package com.lanvavia.next.ui.discover;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.ui.card.CardShareDialogFragment;
import com.lanvavia.next.ui.main.MainActivity;
import com.lanvavia.next.ui.weibo.Replies;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverActivityTest {

    @Before
    public void setUp() {
        Host.startStandIn();
        Host.signIn(1, "林小白", true);
    }

    /**
     * The tap starts an activity instead of switching a fragment, so the intent is captured and
     * built.
     */
    private static DiscoverActivity openFromDiscoverTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DiscoverActivity.class, intent).setup().get();
    }

    private static String title(DiscoverActivity activity) {
        return ((TextView) ReflectionHelpers.getField(activity.mTopBar, "mTitleView")).getText().toString();
    }

    /**
     * Each poll idles the main looper by 100 ms so that posted or delayed tasks run. The result is
     * true once the pager shows the given item.
     */
    private static boolean advancesTo(DiscoverActivity activity, int item) {
        return Host.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.mViewPager.getCurrentItem() == item;
        }, 5000);
    }

    @Test
    public void deckLikesPassesAndSharesCardsOneAtATime() {
        DiscoverActivity activity = openFromDiscoverTab();
        assertTrue(Host.waitUntil(() -> activity.mLoadView.getVisibility() == View.GONE, 5000));
        // Signed in as user 1, the deck opens with 4 cards.
        assertEquals(4, activity.mViewPager.getAdapter().getCount());
        assertEquals("老城旧事", title(activity));

        // Liking shows the hint with the like drawable at once; the pager then moves on to item 1.
        activity.likeButton.performClick();
        assertEquals(View.VISIBLE, activity.hintView.getVisibility());
        assertEquals(R.drawable.dialog_discover_like, shadowOf(activity.hintView.getDrawable()).getCreatedFromResId());
        assertTrue(advancesTo(activity, 1));

        activity.unlikeButton.performClick();
        assertEquals(R.drawable.dialog_discover_unlike, shadowOf(activity.hintView.getDrawable()).getCreatedFromResId());
        assertTrue(advancesTo(activity, 2));
        assertEquals("雨夜行者", title(activity));

        ReflectionHelpers.<View>getField(activity.mTopBar, "mRightView").performClick();
        Host.settle(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof CardShareDialogFragment);

        // A new deck, built without an intent, holds 2 cards after the two acted on above.
        DiscoverActivity again = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        assertTrue(Host.waitUntil(() -> again.mViewPager.getAdapter() != null, 5000));
        assertEquals(2, again.mViewPager.getAdapter().getCount());
    }

    @Test
    public void emptyDeckShowsEmptyPromptAndFailedRequestRetries() throws IOException {
        // Marks four posts as down for user 1 through a raw POST to the API base taken from the
        // next.api.url system property; each must answer 200.
        for (int weiboId : new int[]{2, 5, 8, 10}) {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("next.api.url") + "weibo/down").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("user_id=1&weibo_id=" + weiboId).getBytes("UTF-8"));
            assertEquals(200, c.getResponseCode());
        }
        // A one-element array, so the lambda can hand the activity out.
        DiscoverActivity[] opened = {null};
        Replies.offline(() -> {
            opened[0] = openFromDiscoverTab();
            String failure = RuntimeEnvironment.getApplication().getString(R.string.net_failure);
            // Offline, the load view shows the network-failure text.
            assertTrue(Host.waitUntil(() -> texts(opened[0].mLoadView).contains(failure), 5000));
        });
        DiscoverActivity activity = opened[0];
        // Tapping the load view retries with requests working again. The deck is now empty, so the
        // empty prompt shows and the load view stays visible.
        activity.mLoadView.performClick();
        String empty = activity.getString(R.string.discover_empty);
        assertTrue(Host.waitUntil(() -> texts(activity.mLoadView).contains(empty), 5000));
        assertEquals(View.VISIBLE, activity.mLoadView.getVisibility());
    }

    /**
     * Joins the text of each visible TextView under the view, one per line. Only the view's own
     * visibility is checked, not its ancestors', unlike shows in the account tests.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "\n" : "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
