package com.lanvavia.next.ui.movie;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.ui.card.CardDetailActivity;
import com.lanvavia.next.ui.stage.StagePhotoActivity;
import com.lanvavia.next.view.DRecyclerView;
import com.lanvavia.next.view.TopBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MovieDetail2ActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() {
        backend = Host.startStandIn();
        Host.signIn(2, "陈默", false);
    }

    private MovieDetail2Activity start(int movieId, int doubanId) {
        Intent intent = new Intent(app, MovieDetail2Activity.class).putExtra("movie_id", movieId)
                .putExtra("douban_id", doubanId).putExtra("movie_name", "海边的夏天");
        return Robolectric.buildActivity(MovieDetail2Activity.class, intent).setup().get();
    }

    @Test
    public void doubanIdCreatesMovieThenStagesOpenCardDetailAndPhotosButtonOpensStills() {
        MovieDetail2Activity activity = start(0, 26000001);
        RecyclerView recycler = ((DRecyclerView) activity.findViewById(R.id.recycler)).getRecyclerView();
        assertTrue(Host.waitUntil(() -> recycler.getAdapter().getItemCount() == 3, 5000));
        assertEquals(View.GONE, activity.findViewById(R.id.loadview).getVisibility());

        recycler.getChildAt(0).performClick();
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(1, ((StageInfo) card.getSerializableExtra("stageinfo")).getMovieId());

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
        for (int i = 0; i < 9; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + backend.port() + "/stage/create")
                    .openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write("user_id=2&movie_id=1&photo=/seed/stage-1.jpg".getBytes(StandardCharsets.UTF_8));
            assertEquals(200, c.getResponseCode());
        }
        MovieDetail2Activity activity = start(1, 0);
        DRecyclerView list = (DRecyclerView) activity.findViewById(R.id.recycler);
        assertEquals(2, list.getSpanCount());
        assertTrue(Host.waitUntil(() -> list.getRecyclerView().getAdapter().getItemCount() == 11, 5000));
        list.getRecyclerView().scrollToPosition(10);
        assertTrue(Host.waitUntil(() -> list.getRecyclerView().getAdapter().getItemCount() == 12, 5000));
        assertEquals(View.VISIBLE, ((TopBar) activity.findViewById(R.id.topbar)).getChildAt(1).getVisibility());
    }

    @Test
    public void movieUnknownToDoubanShowsEmptyPrompt() {
        ViewGroup loadView = (ViewGroup) start(0, 1).findViewById(R.id.loadview);
        TextView text = (TextView) ((ViewGroup) loadView.getChildAt(0)).getChildAt(1);
        assertTrue(Host.waitUntil(() -> app.getString(R.string.movie_detail_empty).equals(text.getText().toString()), 5000));
        assertEquals(View.VISIBLE, loadView.getVisibility());
    }
}
