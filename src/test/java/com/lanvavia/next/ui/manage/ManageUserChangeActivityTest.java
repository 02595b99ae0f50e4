/*
 * Tests switching the signed-in account with ManageUserChangeActivity. From the profile tab, a
 * long press on the avatar asks for a user id, switches to it, and the profile reloads for that
 * user. From a post, WeiboHelper.switchUser goes to the post's author without asking for an id.
 * shows scans the profile list for a row with a given text.
 */
package com.lanvavia.next.ui.manage;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.ui.main.MainActivity;
import com.lanvavia.next.ui.weibo.WeiboHelper;
import com.lanvavia.next.util.AccountUtils;
import com.lanvavia.next.view.DRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManageUserChangeActivityTest {

    @Before
    public void setUp() {
        Host.startStandIn();
    }

    @Test
    public void adminsAvatarLongPressSwitchesToEnteredUserAndReloadsProfile() {
        // Signs in as user 1, the account the switch starts from.
        Host.signIn(1, "林小白", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        tabHost.getTabWidget().getChildTabViewAt(4).performClick();
        Host.settle(100);
        View profile = main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()).getView();
        TextView name = (TextView) profile.findViewById(R.id.name);
        TextView brief = (TextView) profile.findViewById(R.id.brief);
        // The brief fills in after the profile loads, so the test waits for it before using the
        // list.
        assertTrue(Host.waitUntil(() -> "管理员，看片狂人".equals(brief.getText().toString()), 5000));
        RecyclerView list = ((DRecyclerView) profile.findViewById(R.id.recycler)).getRecyclerView();
        profile.findViewById(R.id.tab_like).performClick();
        // The like tab holds four rows plus two extra items, the first and last positions, which
        // shows skips.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 4 + 2, 5000));
        profile.findViewById(R.id.tab_release).performClick();

        assertTrue(profile.findViewById(R.id.avatar).performLongClick());
        // The long press starts the change screen for a result with weibo_id -1, meaning no post,
        // and in that case the id entry field is shown.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(-1, request.intent.getIntExtra("weibo_id", 0));
        ManageUserChangeActivity change = Robolectric.buildActivity(ManageUserChangeActivity.class,
                request.intent).setup().get();
        assertEquals(View.VISIBLE, change.findViewById(R.id.input_layout).getVisibility());
        ((EditText) change.findViewById(R.id.target_id)).setText("2");
        change.findViewById(R.id.btn_switch).performClick();
        assertTrue(Host.waitUntil(change::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals(2, AccountUtils.getUserId(change));

        // Delivering the OK result to MainActivity updates the name at once. The brief and the
        // like list arrive later, so the test waits for them.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("陈默", name.getText().toString());
        assertTrue(Host.waitUntil(() -> "喜欢安静的电影".equals(brief.getText().toString()), 5000));
        profile.findViewById(R.id.tab_like).performClick();
        assertTrue(Host.waitUntil(() -> shows(list, "我们约好明年还来这片海。"), 5000));
    }

    private static boolean shows(RecyclerView list, String text) {
        // Checks positions 1 to count - 2, skipping the first and last items. Each position is
        // scrolled to so its holder is bound before R.id.text is read.
        for (int i = 1; i < list.getAdapter().getItemCount() - 1; i++) {
            list.scrollToPosition(i);
            Host.settle(20);
            TextView row = (TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text);
            if (text.equals(row.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void switchFromAPostGoesToItsAuthorForAdminsOnly() {
        Host.signIn(1, "林小白", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching from post 10 starts the change screen, which, with no id field shown, finishes
        // by itself.
        new WeiboHelper(main).switchUser(10);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ManageUserChangeActivity change = Robolectric.buildActivity(ManageUserChangeActivity.class, intent)
                .setup().get();
        assertEquals(View.GONE, change.findViewById(R.id.input_layout).getVisibility());
        assertTrue(Host.waitUntil(change::isFinishing, 5000));
        // The author of post 10 is user 3, now the signed-in account.
        assertEquals(3, AccountUtils.getUserId(change));

        // The same intent again, now signed in as user 3, fails: the failure toast shows and the
        // account stays user 3.
        change = Robolectric.buildActivity(ManageUserChangeActivity.class, intent).setup().get();
        assertTrue(Host.waitUntil(change::isFinishing, 5000));
        assertEquals(change.getString(R.string.manage_user_change_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(3, AccountUtils.getUserId(change));
    }
}
