/*
 * Robolectric tests for StagePagerActivity, which pages through a movie's stills and overlays
 * their marks. An admin test swipes between pages, checks mark positions, and likes, shares,
 * recommends, switches user and blocks through MarkDialog. It then receives a newly released mark
 * over EventBus and finally blocks the whole still. A non-admin test checks that the block button
 * and the admin actions are hidden. The helpers find the page in view through the fragment
 * manager: still returns its image container, marks reads the mark texts, and tapMark opens a
 * mark's dialog and clicks an action.
 */
package com.lanvavia.next.ui.stage;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.model.event.WeiboReleaseEvent;
import com.lanvavia.next.net.api.WeiboCreate;
import com.lanvavia.next.ui.dialog.MarkDialog;
import com.lanvavia.next.ui.dialog.ShareDialog;
import com.lanvavia.next.ui.manage.ManageUserChangeActivity;
import com.lanvavia.next.ui.weibo.Replies;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StagePagerActivityTest {

    @Before
    public void setUp() {
        Host.startStandIn();
    }

    /**
     * viewer is passed to Replies.stages, so the stills and their like flags are fetched as that
     * user sees them. position picks the first page shown.
     */
    private static StagePagerActivity open(int viewer, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StagePagerActivity.class);
        intent.putExtra("stageinfo_list", new ArrayList<>(Replies.stages(1, viewer)));
        intent.putExtra("position", position);
        return Robolectric.buildActivity(StagePagerActivity.class, intent).setup().get();
    }

    /** Texts of the marks on the still in view. */
    private static List<String> marks(StagePagerActivity activity) {
        ViewGroup still = still(activity);
        List<String> texts = new ArrayList<>();
        // Child 0 of the still is the image, so the marks start at index 1 and must all be
        // TextViews.
        for (int i = 1; i < still.getChildCount(); i++) {
            texts.add(((TextView) still.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Picks the first fragment that has the user-visible hint and a created view, meaning the page
     * in view. It returns the first child of R.id.stageitem. It throws AssertionError when no page
     * qualifies.
     */
    private static ViewGroup still(StagePagerActivity activity) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page.getUserVisibleHint() && page.getView() != null) {
                return (ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.stageitem)).getChildAt(0);
            }
        }
        throw new AssertionError("no page in view");
    }

    private static View manage(StagePagerActivity activity) {
        // Reads the topBar's mRightView field by reflection. The tests use this view as the button
        // that blocks the whole still.
        return ReflectionHelpers.getField(activity.topBar, "mRightView");
    }

    private static View tapMark(StagePagerActivity activity, int index, int id) {
        // Adds one to index to skip the image child. The click must open a MarkDialog, whose view
        // with the given id is then clicked.
        View mark = still(activity).getChildAt(index + 1);
        mark.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MarkDialog);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        return mark;
    }

    /**
     * Clicks the positive button of the latest dialog, which must be a MaterialDialog.
     */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void adminSwipesMarksLikesSharesBlocksRecommendsSwitchesSeesReleasesAndBlocksTheStill() {
        // The third signIn argument is true here, and the right view is VISIBLE. The same view is
        // INVISIBLE for user 2, who signs in with false.
        Host.signIn(1, "林小白", true);
        StagePagerActivity activity = open(1, 1);
        assertEquals(View.VISIBLE, manage(activity).getVisibility());
        assertEquals(2, marks(activity).size());
        assertEquals("夏天的风把所有的烦恼都吹走了。", marks(activity).get(0));
        View second = still(activity).getChildAt(2);
        // Checks that the second mark is centred at 70 percent of the still's width and 60 percent
        // of its height, within 1 pixel for integer division. For a width of 1000 the centre must
        // be 700.
        assertEquals(still(activity).getWidth() * 70 / 100, (second.getLeft() + second.getRight()) / 2, 1);
        assertEquals(still(activity).getHeight() * 60 / 100, (second.getTop() + second.getBottom()) / 2, 1);
        activity.mViewPager.setCurrentItem(0);
        assertEquals("有些告别，连再见都来不及说。", marks(activity).get(0));
        activity.mViewPager.setCurrentItem(1);

        // Records the backend's like flag first, so the poll below passes only once the like has
        // reached the backend and flipped it.
        boolean liked = Replies.stages(1, 1).get(1).getWeibos().get(1).isLike();
        View mark = tapMark(activity, 1, R.id.mark_like);
        assertTrue(mark.isSelected());
        assertTrue(Host.waitUntil(() -> Replies.stages(1, 1).get(1).getWeibos().get(1).isLike() != liked, 5000));

        // Share is reached from the MarkDialog still open after the like. The last posted share
        // must target WEIXIN_CIRCLE with a non-empty image file.
        ShadowDialog.getLatestDialog().findViewById(R.id.mark_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_moments).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        List<UMSocialService.PostedShare> shares = UMSocialService.getPostedShares();
        UMSocialService.PostedShare share = shares.get(shares.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.platform);
        assertTrue(new File(share.imagePath).length() > 0);

        // Recommend and block each need confirm(). Switch user opens ManageUserChangeActivity with
        // weibo_id 1. Blocking mark 0 must leave only the other mark.
        tapMark(activity, 0, R.id.mark_recommend);
        confirm();
        assertTrue(Host.waitUntil(() -> "推荐成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        tapMark(activity, 0, R.id.mark_switch_user);
        Intent switchUser = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManageUserChangeActivity.class.getName(), switchUser.getComponent().getClassName());
        assertEquals(1, switchUser.getIntExtra("weibo_id", 0));
        tapMark(activity, 0, R.id.mark_block);
        confirm();
        assertTrue(Host.waitUntil(() -> marks(activity).size() == 1, 5000));
        assertEquals("我们约好明年还来这片海。", marks(activity).get(0));

        // Creates a mark through the API and announces it with a WeiboReleaseEvent. The assertion
        // runs with no wait, so the view must already hold it as marks index 1 when post returns.
        WeiboCreate.Response created = Replies.post(WeiboCreate.URL, new RequestParams("user_id", 1,
                "stage_id", 1, "content", "海风里有盐的味道", "x_percent", 20, "y_percent", 80));
        EventBus.getDefault().post(new WeiboReleaseEvent(1, created.model));
        assertEquals("海风里有盐的味道", marks(activity).get(1));

        // Blocking the whole still must finish the activity and leave movie 1 with a single still
        // for user 1.
        manage(activity).performClick();
        confirm();
        assertTrue(Host.waitUntil(activity::isFinishing, 5000));
        assertEquals(1, Replies.stages(1, 1).size());
    }

    @Test
    public void othersGetNeitherTheBlockButtonNorTheAdminActions() {
        Host.signIn(2, "陈默", false);
        StagePagerActivity activity = open(2, 1);
        assertEquals(View.INVISIBLE, manage(activity).getVisibility());
        // A non-admin tapping the first mark must get a MarkDialog whose mark_admin_layout is
        // GONE.
        still(activity).getChildAt(1).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.mark_admin_layout).getVisibility());
    }
}
