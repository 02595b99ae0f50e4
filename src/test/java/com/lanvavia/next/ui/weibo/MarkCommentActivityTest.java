/*
 * Drives MarkCommentActivity, which posts a comment with pictures on a marked point of a still,
 * while signed in as user 3. open fills the intent extras, send taps the top bar's right view, and
 * pick taps the grid's last cell and feeds back a file URI. parcelled round-trips an intent
 * through a Parcel. The first test picks two pictures, deletes one through the preview screen,
 * sends, and reads back the returned post. The second checks that text over the limit is held
 * back.
 */
package com.lanvavia.next.ui.weibo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;

import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.model.WeiboInfo;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarkCommentActivityTest {

    @Before
    public void setUp() {
        Host.startStandIn();
        Host.signIn(3, "苏晴", false);
    }

    private static MarkCommentActivity open(String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarkCommentActivity.class);
        // stage_id is passed as a String. The returned post's still id is later checked to be 2.
        intent.putExtra("stage_id", "2");
        intent.putExtra("topic", "告别");
        intent.putExtra("mark_x", 40);
        intent.putExtra("mark_y", 60);
        intent.putExtra("content", content);
        intent.putExtra("image_list", new ArrayList<String>());
        return Robolectric.buildActivity(MarkCommentActivity.class, intent).setup().get();
    }

    private static void send(MarkCommentActivity activity) {
        ((View) ReflectionHelpers.getField(activity.topBar, "mRightView")).performClick();
    }

    private static void pick(MarkCommentActivity activity, String path) {
        // The grid's last cell is the add cell, which asks for a picture with request code 2000.
        // After two picks the grid holds three children.
        activity.imageGridView.getChildAt(activity.imageGridView.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2000, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(path))));
    }

    /** The copy that the system hands over between screens. */
    private static Intent parcelled(Intent intent) {
        // The parcel is rewound with setDataPosition(0) before reading, and recycled only after
        // the copy is built.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void picturesArePickedPreviewedUploadedAndTheNewPostReturned() throws Exception {
        MarkCommentActivity activity = open("");
        // The leading and trailing spaces are expected to be trimmed from the sent content.
        activity.inputView.setText("  车站的灯还亮着 ");
        pick(activity, Replies.picture("red.png", 0xE53935));
        pick(activity, Replies.picture("blue.png", 0x1E88E5));
        assertEquals(3, activity.imageGridView.getChildCount());

        // Tapping the first picture opens the preview for a result with code 1003. Deleting there
        // and confirming should leave one picture plus the add cell.
        activity.imageGridView.getChildAt(0).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1003, preview.requestCode);
        MarkCommentPhotoPreviewActivity previewActivity =
                Robolectric.buildActivity(MarkCommentPhotoPreviewActivity.class, parcelled(preview.intent)).setup().get();
        previewActivity.findViewById(R.id.btn_delete).performClick();
        previewActivity.findViewById(R.id.btn_ok).performClick();
        assertTrue(previewActivity.isFinishing());
        // The preview's own result code and its parcelled result intent are fed back against the
        // preview request.
        shadowOf(activity).receiveResult(preview.intent, shadowOf(previewActivity).getResultCode(),
                parcelled(shadowOf(previewActivity).getResultIntent()));
        assertEquals(2, activity.imageGridView.getChildCount());

        send(activity);
        assertTrue(Host.waitUntil(activity::isFinishing, 5000));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        WeiboInfo post = (WeiboInfo) shadowOf(activity).getResultIntent().getSerializableExtra("weiboinfo");
        assertEquals("车站的灯还亮着", post.getContent());
        assertEquals(2, post.getStage().getId());
        // The mark's x from the intent, 40, comes back on the post.
        assertEquals(40, post.getXPercent());
        assertEquals("告别", post.getTagTitles().get(0));
        String images = ReflectionHelpers.getField(post, "images");
        // One picture was deleted, so the images field holds a single name. It is an eight-digit
        // folder, then 32 word characters, then .png.
        assertTrue(images.matches("\\d{8}/\\w{32}\\.png"));
    }

    @Test
    public void textOverTheLimitIsNotSent() {
        StringBuilder text = new StringBuilder();
        // 141 characters is one over the 140 limit named in the toast, so the counter shows 140
        // minus 141, which is -1.
        for (int i = 0; i < 141; i++) {
            text.append('字');
        }
        MarkCommentActivity activity = open(text.toString());
        assertEquals("-1", activity.indicatorView.getText().toString());
        send(activity);
        assertEquals("内容不能超过140字", ShadowToast.getTextOfLatestToast());
        // Nothing is sent: the screen stays open and sets no result.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
