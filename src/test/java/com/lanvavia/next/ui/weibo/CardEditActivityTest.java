/*
 * Exercises CardEditActivity, the caption-and-tags editor opened on a still, and MovieCardView.
 * editorIntent builds the extras each test opens the editor with. The test registers itself on the
 * default EventBus so onEvent records the WeiboReleaseEvent a release posts, and it unregisters
 * after each test. Tests cover the caption filter and five-tag limit ending in a release back to
 * MainActivity with the share dialog, refusal of an empty post, editing an existing post's tags,
 * and a card built in code.
 */
package com.lanvavia.next.ui.weibo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.model.event.WeiboReleaseEvent;
import com.lanvavia.next.ui.discover.ShareDialogFragment;
import com.lanvavia.next.ui.main.MainActivity;
import com.lanvavia.next.ui.tag.TagSearchActivity;
import com.lanvavia.next.view.MovieCardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardEditActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until a release event arrives; the empty-post test relies on it staying null.
     */
    private WeiboReleaseEvent released;

    @Before
    public void setUp() {
        Host.startStandIn();
        Host.signIn(2, "陈默", false);
        // Registration must come before any release, or the event the editor posts is not seen
        // here.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this handler by its onEvent name and WeiboReleaseEvent parameter.
     */
    public void onEvent(WeiboReleaseEvent event) {
        released = event;
    }

    /**
     * Extras for opening an editor class: still id 1, its image address, a 1280 by 720 size, and
     * the movie name.
     */
    static Intent editorIntent(Class<? extends Activity> editor) {
        return new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("stage_id", 1)
                .putExtra("image_uri", "http://next-stage.b0.upaiyun.com/seed/stage-1.jpg!gallery")
                .putExtra("image_width", 1280).putExtra("image_height", 720).putExtra("movie_name", "海边的夏天");
    }

    @Test
    public void captionAndFiveTagsReleaseBackToMainWithShareDialog() {
        // MainActivity is kept as a controller so the release intent can later be delivered to it
        // through newIntent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        CardEditActivity activity = Robolectric.buildActivity(CardEditActivity.class,
                editorIntent(CardEditActivity.class)).setup().get();
        EditText caption = ((MovieCardView) activity.findViewById(R.id.card)).getContentView();
        char[] long1 = new char[110];
        Arrays.fill(long1, '浪');
        // The filter drops the line break and the emoji and caps the caption at 100 characters.
        // The four kept characters plus 110 appended would make 114, which is cut to 100.
        caption.setText("海风\n好大😀");
        caption.append(new String(long1));
        assertEquals(100, caption.length());
        assertTrue(caption.getText().toString().startsWith("海风好大浪"));

        View addTag = activity.findViewById(R.id.btn_addtag);
        addTag.performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TagSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        // The tag button starts TagSearchActivity for a result with request code 1006. The results
        // below are fed back against that same intent.
        assertEquals(1006, search.requestCode);
        ViewGroup tags = (ViewGroup) activity.findViewById(R.id.tag_layout);
        int before = tags.getChildCount();
        // Seven results, one a repeat. The duplicate is ignored and tags stop at five, so only
        // five views are added and the add button hides.
        for (String title : new String[]{"夏天", "夏天", "治愈", "友情", "配乐", "泪目", "悬疑"}) {
            shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("taginfo", title));
        }
        assertEquals(before + 5, tags.getChildCount());
        assertEquals(View.GONE, addTag.getVisibility());

        activity.findViewById(R.id.btn_release).performClick();
        assertTrue(Host.waitUntil(() -> released != null, 5000));
        assertEquals(caption.getText().toString(), released.getWeibo().getContent());
        // Tags keep arrival order, without the duplicate and without the sixth distinct title.
        assertEquals(Arrays.asList("夏天", "治愈", "友情", "配乐", "泪目"), released.getWeibo().getTagTitles());
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity instead of stacking a new
        // one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Delivering the intent to the kept MainActivity is what makes it show the share dialog
        // under the fragment tag "dialog".
        main.newIntent(back);
        Host.settle(300);
        assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("dialog") instanceof ShareDialogFragment);
    }

    @Test
    public void emptyPostIsRefused() {
        CardEditActivity activity = Robolectric.buildActivity(CardEditActivity.class,
                editorIntent(CardEditActivity.class)).setup().get();
        activity.findViewById(R.id.btn_release).performClick();
        assertEquals(app.getString(R.string.card_edit_empty), ShadowToast.getTextOfLatestToast());
        // Gives any stray release time to arrive before asserting that none did.
        Host.settle(200);
        assertNull(released);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void editModeShowsThePostsTagsAndLetsOneGo() {
        // A post with five tags, the limit, so the add button starts hidden.
        WeiboInfo weibo = new Gson().fromJson("{\"id\":1,\"content\":\"海风\",\"tags\":[{\"tag\":{\"title\":\"夏天\"}},"
                + "{\"tag\":{\"title\":\"治愈\"}},{\"tag\":{\"title\":\"友情\"}},{\"tag\":{\"title\":\"配乐\"}},"
                + "{\"tag\":{\"title\":\"泪目\"}}]}", WeiboInfo.class);
        CardEditActivity activity = Robolectric.buildActivity(CardEditActivity.class, editorIntent(CardEditActivity.class)
                .putExtra("is_edit_mode", true).putExtra("weiboinfo", weibo)).setup().get();
        ViewGroup tags = (ViewGroup) activity.findViewById(R.id.tag_layout);
        View addTag = activity.findViewById(R.id.btn_addtag);
        // Six children: the five tag views plus one other view in the layout.
        assertEquals(6, tags.getChildCount());
        assertEquals("夏天", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, addTag.getVisibility());
        // Tapping a tag removes it. Dropping below five tags shows the add button again.
        tags.getChildAt(0).performClick();
        assertEquals(5, tags.getChildCount());
        assertEquals(View.VISIBLE, addTag.getVisibility());
    }

    @Test
    public void cardMadeInCodeTakesItsCaption() {
        // The card is created directly rather than inflated from a layout, to check setContent and
        // setEditable on it.
        MovieCardView card = new MovieCardView(app);
        card.setContent("海风");
        card.setEditable(true);
        assertEquals("海风", card.getContentView().getText().toString());
        assertTrue(card.getContentView().isEnabled());
    }
}
