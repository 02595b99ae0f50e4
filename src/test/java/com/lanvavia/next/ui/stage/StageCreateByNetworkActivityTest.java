/*
 * Robolectric test for StageCreateByNetworkActivity, which creates a stage from an image URL. The
 * create button appears only after the activity is ready. Clicking it must finish the activity and
 * open CardEditActivity with the new stage id, the same URL, a positive size and the movie name.
 * setUp starts the backend and signs in user 2.
 */
package com.lanvavia.next.ui.stage;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.ui.weibo.CardEditActivity;
import com.lanvavia.next.view.TopBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StageCreateByNetworkActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.startStandIn();
        Host.signIn(2, "陈默", false);
    }

    @Test
    public void createFromDoubanPhotoOpensEditorOnNewStage() {
        String url = "http://img3.douban.com/view/photo/photo/public/p3000000113.jpg";
        Intent intent = new Intent(app, StageCreateByNetworkActivity.class).putExtra("movie_id", 1)
                .putExtra("movie_name", "海边的夏天").putExtra("image_url", url);
        StageCreateByNetworkActivity activity =
                Robolectric.buildActivity(StageCreateByNetworkActivity.class, intent).setup().get();
        // The TopBar child at index 1 is the create button. The test waits for it to become
        // visible before clicking it.
        View create = ((TopBar) activity.findViewById(R.id.topbar)).getChildAt(1);
        assertTrue(Host.waitUntil(() -> create.getVisibility() == View.VISIBLE, 5000));

        create.performClick();
        assertTrue(Host.waitUntil(activity::isFinishing, 5000));
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertNotNull(edit);
        assertEquals(CardEditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getIntExtra("stage_id", 0) > 0);
        // image_uri is the URL passed in, not a local path. Only a positive width and height are
        // required, not exact values.
        assertEquals(url, edit.getStringExtra("image_uri"));
        assertTrue(edit.getIntExtra("image_width", 0) > 0 && edit.getIntExtra("image_height", 0) > 0);
        assertEquals("海边的夏天", edit.getStringExtra("movie_name"));
    }
}
