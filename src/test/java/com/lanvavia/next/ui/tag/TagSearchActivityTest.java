/*
 * Checks the two ways TagSearchActivity hands a tag title back to its caller: tapping a search
 * match, or confirming typed text with the keyboard's done action. Both return the title as the
 * taginfo string extra. Confirming an empty field only shows a toast.
 */
package com.lanvavia.next.ui.tag;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;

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
public class TagSearchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.startStandIn();
    }

    @Test
    public void returnsFoundTagOrTypedTitle() {
        TagSearchActivity activity = Robolectric.buildActivity(TagSearchActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.searchbar_input);
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        input.setText("夏");
        assertTrue(Host.waitUntil(() -> recycler.getChildCount() == 2, 5000));
        assertEquals("夏天", ((TextView) recycler.getChildAt(1)).getText().toString());
        recycler.getChildAt(1).performClick();
        // A tap sets RESULT_OK and puts the row's title, as a plain String, in the taginfo extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("夏天", shadowOf(activity).getResultIntent().getStringExtra("taginfo"));

        TagSearchActivity typed = Robolectric.buildActivity(TagSearchActivity.class).setup().get();
        EditText typedInput = (EditText) typed.findViewById(R.id.searchbar_input);
        // Done with nothing typed only raises the card_edit_empty toast.
        typedInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(app.getString(R.string.card_edit_empty), ShadowToast.getTextOfLatestToast());
        typedInput.setText("海边日落");
        typedInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Typed text is returned as the title itself, and the screen finishes.
        assertTrue(typed.isFinishing());
        assertEquals("海边日落", shadowOf(typed).getResultIntent().getStringExtra("taginfo"));
    }
}
