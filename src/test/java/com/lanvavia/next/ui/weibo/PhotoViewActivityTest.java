/*
 * Tests PhotoViewActivity, the full-screen pager for a post's pictures. uploaded pushes two
 * generated pictures through ImageUploadHelper and splits the comma-joined names it reports. open
 * launches the viewer through WeiboHelper.image and rebuilds it from the captured intent. page
 * finds the current page's ImageView by its position tag. Tests cover the page indicator, closing
 * on a tap or the back view, and saving the picture shown.
 */
package com.lanvavia.next.ui.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lanvavia.next.host.Host;
import com.lanvavia.next.net.upyun.ImageUploadHelper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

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
public class PhotoViewActivityTest {

    @Before
    public void setUp() {
        Host.startStandIn();
    }

    /** Two pictures put on the post image host, by their names there. */
    private static ArrayList<String> uploaded() throws Exception {
        // A one-slot array lets the anonymous listener hand back its result: null means still
        // waiting, and an empty string marks failure.
        final String[] names = {null};
        ImageUploadHelper uploader = new ImageUploadHelper("next-weibo");
        uploader.setOnUploadCompleteListener(new ImageUploadHelper.OnUploadCompleteListener() {
            @Override
            public void onComplete(String url) {
                names[0] = url;
            }

            @Override
            public void onFailure() {
                names[0] = "";
            }
        });
        // Both pictures go up in one call, and the listener reports their names as one
        // comma-separated string, split below.
        uploader.uploadImageList(Arrays.asList(Replies.picture("a.png", 0x43A047), Replies.picture("b.png", 0xFDD835)));
        Host.waitUntil(() -> names[0] != null, 5000);
        return new ArrayList<>(Arrays.asList(names[0].split(",")));
    }

    private static PhotoViewActivity open(ArrayList<String> images, int position) {
        Replies.helper().image(images, position);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
    }

    private static ImageView page(PhotoViewActivity activity) {
        // Each page is tagged with its position, so the current item index finds the ImageView on
        // screen.
        return (ImageView) activity.mImagePager.findViewWithTag(activity.mImagePager.getCurrentItem());
    }

    @Test
    public void swipesThroughTheHostsPicturesAndClosesOnTapOrBack() throws Exception {
        ArrayList<String> images = uploaded();
        PhotoViewActivity activity = open(images, 1);
        // The indicator is one-based: position 1 of two pictures reads 2/2.
        assertEquals("2/2", activity.indicatorView.getText().toString());
        assertTrue(Host.waitUntil(() -> page(activity).getDrawable() != null, 5000));

        activity.mImagePager.setCurrentItem(0);
        assertEquals("1/2", activity.indicatorView.getText().toString());
        ImageView photo = page(activity);
        assertTrue(Host.waitUntil(() -> photo.getDrawable() != null, 5000));
        // A down and an up 50 ms apart at the picture's centre make a single tap. Idling the main
        // looper for 500 ms lets any delayed tap handling run before finishing is checked.
        long now = SystemClock.uptimeMillis();
        float x = photo.getWidth() / 2f;
        float y = photo.getHeight() / 2f;
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());

        PhotoViewActivity again = open(images, 0);
        again.backView.performClick();
        assertTrue(again.isFinishing());
        // Drains the main-thread work left by the second viewer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveWritesThePictureOfThePageInView() throws Exception {
        PhotoViewActivity activity = open(uploaded(), 1);
        assertTrue(Host.waitUntil(() -> page(activity).getDrawable() != null, 5000));

        activity.saveView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("图片已保存到 "));
        // The toast names the folder. Collections.max picks the file with the greatest path in it
        // as the one just saved.
        File saved = Collections.max(Arrays.asList(new File(toast.substring("图片已保存到 ".length())).listFiles()));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The saved file is the second picture at its full 64 by 48 size, matched by its corner
        // pixel with full alpha added.
        assertEquals(64, picture.getWidth());
        assertEquals(48, picture.getHeight());
        assertEquals(0xFFFDD835, picture.getPixel(0, 0));
    }
}
