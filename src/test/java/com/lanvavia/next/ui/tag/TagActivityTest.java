package com.lanvavia.next.ui.tag;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.model.TagInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.ui.card.CardDetailActivity;
import com.lanvavia.next.ui.main.MainActivity;
import com.lanvavia.next.ui.weibo.Replies;
import com.lanvavia.next.ui.weibo.WeiboHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagActivityTest {

    @Before
    public void setUp() {
        // Signs in as user 2, the same user_id the posts in the first test are created with.
        Host.startStandIn();
        Host.signIn(2, "陈默", false);
    }

    private static String post(String path, String form) throws IOException {
        // The base address is read from the next.api.url system property, and path is appended to
        // it directly.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("next.api.url") + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // The \A delimiter makes Scanner return the whole reply body as one token.
        String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // Any reply without a status of 1 fails the test, with the body as the failure message.
        assertTrue(body, body.contains("\"status\":1"));
        return body;
    }

    private static TagActivity openTag(TagInfo tag) {
        // MainActivity is built only to act as the caller. startTag's intent is taken from its
        // shadow and replayed into a fresh TagActivity, so the screen gets exactly the extras
        // WeiboHelper sets.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new WeiboHelper(main).startTag(tag);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(TagActivity.class, intent).setup().get();
    }

    private static String texts(View view) {
        // Collects the text of every TextView under view, depth first, one per line. Views that
        // are neither a TextView nor a ViewGroup add nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void tagPageLoadsStillsByEighteensRefreshesKeepsCachedCopyAndOpensStill() throws IOException {
        String created = null;
        // Nineteen posts are one more than the 18 the screen loads per page, so the second page
        // holds exactly one still.
        for (int i = 0; i < 19; i++) {
            String stage = post("stage/create", "user_id=2&movie_id=3&photo=/seed/stage-5.jpg");
            int stageId = new JsonParser().parse(stage).getAsJsonObject().getAsJsonObject("model").get("id").getAsInt();
            // Each post gets its own new still and the same tag. Only the last reply is kept, to
            // read the tag back from it.
            created = post("weibo/create", "user_id=2&stage_id=" + stageId + "&content=c&tags%5B0%5D=%E9%95%BF%E9%95%9C%E5%A4%B4");
        }
        WeiboInfo weibo = new Gson().fromJson(new JsonParser().parse(created).getAsJsonObject().get("model"), WeiboInfo.class);
        // The tag comes from the server's reply, so it carries the id the server assigned rather
        // than one built by hand.
        TagInfo tag = weibo.getTags().get(0).getTag();

        TagActivity activity = openTag(tag);
        assertEquals("长镜头", ((TextView) ReflectionHelpers.getField(activity.mTopBar, "mTitleView")).getText().toString());
        RecyclerView list = activity.mDRecyclerView.getRecyclerView();
        // First page: 18 stills plus one extra adapter row, counted together by getItemCount.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 18 + 1, 5000));
        assertEquals(2, activity.mDRecyclerView.getSpanCount());
        // Scrolling to the last loaded row triggers the next page, which adds the nineteenth
        // still.
        list.scrollToPosition(18);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 19 + 1, 5000));

        // A refresh reloads from the start, so the count drops back to one page of 18 plus the
        // extra row.
        Replies.pull(activity.mDRecyclerView);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 18 + 1, 5000));
        list.scrollToPosition(0);
        Host.settle(100);
        // After scrolling to the top, the first child is expected to be the still of the last post
        // created, as the stage id check below shows.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(weibo.getStage().getId(), ((StageInfo) detail.getSerializableExtra("stageinfo")).getId());

        // A second TagActivity is built from the same intent while requests go to a closed port.
        // It must show the failure text and still list the 18 stills loaded before, and a pull
        // must still end the spinner.
        Replies.offline(() -> {
            TagActivity offline = Robolectric.buildActivity(TagActivity.class, activity.getIntent()).setup().get();
            String failure = offline.getString(R.string.net_failure);
            assertTrue(Host.waitUntil(() -> texts(offline.mLoadView).contains(failure), 5000));
            assertEquals(18 + 1, offline.mDRecyclerView.getRecyclerView().getAdapter().getItemCount());
            Replies.pull(offline.mDRecyclerView);
            assertTrue(Host.waitUntil(() -> !offline.mDRecyclerView.isRefreshing(), 5000));
        });
    }

    @Test
    public void tagWithoutStillsShowsEmptyPrompt() throws IOException {
        // Post 2 is removed as user 3 first, so that tag 7 opened below is expected to have no
        // posts.
        post("weibo/remove", "user_id=3&weibo_id=2&remove_type=0");
        TagActivity activity = openTag(new Gson().fromJson("{\"id\":7,\"title\":\"友情\"}", TagInfo.class));
        RecyclerView list = activity.mDRecyclerView.getRecyclerView();
        String empty = activity.getString(R.string.view_list_empty);
        assertTrue(Host.waitUntil(() -> texts(list).contains(empty), 5000));
        // The single adapter item is the row holding the empty prompt.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
