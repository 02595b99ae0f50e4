/*
 * Opens the card pager on a list of search results at a chosen position. After a swipe, the title,
 * the title-bar link, add and share all act on the card now shown, not the one the pager opened
 * at.
 */
package com.lanvavia.next.ui.card;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.ui.movie.MovieDetail2Activity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardPagerActivityTest {

    @Test
    public void swipesAndActsOnTheCurrentCard() {
        Host.startStandIn();
        Host.signIn(1, "林小白", true);
        // Copied into an ArrayList, since the list travels as a Serializable extra.
        ArrayList<WeiboInfo> found = new ArrayList<>(Cards.search("回", 1));
        CardPagerActivity activity = Robolectric.buildActivity(CardPagerActivity.class, new Intent()
                .putExtra("position", 1).putExtra("weiboinfo_list", found)).setup().get();
        TextView title = ReflectionHelpers.getField(activity.mTopBar, "mTitleView");
        assertEquals(found.get(1).getMovieName(), title.getText().toString());

        // Settling lets the page-change callbacks update the title.
        activity.mViewPager.setCurrentItem(0);
        Host.settle(100);
        assertEquals(found.get(0).getMovieName(), title.getText().toString());
        // The pager keeps neighbouring pages alive, so the page is picked by its position argument
        // rather than taken as the only fragment.
        View page = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CardDetailFragment && f.getArguments().getInt("position") == 0)
                .findFirst().get().getView();
        assertEquals(found.get(0).getContent(),
                ((TextView) page.findViewById(R.id.card_content)).getText().toString());

        ((View) title.getParent()).performClick();
        // Tapping the title's parent opens movie detail for page 0's movie.
        Intent movie = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieDetail2Activity.class.getName(), movie.getComponent().getClassName());
        assertEquals(found.get(0).getMovie().getId(), movie.getIntExtra("movie_id", 0));

        activity.findViewById(R.id.btn_add).performClick();
        assertEquals(found.get(0).getStage().getId(), shadowOf(activity).getNextStartedActivity().getIntExtra("stage_id", 0));
        activity.findViewById(R.id.btn_share).performClick();
        Host.settle(200);
        // The share dialog shows page 0's content.
        View card = ((CardShareDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        assertEquals(found.get(0).getContent(), ((TextView) card.findViewById(R.id.card_content)).getText().toString());
    }
}
