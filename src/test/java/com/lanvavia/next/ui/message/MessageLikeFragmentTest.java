/*
 * Robolectric tests for the message tab of MainActivity. One test checks that a like given on a
 * card detail screen shows up in the author's like list, and that its row and avatar open the
 * right screens. Another checks that a user with no likes sees the empty hint, and a third that a
 * failed pull-to-refresh keeps the rows. setUp starts the backend through Host before any test
 * signs in. Every test waits with Host.waitUntil for the asynchronous loads before it asserts.
 * messageTab and recycler reach the list inside the tab's child fragment, and shows searches a
 * view tree for visible text.
 */
package com.lanvavia.next.ui.message;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.ui.account.UserActivity;
import com.lanvavia.next.ui.card.CardDetailActivity;
import com.lanvavia.next.ui.main.MainActivity;
import com.lanvavia.next.ui.weibo.Replies;
import com.lanvavia.next.view.DRecyclerView;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageLikeFragmentTest {

    @Before
    public void setUp() {
        Host.startStandIn();
    }

    /**
     * Clicks the tab at index 3, then settles for 100 ms so the tab's fragment transaction has
     * run. Only then can the fragment be found by the current tab tag, and its child at
     * R.id.message_container be resolved to the page view.
     */
    private static View messageTab(MainActivity main) {
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        Host.settle(100);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        return tab.getChildFragmentManager().findFragmentById(R.id.message_container).getView();
    }

    /**
     * The id must point at a DRecyclerView; the assertions read the RecyclerView wrapped inside
     * it.
     */
    private static RecyclerView recycler(View root) {
        return ((DRecyclerView) root.findViewById(R.id.recycler)).getRecyclerView();
    }

    @Test
    public void likeMadeInAppReachesAuthorsMessageTab() {
        // The liker signs in first, so the like sent from the card screen is recorded as user 3's.
        Host.signIn(3, "苏晴", false);
        Intent toUser = new Intent().putExtra("user_id", 2).putExtra("user_name", "陈默");
        UserActivity user = Robolectric.buildActivity(UserActivity.class, toUser).setup().get();
        RecyclerView posts = recycler(user.findViewById(R.id.user_container));
        // Waits up to 5000 ms for user 2's page to hold 5 adapter items, then clicks position 1.
        // The Intent it starts carries the WeiboInfo whose id is checked again at the end.
        assertTrue(Host.waitUntil(() -> posts.getAdapter().getItemCount() == 5, 5000));
        posts.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent toCard = shadowOf(user).getNextStartedActivity();
        WeiboInfo liked = (WeiboInfo) toCard.getSerializableExtra("weiboinfo");
        assertEquals("小时候觉得很大的院子，如今三步就走完了。", liked.getContent());
        CardDetailActivity card = Robolectric.buildActivity(CardDetailActivity.class, toCard).setup().get();
        card.findViewById(R.id.like).performClick();
        // Settles for 500 ms so the like request finishes before the session is switched to the
        // author.
        Host.settle(500);

        Host.signIn(2, "陈默", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = messageTab(main);
        RecyclerView rows = recycler(page);
        // Asks for more than one item rather than an exact count, then reads the row at position
        // 0, which must be the new like.
        assertTrue(Host.waitUntil(() -> rows.getAdapter().getItemCount() > 1, 5000));
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("苏晴 赞了你", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.vip).getVisibility());

        // Clicking the row must open CardDetailActivity on the liked post's id. Clicking the
        // avatar must open UserActivity with the liker's id, 3.
        first.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(liked.getId(), ((WeiboInfo) opened.getSerializableExtra("weiboinfo")).getId());
        first.findViewById(R.id.avatar).performClick();
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("user_id", 0));
    }

    /**
     * Depth-first search that is true only for a TextView whose text equals text exactly and which
     * isShown, meaning it and all its ancestors are visible. A hidden hint therefore does not
     * count. A ViewGroup with no children yields false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void userWithoutLikesSeesEmptyHint() {
        // User 99 has no likes, so the tab should settle on the message_empty_hint string.
        Host.signIn(99, "新人", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = messageTab(main);
        assertTrue(Host.waitUntil(() -> shows(page, main.getString(R.string.message_empty_hint)), 5000));
    }

    @Test
    public void failedRefreshEndsTheSpinnerAndKeepsTheLikes() throws IOException {
        Host.signIn(2, "陈默", false);
        View page = messageTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        DRecyclerView list = (DRecyclerView) page.findViewById(R.id.recycler);
        RecyclerView rows = list.getRecyclerView();
        assertTrue(Host.waitUntil(() -> rows.getAdapter().getItemCount() > 1, 5000));
        int shown = rows.getAdapter().getItemCount();
        // Replies.offline runs the block with requests failing. The pull must still end the
        // refresh spinner, and the item count recorded before the pull must be unchanged
        // afterwards.
        Replies.offline(() -> {
            Replies.pull(list);
            assertTrue(Host.waitUntil(() -> !list.isRefreshing(), 5000));
        });
        assertEquals(shown, rows.getAdapter().getItemCount());
    }
}
