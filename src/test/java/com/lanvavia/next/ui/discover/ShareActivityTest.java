/*
 * Tests the share list screen by building ShareActivity, waiting on its RecyclerView's adapter
 * count, and driving the top bar, pull-to-refresh and scrolling to check what loads. Counts are
 * written as cards plus one, the extra item the adapter holds after the cards.
 */
package com.lanvavia.next.ui.discover;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.ui.card.CardDetailActivity;
import com.lanvavia.next.ui.weibo.Replies;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Before
    public void setUp() {
        Host.startStandIn();
        // User 2 is also the user_id sent by the stage/create posts in the first test.
        Host.signIn(2, "陈默", false);
    }

    @Test
    public void hotAndNewCardsSwitchRefreshLoadMoreAndOpenDetail() throws IOException {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        RecyclerView list = activity.mDRecyclerView.getRecyclerView();
        // waitUntil returns false if the count does not reach 4 + 1 within the limit, and the
        // assert then fails.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 4 + 1, 5000));
        assertEquals(2, activity.mDRecyclerView.getSpanCount());
        assertEquals("最热分享", title(activity));

        // Clicks the top bar's private mRightView, read by reflection, to switch to the newest
        // list of 8 cards.
        ReflectionHelpers.<View>getField(activity.mTopBar, "mRightView").performClick();
        assertEquals("最新分享", title(activity));
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 8 + 1, 5000));

        // Three new stages take the newest list from 8 to 11. The refresh then shows the first 10,
        // and scrolling to position 10, the extra item, loads the 11th.
        for (int i = 0; i < 3; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("next.api.url") + "stage/create").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write("user_id=2&movie_id=1&photo=/seed/stage-1.jpg".getBytes("UTF-8"));
            assertEquals(200, c.getResponseCode());
        }
        Replies.pull(activity.mDRecyclerView);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 10 + 1, 5000));
        list.scrollToPosition(10);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 11 + 1, 5000));

        list.scrollToPosition(0);
        Host.settle(100);
        // The top card is expected to be the last stage created, id 11, passed to
        // CardDetailActivity under the stageinfo extra.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(11, ((StageInfo) detail.getSerializableExtra("stageinfo")).getId());
    }

    @Test
    public void failedRefreshEndsTheSpinnerAndSaysSo() throws IOException {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        RecyclerView list = activity.mDRecyclerView.getRecyclerView();
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 4 + 1, 5000));
        // Both the pull and the wait for the spinner to stop run while offline. The failure toast
        // and the unchanged count are checked after the block.
        Replies.offline(() -> {
            Replies.pull(activity.mDRecyclerView);
            assertTrue(Host.waitUntil(() -> !activity.mDRecyclerView.isRefreshing(), 5000));
        });
        assertEquals(activity.getString(R.string.net_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(4 + 1, list.getAdapter().getItemCount());
    }

    /**
     * Reads the top bar's private mTitleView by reflection.
     */
    private static String title(ShareActivity activity) {
        return ((TextView) ReflectionHelpers.getField(activity.mTopBar, "mTitleView")).getText().toString();
    }
}
