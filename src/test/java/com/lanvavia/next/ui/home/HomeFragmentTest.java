/*
 * Tests the home screen inside MainActivity: the hot list of recommended posts, the movie tabs
 * with their feeds, and the search button. start builds the activity and finds HomeFragment, and
 * child picks a nested fragment by class and order. list, rows and texts read a page's
 * RecyclerView and the text on its rows. post calls the API directly before start, so the lists
 * load with the added or removed data. Each list has one item after its rows, which shows the
 * list-end text, or the empty prompt when there are no rows.
 */
package com.lanvavia.next.ui.home;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.ui.card.CardDetailActivity;
import com.lanvavia.next.ui.main.MainActivity;
import com.lanvavia.next.ui.movie.MovieDetail2Activity;
import com.lanvavia.next.ui.movie.MovieFragment;
import com.lanvavia.next.ui.movie.MovieListFragment;
import com.lanvavia.next.ui.movie.MovieSearchActivity;
import com.lanvavia.next.ui.weibo.Replies;
import com.lanvavia.next.view.DRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity activity;
    private HomeFragment home;

    @Before
    public void setUp() {
        // Each test calls start itself, so anything it posts first is part of what the screen
        // loads.
        Host.startStandIn();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(100);
        // The tab fragment's tag is the tab_home resource id written as a decimal string, not the
        // tab's text.
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(
                String.valueOf(R.string.tab_home));
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> cls, int index) {
        // Keeps the fragments of the given class in manager order and skips index of them. Returns
        // null when there are too few.
        return cls.cast(parent.getChildFragmentManager().getFragments().stream()
                .filter(cls::isInstance).skip(index).findFirst().orElse(null));
    }

    private static RecyclerView list(Fragment page) {
        return ((DRecyclerView) page.getView().findViewById(R.id.recycler)).getRecyclerView();
    }

    private static int rows(RecyclerView list) {
        // Subtracts the single item after the rows, so 0 means no rows even though the adapter
        // still shows the empty prompt.
        return list.getAdapter().getItemCount() - 1;
    }

    private static String texts(RecyclerView list, int position) {
        // Scrolling first makes the list bind a holder for the position. Without it,
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        list.scrollToPosition(position);
        Host.settle(50);
        return texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private static String texts(View view) {
        // Returns a shown TextView's text. Otherwise it joins the texts of a ViewGroup's children
        // depth first with no separator. Hidden TextViews and other leaf views give an empty
        // string.
        if (view instanceof TextView && view.isShown()) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static JsonObject post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("next.api.url") + path)
                .openConnection();
        c.setDoOutput(true);
        // Sends the form url-encoded in UTF-8 and expects a JSON reply with status 1. Any other
        // status fails the calling test right here.
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject reply = JsonParser.parseReader(in).getAsJsonObject();
            assertEquals(1, reply.get("status").getAsInt());
            return reply;
        }
    }

    @Test
    public void hotListShowsRecommendedPostsAndTapOpensCardDetail() {
        start();
        RecyclerView hot = list(child(home, HotFragment.class, 0));
        // Four recommended posts load, and position 4, the item after them, shows the list-end
        // text.
        assertTrue(Host.waitUntil(() -> rows(hot) == 4, 5000));
        assertTrue(texts(hot, 0).contains("小时候觉得很大的院子，如今三步就走完了。"));
        assertEquals(activity.getString(R.string.view_list_end), texts(hot, 4));

        // Position 0 was bound by the texts call above, so its holder exists to click. The first
        // row is expected to be post 9 on stage 8, and both are passed as extras.
        hot.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(9, ((WeiboInfo) card.getSerializableExtra("weiboinfo")).getId());
        assertEquals(8, ((StageInfo) card.getSerializableExtra("stageinfo")).getId());
    }

    @Test
    public void loadMoreAppendsNextPageThenEnds() throws IOException {
        // Seven new posts, each made recommended, take the hot list from 4 to 11. The first page
        // shows 10, and scrolling to position 10, the item after them, loads the 11th.
        for (int i = 0; i < 7; i++) {
            JsonObject weibo = post("weibo/create", "user_id=1&stage_id=1&content="
                    + URLEncoder.encode("推荐" + i, "UTF-8")).getAsJsonObject("model");
            post("hot/create", "user_id=1&stage_id=1&weibo_id=" + weibo.get("id").getAsInt());
        }
        start();
        RecyclerView hot = list(child(home, HotFragment.class, 0));
        assertTrue(Host.waitUntil(() -> rows(hot) == 10, 5000));
        hot.scrollToPosition(10);
        assertTrue(Host.waitUntil(() -> rows(hot) == 11, 5000));
        // Position 10 holds one of the posts that existed before the test, not one of the seven
        // added, whose contents are numbered.
        assertTrue(texts(hot, 10).contains("夏天的风把所有的烦恼都吹走了。"));
        assertEquals(activity.getString(R.string.view_list_end), texts(hot, 11));
    }

    @Test
    public void failedRefreshEndsTheSpinnerAndSaysSo() throws IOException {
        start();
        HotFragment page = child(home, HotFragment.class, 0);
        RecyclerView hot = list(page);
        assertTrue(Host.waitUntil(() -> rows(hot) == 4, 5000));
        DRecyclerView pulled = (DRecyclerView) page.getView().findViewById(R.id.recycler);
        // The pull and the wait for the spinner to stop both run while offline. The failure toast
        // and the unchanged 4 rows are checked afterwards.
        Replies.offline(() -> {
            Replies.pull(pulled);
            assertTrue(Host.waitUntil(() -> !pulled.isRefreshing(), 5000));
        });
        assertEquals(activity.getString(R.string.net_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(4, rows(hot));
    }

    @Test
    public void noRecommendedPostsShowsEmptyPrompt() throws IOException {
        // Removing posts 1, 4, 6 and 9 is expected to leave no recommended posts. Only the empty
        // prompt remains, at position 0.
        for (int weiboId : new int[]{1, 4, 6, 9}) {
            post("weibo/remove", "user_id=1&remove_type=1&weibo_id=" + weiboId);
        }
        start();
        RecyclerView hot = list(child(home, HotFragment.class, 0));
        String empty = activity.getString(R.string.view_list_empty);
        assertTrue(Host.waitUntil(() -> empty.equals(texts(hot, 0)), 5000));
        assertEquals(0, rows(hot));
    }

    @Test
    public void movieTabsFollowPagerAndFeedListsItsMovies() {
        start();
        ((TabLayout) home.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        Host.settle(100);
        MovieFragment movies = child(home, MovieFragment.class, 0);
        RadioGroup tabs = (RadioGroup) movies.getView().findViewById(R.id.tab_group);
        ViewPager pager = (ViewPager) movies.getView().findViewById(R.id.pager);

        tabs.check(R.id.tab_internet);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals(R.id.tab_classics, tabs.getCheckedRadioButtonId());
        pager.setCurrentItem(1);
        Host.settle(100);

        // The second MovieListFragment in the manager is the tab_internet page, built with
        // feed_type 2 in its arguments.
        MovieListFragment internet = child(movies, MovieListFragment.class, 1);
        assertEquals(2, internet.getArguments().getInt("feed_type"));
        RecyclerView feed = list(internet);
        assertTrue(Host.waitUntil(() -> rows(feed) == 2, 5000));
        assertEquals("雨夜行者", texts(feed, 0));
        assertEquals("海边的夏天", texts(feed, 1));

        // Clicking the first movie passes both its movie_id and its douban_id to
        // MovieDetail2Activity.
        feed.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieDetail2Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("movie_id", 0));
        assertEquals(26000002, detail.getIntExtra("douban_id", 0));
    }

    @Test
    public void searchOpensMovieSearchFadingIn() {
        start();
        home.getView().findViewById(R.id.search).performClick();
        assertEquals(MovieSearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The search screen must open with the fade_in enter animation.
        assertEquals(R.anim.fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }
}
