package com.lanvavia.next.ui.weibo;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.net.api.CommentList;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeiboDetailActivityTest {

    @Before
    public void setUp() {
        Host.startStandIn();
    }

    /** The first post of the first still of 海边的夏天, opened as WeiboHelper.startDetail sends it. */
    private static WeiboDetailActivity open() {
        StageInfo stage = Replies.stages(1, 3).get(1);
        Replies.helper().startDetail(stage, stage.getWeibos().get(0));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WeiboDetailActivity.class, intent).setup().get();
    }

    private static String row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A short settle lets the scrolled row bind before its view holder is looked up.
        Host.settle(50);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void showsThePostThenPagesOfCommentsAndSendsOne() {
        Host.signIn(3, "苏晴", false);
        // Nine new comments plus the post's two existing ones make eleven, one more than a first
        // page of ten.
        for (int i = 1; i <= 9; i++) {
            Replies.post("comment/create", new RequestParams("user_id", 4, "weibo_id", 1, "content", "第" + i + "条"));
        }
        WeiboDetailActivity activity = open();
        RecyclerView list = activity.mDRecyclerView.getRecyclerView();
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 1 + 10 + 1, 5000));
        assertEquals("夏天的风把所有的烦恼都吹走了。", row(list, 0));
        // Comments come newest first, so the last one posted sits at row 1, just under the post.
        assertEquals("第9条", row(list, 1));

        // Reaching the last row loads the next page, which adds the one remaining comment at row
        // 11.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 1 + 11 + 1, 5000));
        assertEquals("这个画面好治愈", row(list, 11));

        list.scrollToPosition(0);
        activity.inputView.setText("  海边见 ");
        activity.commentButton.performClick();
        // Sending reloads the first page, so the count returns to 1 + 10 + 1. The new comment is
        // on top, trimmed, and the input is cleared.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 1 + 10 + 1, 5000));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("海边见", row(list, 1));
        assertEquals("", activity.inputView.getText().toString());
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        Host.signIn(3, "苏晴", false);
        WeiboDetailActivity activity = open();
        activity.inputView.setText("   ");
        // Blank text disables the button, and the keyboard's send action only shows the empty
        // toast. The server still listing two comments confirms nothing was stored.
        assertFalse(activity.commentButton.isEnabled());
        activity.inputView.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Replies.<CommentList.Response>post(CommentList.URL, new RequestParams("weibo_id", 1)).models.size());
    }

    @Test
    public void failedRefreshEndsTheSpinnerAndKeepsTheComments() throws IOException {
        Host.signIn(3, "苏晴", false);
        WeiboDetailActivity activity = open();
        RecyclerView list = activity.mDRecyclerView.getRecyclerView();
        // Only the post's two existing comments load here.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 1 + 2 + 1, 5000));
        Replies.offline(() -> {
            // A refresh with requests sent to a closed port must still end the spinner, show the
            // net_failure toast and leave the loaded rows in place.
            Replies.pull(activity.mDRecyclerView);
            assertTrue(Host.waitUntil(() -> !activity.mDRecyclerView.isRefreshing(), 5000));
        });
        assertEquals(activity.getString(R.string.net_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(1 + 2 + 1, list.getAdapter().getItemCount());
    }
}
