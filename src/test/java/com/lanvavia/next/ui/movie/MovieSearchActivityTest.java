/*
 * Robolectric test for MovieSearchActivity in both of its modes. With moviesearch_is_add set,
 * typing a query lists matching movies, and picking one opens StagePhotoActivity; an empty search
 * is refused with a toast. Without the extra, the activity lists the search history, and a pick
 * there opens MovieDetail2Activity. setUp starts the backend before each test.
 */
package com.lanvavia.next.ui.movie;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.ui.stage.StagePhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MovieSearchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.startStandIn();
    }

    @Test
    public void searchListsDoubanMoviesAndPickOpensStillsThenHistoryOpensDetail() {
        // moviesearch_is_add true selects the mode in which a pick leads to adding stills.
        Intent add = new Intent(app, MovieSearchActivity.class).putExtra("moviesearch_is_add", true);
        MovieSearchActivity activity = Robolectric.buildActivity(MovieSearchActivity.class, add).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.searchbar_input);
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);

        // Setting the text alone starts the search, with no editor action. The test waits for
        // exactly 1 result row.
        input.setText("summer");
        assertTrue(Host.waitUntil(() -> recycler.getChildCount() == 1, 5000));
        assertEquals("海边的夏天", ((TextView) recycler.getChildAt(0).findViewById(R.id.name)).getText().toString());
        recycler.getChildAt(0).performClick();
        Intent photos = shadowOf(app).getNextStartedActivity();
        assertEquals(StagePhotoActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(26000001, photos.getIntExtra("douban_id", 0));
        assertEquals("海边的夏天", photos.getStringExtra("movie_name"));

        // An empty query submitted with IME_ACTION_SEARCH must be refused with the card_edit_empty
        // toast.
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(app.getString(R.string.card_edit_empty), ShadowToast.getTextOfLatestToast());

        // A second activity without the extra shows the history, which must now hold the movie
        // picked above.
        MovieSearchActivity browse = Robolectric.buildActivity(MovieSearchActivity.class,
                new Intent(app, MovieSearchActivity.class)).setup().get();
        RecyclerView history = (RecyclerView) browse.findViewById(R.id.recycler);
        assertTrue(Host.waitUntil(() -> history.getChildCount() == 1, 5000));
        assertEquals("海边的夏天", ((TextView) history.getChildAt(0).findViewById(R.id.content)).getText().toString());
        history.getChildAt(0).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(MovieDetail2Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(26000001, detail.getIntExtra("douban_id", 0));
        // A default of -1 makes the assertion prove that movie_id was really sent as 0, together
        // with the douban id.
        assertEquals(0, detail.getIntExtra("movie_id", -1));
    }
}
