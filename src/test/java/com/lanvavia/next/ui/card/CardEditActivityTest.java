/*
 * Tests for the compose screen in new and edit mode. Each test runs signed in as user 3, with the
 * test object registered on the default EventBus so that onEvent stores the WeiboReleaseEvent a
 * release posts. Tests poll that field until it is set, then check the released tag titles.
 * tearDown unregisters the object so the bus drops it between tests.
 */
package com.lanvavia.next.ui.card;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.model.event.WeiboReleaseEvent;
import com.lanvavia.next.ui.main.MainActivity;
import com.lanvavia.next.view.MovieCardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardEditActivityTest {

    /**
     * Used as the intent context and to read activities started from anywhere in the app.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until a release event arrives.
     */
    private WeiboReleaseEvent released;

    @Before
    public void setUp() {
        Host.startStandIn();
        Host.signIn(3, "苏晴", false);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(WeiboReleaseEvent event) {
        released = event;
    }

    @Test
    public void keepsLineBreaksAndReleasesWithTagsAlone() {
        // Extras carry the stage id, image, its size and the movie name into the screen.
        Intent intent = new Intent(app, CardEditActivity.class).putExtra("stage_id", 1)
                .putExtra("image_uri", "http://next-stage.b0.upaiyun.com/seed/stage-1.jpg!gallery")
                .putExtra("image_width", 1280).putExtra("image_height", 720).putExtra("movie_name", "海边的夏天");
        CardEditActivity activity = Robolectric.buildActivity(CardEditActivity.class, intent).setup().get();
        EditText caption = ((MovieCardView) activity.findViewById(R.id.card)).getContentView();
        // Line breaks must survive unchanged. The caption is then cleared so the release carries
        // tags alone.
        caption.setText("第一行\n第二行");
        assertEquals("第一行\n第二行", caption.getText().toString());
        caption.setText("");

        // Tag search is started for result with request code 1006. Its answer puts the tag title,
        // as a string, in the taginfo extra.
        activity.findViewById(R.id.btn_addtag).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1006, search.requestCode);
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("taginfo", "治愈"));
        // An empty caption with one tag still releases. After that the main screen is started.
        activity.findViewById(R.id.btn_release).performClick();
        assertTrue(Host.waitUntil(() -> released != null, 5000));
        assertEquals(Collections.singletonList("治愈"), released.getWeibo().getTagTitles());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editModeShowsThePostsTagsAndReleasesWhatIsLeft() {
        // A post with two tags, built from JSON with only an id and the tags.
        WeiboInfo weibo = new Gson().fromJson("{\"id\":1,\"tags\":[{\"tag\":{\"title\":\"夏天\"}},"
                + "{\"tag\":{\"title\":\"治愈\"}}]}", WeiboInfo.class);
        Intent intent = new Intent(app, CardEditActivity.class).putExtra("stage_id", 1)
                .putExtra("image_uri", "http://next-stage.b0.upaiyun.com/seed/stage-1.jpg!gallery")
                .putExtra("image_width", 1280).putExtra("image_height", 720)
                .putExtra("is_edit_mode", true).putExtra("weiboinfo", weibo);
        CardEditActivity activity = Robolectric.buildActivity(CardEditActivity.class, intent).setup().get();
        ViewGroup tags = (ViewGroup) activity.findViewById(R.id.tag_layout);
        // The two tags come first, the second at index 1, followed by one more child, which makes
        // three.
        assertEquals(3, tags.getChildCount());
        assertEquals("治愈", ((TextView) tags.getChildAt(1)).getText().toString());
        // Tapping a tag chip drops it, so only the first tag is released.
        tags.getChildAt(1).performClick();
        activity.findViewById(R.id.btn_release).performClick();
        assertTrue(Host.waitUntil(() -> released != null, 5000));
        assertEquals(Arrays.asList("夏天"), released.getWeibo().getTagTitles());
    }
}
