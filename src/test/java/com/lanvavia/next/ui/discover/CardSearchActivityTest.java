/*
 * Tests for the card search screen, each on a new activity signed in as user 1. search() fills the
 * input and fires the IME search action, as the keyboard's search key would. The tests check the
 * result rows, the intent that opens the pager, and that a blank query is refused.
 */
package com.lanvavia.next.ui.discover;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.ui.card.CardPagerActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardSearchActivityTest {
    private CardSearchActivity activity;

    @Before
    public void setUp() {
        Host.startStandIn();
        Host.signIn(1, "林小白", true);
        activity = Robolectric.buildActivity(CardSearchActivity.class).setup().get();
    }

    private void search(String text) {
        EditText input = (EditText) activity.findViewById(R.id.searchbar_input);
        input.setText(text);
        // onEditorAction runs the input's editor listener with the search action.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void listsFoundPostsAndOpensThePagerAtTheTappedOne() {
        search("回");
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // Waits for the adapter count and for three laid-out children, so the holder at position 1
        // exists.
        assertTrue(Host.waitUntil(() -> recycler.getAdapter().getItemCount() == 3 && recycler.getChildCount() == 3, 5000));
        RecyclerView.ViewHolder item = recycler.findViewHolderForAdapterPosition(1);
        assertEquals("灯一直亮着，人却再没回来。",
                ((TextView) item.itemView.findViewById(R.id.content)).getText().toString());
        assertEquals("0", ((TextView) item.itemView.findViewById(R.id.like)).getText().toString());

        item.itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardPagerActivity.class.getName(), intent.getComponent().getClassName());
        // The pager receives the tapped position and the whole result list, whose element 1 has id
        // 5.
        assertEquals(1, intent.getIntExtra("position", -1));
        List<WeiboInfo> list = (List<WeiboInfo>) intent.getSerializableExtra("weiboinfo_list");
        assertEquals(3, list.size());
        assertEquals(5, list.get(1).getId());
    }

    @Test
    public void emptyQueryIsRefused() {
        // A query of spaces only counts as empty: a toast appears and no results are loaded.
        search("   ");
        Host.settle(300);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }
}
