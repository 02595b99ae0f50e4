/*
 * Robolectric tests for StageCreateByLocalActivity, which uploads a local image and creates a
 * stage for a movie. A real PNG must lead to CardEditActivity with the new stage id and the
 * image's file URI and size, after which the activity finishes. A file that is not an image must
 * end in a failure toast, a closed loading dialog and an activity that stays open. Native graphics
 * mode makes Bitmap encode a real PNG, so the decoded size can be checked. setUp starts the
 * backend and signs in user 2.
 */
package com.lanvavia.next.ui.stage;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageCreateByLocalActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.startStandIn();
        Host.signIn(2, "陈默", false);
    }

    @Test
    public void uploadThenCreateOpensEditorOnNewStage() throws Exception {
        // Writes a 320 by 180 red PNG into the cache directory so the upload has a real picture to
        // decode.
        File picked = new File(app.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, StageCreateByLocalActivity.class).putExtra("movie_id", 1)
                .putExtra("movie_name", "海边的夏天").putExtra("image_path", picked.getPath());
        StageCreateByLocalActivity activity =
                Robolectric.buildActivity(StageCreateByLocalActivity.class, intent).setup().get();

        ((TopBar) activity.findViewById(R.id.topbar)).getChildAt(1).performClick();
        // The TopBar child at index 1 was just clicked to create. The activity must finish within
        // 5000 ms once upload and creation both succeed.
        assertTrue(Host.waitUntil(activity::isFinishing, 5000));
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertNotNull(edit);
        assertEquals(CardEditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getIntExtra("stage_id", 0) > 0);
        assertEquals("file://" + picked.getPath(), edit.getStringExtra("image_uri"));
        assertEquals(320, edit.getIntExtra("image_width", 0));
        assertEquals(180, edit.getIntExtra("image_height", 0));
    }

    @Test
    public void failedUploadClosesTheLoadingDialog() throws Exception {
        // A text file given as image_path, so the upload fails.
        File picked = new File(app.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("no picture".getBytes("UTF-8"));
        }
        Intent intent = new Intent(app, StageCreateByLocalActivity.class).putExtra("movie_id", 1)
                .putExtra("image_path", picked.getPath());
        StageCreateByLocalActivity activity =
                Robolectric.buildActivity(StageCreateByLocalActivity.class, intent).setup().get();

        ((TopBar) activity.findViewById(R.id.topbar)).getChildAt(1).performClick();
        // Settles for 200 ms, then checks three things: the movie_add_stage_failure toast, the
        // latest dialog no longer showing, and the activity still open.
        Host.settle(200);
        assertEquals(app.getString(R.string.movie_add_stage_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
