/*
 * Tests for the card detail screen, always opened with the intent WeiboHelper.startCardDetail
 * builds. They cover a stage opened without a chosen post, a post opened by its author and by
 * another viewer, and a stage with no posts. Cards.find fetches live posts from the backend by
 * their content, so the assertions match what the server holds. Intents started by taps are read
 * from the application-wide queue through next().
 */
package com.lanvavia.next.ui.card;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.model.TagInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.model.event.WeiboRemoveEvent;
import com.lanvavia.next.ui.account.UserActivity;
import com.lanvavia.next.ui.discover.CardSearchActivity;
import com.lanvavia.next.ui.tag.TagActivity;
import com.lanvavia.next.ui.weibo.WeiboHelper;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardDetailActivityTest {

    @Before
    public void setUp() {
        Host.startStandIn();
    }

    /** Opens the card as WeiboHelper.startCardDetail sends it. */
    static CardDetailActivity open(String movieName, StageInfo stage, WeiboInfo weibo) {
        // CardSearchActivity serves only as the caller context; the intent it starts is taken and
        // replayed into a new CardDetailActivity.
        CardSearchActivity caller = Robolectric.buildActivity(CardSearchActivity.class).setup().get();
        new WeiboHelper(caller).startCardDetail(movieName, stage, weibo);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(CardDetailActivity.class, intent).setup().get();
    }

    /**
     * Reads the application-wide queue, so it sees intents started by any activity; each call
     * consumes one intent.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void stageCardPicksPostsLikesAndLeadsToTagAuthorShareAndAdd() {
        Host.signIn(4, "周一舟", false);
        StageInfo stage = Cards.find("这片海", 4).getStage();
        CardDetailActivity activity = open(stage.getMovieName(), stage, null);

        // The title shows the movie name passed to open.
        assertEquals("海边的夏天", ((TextView) ReflectionHelpers.getField(activity.mTopBar, "mTitleView")).getText().toString());
        ImageView still = (ImageView) activity.findViewById(R.id.card_image);
        assertTrue(Host.waitUntil(() -> still.getDrawable() != null, 5000));
        assertTrue(still.getHeight() > 0);
        // The still keeps the stage's aspect ratio, with 1 px of slack for integer rounding; for
        // example, a 640 px wide view of a 64x48 stage gives 640 * 48 / 64 = 480.
        assertEquals(still.getWidth() * stage.getHeight() / stage.getWidth(), still.getHeight(), 1);

        ViewGroup chips = (ViewGroup) activity.findViewById(R.id.weibo_layout);
        // The stage has two posts, shown as two chips, and the first is selected by default.
        // Clicking the second swaps the shown content.
        assertEquals(2, chips.getChildCount());
        assertTrue(chips.getChildAt(0).isSelected());
        chips.getChildAt(1).performClick();
        assertEquals("我们约好明年还来这片海。",
                ((TextView) activity.findViewById(R.id.card_content)).getText().toString());

        TextView like = (TextView) activity.findViewById(R.id.like);
        // The first tap updates the view at once (selected, count "2") before the backend agrees.
        // The second tap undoes it, and the server's count falls back to 1.
        like.performClick();
        assertTrue(like.isSelected());
        assertEquals("2", like.getText().toString());
        assertTrue(Host.waitUntil(() -> Cards.find("这片海", 4).isLike(), 5000));
        like.performClick();
        assertFalse(like.isSelected());
        assertTrue(Host.waitUntil(() -> Cards.find("这片海", 4).getLikeCount() == 1, 5000));

        ((ViewGroup) activity.findViewById(R.id.tag_layout)).getChildAt(0).performClick();
        // Tapping the first tag chip opens the tag screen, which receives the whole TagInfo.
        Intent tag = next();
        assertEquals(TagActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("友情", ((TagInfo) tag.getSerializableExtra("taginfo")).getTitle());
        activity.findViewById(R.id.avatar).performClick();
        Intent user = next();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        // The avatar opens the author's profile (id 3), not the profile of the signed-in viewer
        // (id 4).
        assertEquals(3, user.getIntExtra("user_id", 0));

        activity.findViewById(R.id.btn_share).performClick();
        Host.settle(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof CardShareDialogFragment);
        activity.findViewById(R.id.btn_add).performClick();
        // The add button passes the stage id on.
        assertEquals(stage.getId(), next().getIntExtra("stage_id", 0));
    }

    /**
     * Receives events because EventBus calls public methods named onEvent; it keeps only the last
     * event it was given.
     */
    public static class RemoveSubscriber {
        WeiboRemoveEvent event;

        public void onEvent(WeiboRemoveEvent event) {
            this.event = event;
        }
    }

    @Test
    public void removeIsOfferedOnlyToTheAuthor() {
        Host.signIn(2, "陈默", false);
        WeiboInfo others = Cards.find("这片海", 2);
        // Viewer 2 did not write this post, so the more button is INVISIBLE: hidden but still
        // taking its space.
        View more = ReflectionHelpers.getField(open("海边的夏天", others.getStage(), others).mTopBar, "mRightView");
        assertEquals(View.INVISIBLE, more.getVisibility());

        WeiboInfo own = Cards.find("夏天的风", 2);
        RemoveSubscriber subscriber = new RemoveSubscriber();
        EventBus.getDefault().register(subscriber);
        // finally unregisters the subscriber so the default bus does not keep it after the test.
        try {
            CardDetailActivity activity = open("海边的夏天", own.getStage(), own);
            more = ReflectionHelpers.getField(activity.mTopBar, "mRightView");
            assertEquals(View.VISIBLE, more.getVisibility());
            // When a single post is opened, the chip row for choosing among posts is gone.
            assertEquals(View.GONE, activity.findViewById(R.id.weibo_container).getVisibility());
            more.performClick();
            Host.settle(50);
            shadowOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            // Removal finishes the screen, posts a WeiboRemoveEvent carrying the post, and deletes
            // it on the server, so the search finds nothing.
            assertTrue(Host.waitUntil(activity::isFinishing, 5000));
            assertEquals(own.getId(), subscriber.event.getWeibo().getId());
            assertNull(Cards.find("夏天的风", 2));
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Test
    public void likeOnAStageWithoutPostsDoesNothing() {
        Host.signIn(4, "周一舟", false);
        // A stage with no posts, built from JSON with only an id, a movie name and its size.
        StageInfo bare = new Gson().fromJson("{\"id\":1,\"movie_name\":\"海边的夏天\",\"width\":64,\"height\":48}", StageInfo.class);
        CardDetailActivity activity = open("海边的夏天", bare, null);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.weibo_layout)).getChildCount());
        TextView like = (TextView) activity.findViewById(R.id.like);
        // With no post, the like tap changes nothing, and the share tap must neither finish nor
        // break the screen.
        like.performClick();
        assertFalse(like.isSelected());
        activity.findViewById(R.id.btn_share).performClick();
        Host.settle(200);
        assertFalse(activity.isFinishing());
    }
}
