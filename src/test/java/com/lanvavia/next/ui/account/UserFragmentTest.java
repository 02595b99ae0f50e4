/*
 * Robolectric tests for the account screens: the profile fragment reached through the main
 * activity's tab host, the user activity opened for another user, and the post list adapter used
 * directly. Each test starts the backend with Host.startStandIn in setUp and calls Host.signIn
 * when it needs a viewer. It then builds an activity and polls with Host.waitUntil, because lists
 * and headers fill in asynchronously. The static helpers accountTab and shows are package-visible
 * so other tests can reach the same fragment and text checks.
 */
package com.lanvavia.next.ui.account;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.model.UserWeiboInfo;
import com.lanvavia.next.ui.card.CardDetailActivity;
import com.lanvavia.next.ui.main.MainActivity;
import com.lanvavia.next.ui.weibo.Replies;

import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    @Before
    public void setUp() {
        Host.startStandIn();
    }

    /**
     * Clicks tab index 4, then settles 100 ms so the fragment the click attaches is committed
     * before the lookup by the current tab tag.
     */
    static UserFragment accountTab(MainActivity main) {
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        tabHost.getTabWidget().getChildTabViewAt(4).performClick();
        Host.settle(100);
        return (UserFragment) main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
    }

    /**
     * Walks the tree depth-first and returns on the first match. isShown needs the view and every
     * ancestor to be visible, so text inside a hidden container never counts.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Works only for positions that are laid out, because findViewHolderForAdapterPosition returns
     * null for others. Row 1 holds the first data entry, as the adapter test at the end shows.
     */
    private static String row(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text))
                .getText().toString();
    }

    @Test
    public void ownProfileShowsStatsBothTabsAndDropsARemovedPost() {
        Host.signIn(4, "周一舟", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserFragment profile = accountTab(main);
        RecyclerView list = profile.mDRecyclerView.getRecyclerView();
        assertTrue(Host.waitUntil(() -> profile.marksView.getText().toString().equals("内容:\u00a02"), 5000));
        assertEquals("周一舟", profile.nameView.getText().toString());
        assertEquals("被赞:\u00a02", profile.likesView.getText().toString());
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 4, 5000));
        assertEquals("老街的石板路，走一步就是一年。", row(list, 1));

        // Both tabs feed the same RecyclerView, so the count moving from 4 to 5 shows the liked
        // list replaced the released one.
        profile.likeTab.performClick();
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 5, 5000));
        assertEquals("小时候觉得很大的院子，如今三步就走完了。", row(list, 1));
        // Switching back first means the removal below is observed on the released list.
        profile.releaseTab.performClick();
        Host.settle(100);

        // Robolectric records started activities without launching them, so the intent is taken
        // from the queue and the detail screen is built by hand.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent toCard = shadowOf(main).getNextStartedActivity();
        CardDetailActivity card = Robolectric.buildActivity(CardDetailActivity.class, toCard).setup().get();
        // mTopBar and mRightView are not public, so reflection reaches the top bar's more button.
        // List item 0 is picked in the dialog and then confirmed with the positive button.
        ReflectionHelpers.<View>getField(ReflectionHelpers.getField(card, "mTopBar"), "mRightView").performClick();
        Host.settle(50);
        shadowOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The profile still belongs to the first activity and is never reloaded here, so the count
        // going from 4 to 3 shows the removal reached it from the detail screen.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 3, 5000));
        assertEquals("雨停之前，谁也别回头。", row(list, 1));
    }

    @Test
    public void userWithNothingPostedOrLikedSeesBothEmptyPrompts() {
        Host.signIn(2, "陈默", false);
        // User 99 is passed only through the user_id and user_name extras and has nothing posted
        // or liked, so both tabs should end on their empty prompts.
        UserActivity activity = Robolectric.buildActivity(UserActivity.class,
                new Intent().putExtra("user_id", 99).putExtra("user_name", "新人")).setup().get();
        View page = activity.findViewById(R.id.user_container);
        assertTrue(Host.waitUntil(() -> shows(page, activity.getString(R.string.user_release_empty)), 5000));
        assertTrue(shows(page, "新人"));
        ((View) page.findViewById(R.id.tab_like)).performClick();
        assertTrue(Host.waitUntil(() -> shows(page, activity.getString(R.string.user_like_empty)), 5000));
    }

    @Test
    public void signedOutProfileShowsBlankHeader() {
        UserFragment profile = accountTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        Host.settle(300);
        // No Host.signIn runs, so the header is blank and the counts show a bare "0" without the
        // label used when signed in.
        assertEquals("", profile.nameView.getText().toString());
        assertEquals("", profile.briefView.getText().toString());
        assertEquals("0", profile.marksView.getText().toString());
        assertEquals("0", profile.likesView.getText().toString());
    }

    @Test
    public void nonAdminsAvatarHasNoLongPress() {
        Host.signIn(2, "陈默", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserFragment profile = accountTab(main);
        // performLongClick returns false when no long-click listener handled the press, and no
        // screen must have been started either.
        assertFalse(profile.avatarView.performLongClick());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void refreshAnsweredAfterATabSwitchKeepsTheChosenTabAndAFailedOneEndsTheSpinner() throws IOException {
        Host.signIn(4, "周一舟", false);
        UserFragment profile = accountTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        RecyclerView list = profile.mDRecyclerView.getRecyclerView();
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 4, 5000));
        profile.likeTab.performClick();
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 5, 5000));
        profile.releaseTab.performClick();

        // The pull starts a refresh of the released tab, and the tab switch happens before it is
        // answered. The late answer must not overwrite the liked list, so the liked tab stays
        // checked and the count stays 5 rather than 4.
        Replies.pull(profile.mDRecyclerView);
        profile.likeTab.performClick();
        Host.settle(500);
        assertTrue(profile.likeTab.isChecked());
        assertEquals(5, list.getAdapter().getItemCount());

        // With requests failing, a second pull must still stop the refresh spinner.
        Replies.offline(() -> {
            Replies.pull(profile.mDRecyclerView);
            assertTrue(Host.waitUntil(() -> !profile.mDRecyclerView.isRefreshing(), 5000));
        });
    }

    @Test
    public void reusedRowOfAnEntryWithoutPostKeepsNothingOfTheLastOne() {
        // The FrameLayout only supplies a context and a parent for inflating a row.
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(MainActivity.class).setup().get());
        UserWeiboAdapter adapter = new UserWeiboAdapter(new View(parent.getContext()));
        // The second element is an empty object, so its entry has no post at all.
        adapter.setData(new Gson().<List<UserWeiboInfo>>fromJson("[{\"weibo\":{\"content\":\"夏天\"}},{}]",
                new TypeToken<List<UserWeiboInfo>>() {}.getType()));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, UserWeiboAdapter.TYPE_ITEM);
        adapter.bindViewHolder(holder, 1);
        assertEquals("夏天", ((TextView) holder.itemView.findViewById(R.id.text)).getText().toString());
        // Binding the reused holder to the entry without a post must clear the earlier text and
        // leave no click listener behind.
        adapter.bindViewHolder(holder, 2);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.text)).getText().toString());
        assertFalse(holder.itemView.hasOnClickListeners());
    }
}
