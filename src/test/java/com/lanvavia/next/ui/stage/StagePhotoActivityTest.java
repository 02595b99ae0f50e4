/*
 * Robolectric tests for StagePhotoActivity, a ViewPager with two tabs of douban photos. One test
 * lists the photos of both tabs and reaches the list end, then starts stage creation from a
 * network photo and from a locally picked file. The other checks that a failed refresh ends the
 * spinner with a toast and keeps the photos. setUp starts the backend and signs in user 2. The
 * helpers find each page's RecyclerView by the ViewPager's fragment tag and read its count and
 * footer.
 */
package com.lanvavia.next.ui.stage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.ui.weibo.Replies;
import com.lanvavia.next.view.DRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StagePhotoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.startStandIn();
        Host.signIn(2, "陈默", false);
    }

    @Test
    public void tabsListDoubanPhotosAndPhotoOrLocalPickOpensStageCreation() throws Exception {
        // movie_id is 0 here, yet both creation Intents carry movie_id 1, so the activity resolves
        // the douban id to a movie first.
        Intent intent = new Intent(app, StagePhotoActivity.class).putExtra("douban_id", 26000001)
                .putExtra("movie_id", 0).putExtra("movie_name", "海边的夏天");
        StagePhotoActivity activity = Robolectric.buildActivity(StagePhotoActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Waits for both pages to exist and page 0 to hold 5 photos. When the footer shows
        // view_list_end, the count is still 5, so reaching the end added no photos.
        assertTrue(Host.waitUntil(() -> pager.getChildCount() == 2 && count(pager, 0) == 5, 5000));
        assertTrue(Host.waitUntil(() -> footer(pager, 0).contains(app.getString(R.string.view_list_end)), 5000));
        assertEquals(5, count(pager, 0));

        activity.findViewById(R.id.tab_screenshot).performClick();
        // The screenshot tab's page must hold 3 photos, and its first photo leads to
        // StageCreateByNetworkActivity with that photo's URL.
        assertTrue(Host.waitUntil(() -> count(pager, 1) == 3, 5000));
        recycler(pager, 1).getChildAt(0).performClick();
        Intent network = shadowOf(app).getNextStartedActivity();
        assertEquals(StageCreateByNetworkActivity.class.getName(), network.getComponent().getClassName());
        assertEquals(1, network.getIntExtra("movie_id", 0));
        assertEquals("http://img3.douban.com/view/photo/photo/public/p3000000121.jpg",
                network.getStringExtra("image_url"));

        // The upload button must start a pick for result with request code 2000. The test answers
        // it with a file Uri for a PNG written through ImageIO.
        activity.findViewById(R.id.btn_upload).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2000, pick.requestCode);
        File picked = new File(app.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB), "png", picked);
        // Delivering RESULT_OK with the file Uri must make the activity start
        // StageCreateByLocalActivity with that file's path and movie_id 1.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent local = shadowOf(app).getNextStartedActivity();
        assertEquals(StageCreateByLocalActivity.class.getName(), local.getComponent().getClassName());
        assertEquals(1, local.getIntExtra("movie_id", 0));
        assertEquals(picked.getPath(), local.getStringExtra("image_path"));
    }

    @Test
    public void failedRefreshOfThePhotosEndsTheSpinnerAndSaysSo() throws IOException {
        Intent intent = new Intent(app, StagePhotoActivity.class).putExtra("douban_id", 26000001)
                .putExtra("movie_id", 1).putExtra("movie_name", "海边的夏天");
        ViewPager pager = (ViewPager) Robolectric.buildActivity(StagePhotoActivity.class, intent).setup().get()
                .findViewById(R.id.pager);
        assertTrue(Host.waitUntil(() -> count(pager, 0) == 5, 5000));
        // The DRecyclerView is the parent of the inner RecyclerView. Replies.pull needs it to
        // drive the refresh.
        DRecyclerView list = (DRecyclerView) recycler(pager, 0).getParent();
        Replies.offline(() -> {
            Replies.pull(list);
            assertTrue(Host.waitUntil(() -> !list.isRefreshing(), 5000));
        });
        assertEquals(app.getString(R.string.net_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(5, count(pager, 0));
    }

    private static RecyclerView recycler(ViewPager pager, int page) {
        // Looks the page up by the tag the pager gives its fragments, android:switcher: followed
        // by the pager id and the position. It returns null until that fragment and its view
        // exist.
        Fragment fragment = ((StagePhotoActivity) pager.getContext()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        return fragment == null || fragment.getView() == null ? null
                : ((DRecyclerView) fragment.getView().findViewById(R.id.recycler)).getRecyclerView();
    }

    private static int count(ViewPager pager, int page) {
        RecyclerView recycler = recycler(pager, page);
        // Returns 0 for a page not yet created, so the waitUntil polls keep trying instead of
        // throwing.
        return recycler == null ? 0 : recycler.getAdapter().getItemCount();
    }

    private static String footer(ViewPager pager, int page) {
        RecyclerView recycler = recycler(pager, page);
        // Reads the text at child 1 of the first child of the last laid-out row, and returns an
        // empty string when that row is not a ViewGroup. The page must already exist.
        View last = recycler.getChildAt(recycler.getChildCount() - 1);
        return last instanceof android.view.ViewGroup ? String.valueOf(
                ((android.widget.TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) last).getChildAt(0))
                        .getChildAt(1)).getText()) : "";
    }
}
