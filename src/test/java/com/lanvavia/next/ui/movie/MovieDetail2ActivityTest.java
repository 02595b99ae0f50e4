/*
 * Robolectric tests for MovieDetail2Activity, the grid of stills for one movie. They cover the
 * load from a douban id or a movie id, the two-column layout and next-page loading, the empty
 * prompt, retrying after a failed first load, a failed refresh, and row reuse in the list-two
 * adapters. setUp starts the backend, keeps its handle for direct HTTP seeding, and signs in user
 * 2. start builds the activity with the extras each test varies, and reuseList2Row checks that a
 * rebound holder drops the views of the previous still.
 */
package com.lanvavia.next.ui.movie;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.ui.card.CardDetailActivity;
import com.lanvavia.next.ui.stage.StagePhotoActivity;
import com.lanvavia.next.ui.weibo.Replies;
import com.lanvavia.next.view.DRecyclerView;
import com.lanvavia.next.view.TopBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import stub.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MovieDetail2ActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so movieIdLoadsTwoColumnsAndTheNextPage can post stills to the backend's port before
     * the activity loads.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Host.startStandIn();
        Host.signIn(2, "陈默", false);
    }

    /**
     * Tests pass movie_id 0 to drive the douban-id path and douban_id 0 to drive the movie-id
     * path. movie_name is always the same title.
     */
    private MovieDetail2Activity start(int movieId, int doubanId) {
        Intent intent = new Intent(app, MovieDetail2Activity.class).putExtra("movie_id", movieId)
                .putExtra("douban_id", doubanId).putExtra("movie_name", "海边的夏天");
        return Robolectric.buildActivity(MovieDetail2Activity.class, intent).setup().get();
    }

    @Test
    public void doubanIdCreatesMovieThenStagesOpenCardDetailAndPhotosButtonOpensStills() {
        // Movie id 0 with douban id 26000001 must resolve to movie 1. Both the clicked stage and
        // the photos Intent carry movie_id 1, and the grid shows 3 stills with the load view gone.
        MovieDetail2Activity activity = start(0, 26000001);
        RecyclerView recycler = ((DRecyclerView) activity.findViewById(R.id.recycler)).getRecyclerView();
        assertTrue(Host.waitUntil(() -> recycler.getAdapter().getItemCount() == 3, 5000));
        assertEquals(View.GONE, activity.findViewById(R.id.loadview).getVisibility());

        recycler.getChildAt(0).performClick();
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(1, ((StageInfo) card.getSerializableExtra("stageinfo")).getMovieId());

        // The TopBar child at index 1 is the photos button. It must be visible and must pass both
        // the resolved movie id and the douban id to StagePhotoActivity.
        View photosButton = ((TopBar) activity.findViewById(R.id.topbar)).getChildAt(1);
        assertEquals(View.VISIBLE, photosButton.getVisibility());
        photosButton.performClick();
        Intent photos = shadowOf(app).getNextStartedActivity();
        assertEquals(StagePhotoActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(1, photos.getIntExtra("movie_id", 0));
        assertEquals(26000001, photos.getIntExtra("douban_id", 0));
    }

    @Test
    public void movieIdLoadsTwoColumnsAndTheNextPage() throws Exception {
        // Seeds 9 more stills for movie 1 by form-encoded POSTs to /stage/create as user 2. Each
        // POST must return 200 before the activity starts.
        for (int i = 0; i < 9; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + backend.port() + "/stage/create")
                    .openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write("user_id=2&movie_id=1&photo=/seed/stage-1.jpg".getBytes(StandardCharsets.UTF_8));
            assertEquals(200, c.getResponseCode());
        }
        MovieDetail2Activity activity = start(1, 0);
        DRecyclerView list = (DRecyclerView) activity.findViewById(R.id.recycler);
        // The list must use 2 columns. The count grows from 11 to 12 only after scrolling to
        // position 10, which shows that reaching the end fetches the next page.
        assertEquals(2, list.getSpanCount());
        assertTrue(Host.waitUntil(() -> list.getRecyclerView().getAdapter().getItemCount() == 11, 5000));
        list.getRecyclerView().scrollToPosition(10);
        assertTrue(Host.waitUntil(() -> list.getRecyclerView().getAdapter().getItemCount() == 12, 5000));
        assertEquals(View.VISIBLE, ((TopBar) activity.findViewById(R.id.topbar)).getChildAt(1).getVisibility());
    }

    @Test
    public void movieUnknownToDoubanShowsEmptyPrompt() {
        // Douban id 1 is unknown, so the load view stays visible. The text view at child 1 of its
        // first child must end on movie_detail_empty.
        ViewGroup loadView = (ViewGroup) start(0, 1).findViewById(R.id.loadview);
        TextView text = (TextView) ((ViewGroup) loadView.getChildAt(0)).getChildAt(1);
        assertTrue(Host.waitUntil(() -> app.getString(R.string.movie_detail_empty).equals(text.getText().toString()), 5000));
        assertEquals(View.VISIBLE, loadView.getVisibility());
    }

    @Test
    public void failedFirstLoadRetriesAndAFailedRefreshKeepsTheStills() throws IOException {
        // One-element array so the lambda passed to Replies.offline can hand the activity back
        // out; a lambda cannot assign a local variable.
        MovieDetail2Activity[] opened = {null};
        Replies.offline(() -> {
            opened[0] = start(1, 0);
            TextView text = (TextView) ((ViewGroup) ((ViewGroup) opened[0].findViewById(R.id.loadview)).getChildAt(0)).getChildAt(1);
            assertTrue(Host.waitUntil(() -> app.getString(R.string.net_failure).equals(text.getText().toString()), 5000));
        });
        MovieDetail2Activity activity = opened[0];
        View loadView = activity.findViewById(R.id.loadview);
        DRecyclerView list = (DRecyclerView) activity.findViewById(R.id.recycler);
        // Clicking the load view retries once requests work again. The retry must fill 3 stills
        // and hide the load view.
        loadView.performClick();
        assertTrue(Host.waitUntil(() -> list.getRecyclerView().getAdapter().getItemCount() == 3, 5000));
        assertEquals(View.GONE, loadView.getVisibility());

        // A refresh that fails after data is loaded must toast net_failure, keep the load view
        // hidden and leave the 3 stills in place.
        Replies.offline(() -> {
            Replies.pull(list);
            assertTrue(Host.waitUntil(() -> !list.isRefreshing(), 5000));
        });
        assertEquals(app.getString(R.string.net_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, loadView.getVisibility());
        assertEquals(3, list.getRecyclerView().getAdapter().getItemCount());
    }

    /**
     * Binds one holder first to a still that has posts and then to one without. weibo_layout1 must
     * turn GONE, so a reused row cannot show the previous still's posts.
     */
    private static void reuseList2Row(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int withPosts, int without) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, MovieDetailAdapter.TYPE_ITEM_LIST2);
        adapter.bindViewHolder(holder, withPosts);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.weibo_layout1).getVisibility());
        adapter.bindViewHolder(holder, without);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.weibo_layout1).getVisibility());
    }

    @Test
    public void reusedList2RowOfAStillWithoutPostsShowsNoneOfTheLastOnes() {
        ArrayList<StageInfo> stages = new ArrayList<>(Replies.stages(1, 2));
        // Adapter positions are list indexes plus one. If the first still with posts is at index
        // 0, it is bound at position 1.
        int withPosts = 1 + stages.indexOf(stages.stream().filter(s -> s.getWeibos().size() > 0).findFirst().get());
        // Appends a still built only from id 99, with no posts. It sits at position stages.size(),
        // the last one.
        stages.add(new Gson().fromJson("{\"id\":99}", StageInfo.class));
        MovieDetailAdapter adapter = new MovieDetailAdapter(stages, null);
        adapter.setType(MovieDetailAdapter.TYPE_ITEM_LIST2);
        reuseList2Row(adapter, withPosts, stages.size());
        // The adapter in the deprecated package is held to the same reuse rule, with the same
        // stills and type.
        com.lanvavia.next.ui.deprecated.MovieDetailAdapter old = new com.lanvavia.next.ui.deprecated.MovieDetailAdapter(stages, null);
        old.setType(MovieDetailAdapter.TYPE_ITEM_LIST2);
        reuseList2Row(old, withPosts, stages.size());
    }
}
