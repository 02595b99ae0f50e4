/*
 * Tests the share dialog that MainActivity shows after a post is published. showDialogFor puts the
 * post into MyApp, sends MainActivity a new intent, and returns the view of the fragment tagged
 * dialog. One test shares to Weibo and saves the card image, checking the posted image, the saved
 * file and the actions the backend recorded. The other checks that the dialog still shows the post
 * after its activity is recreated.
 */
package com.lanvavia.next.ui.discover;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.lanvavia.next.MyApp;
import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.model.NewWeiboInfo;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.ui.card.Cards;
import com.lanvavia.next.ui.main.MainActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogFragmentTest {

    /** Publishing a post hands it to MainActivity, which shows the share dialog for it. */
    private static View showDialogFor(ActivityController<MainActivity> main, WeiboInfo weibo) {
        StageInfo stage = weibo.getStage();
        // NewWeiboInfo carries the post along with its stage's gallery url, width, height and
        // movie name.
        MyApp.getInstance().setNewWeiboInfo(new NewWeiboInfo(weibo, stage.getPhotoGalleryUrl(),
                stage.getWidth(), stage.getHeight(), stage.getMovieName()));
        // The CLEAR_TOP new intent makes MainActivity pick up the pending post, and the settle
        // gives it time to add the dialog fragment.
        main.newIntent(new Intent(main.get(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        Host.settle(300);
        return main.get().getSupportFragmentManager().findFragmentByTag("dialog").getView();
    }

    @Test
    public void newPostCardIsSharedToWeiboAndSaved() {
        // The returned backend is kept so the share actions it recorded can be read at the end.
        Backend backend = Host.startStandIn();
        Host.signIn(3, "苏晴", false);
        WeiboInfo weibo = Cards.find("星河尽头", 3);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View dialog = showDialogFor(main, weibo);
        CharSequence title = ((TextView) dialog.findViewById(R.id.title)).getText();
        // The title's first character carries exactly one ImageSpan.
        assertEquals(1, ((Spanned) title).getSpans(0, 1, ImageSpan.class).length);
        assertEquals(weibo.getContent(), ((TextView) dialog.findViewById(R.id.card_content)).getText().toString());

        dialog.findViewById(R.id.weibo).performClick();
        List<UMSocialService.PostedShare> shares = UMSocialService.getPostedShares();
        // The last posted share is the one this click made.
        UMSocialService.PostedShare posted = shares.get(shares.size() - 1);
        assertEquals(SHARE_MEDIA.SINA, posted.platform);
        int imageHeight = BitmapFactory.decodeFile(posted.imagePath).getHeight();
        // The shared image must be taller than the card view on screen.
        assertTrue(imageHeight > dialog.findViewById(R.id.card).getHeight());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // Opens the dialog a second time for the same post before pressing save.
        showDialogFor(main, weibo).findViewById(R.id.save).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("图片已保存到 "));
        // File compares by pathname, so Collections.max takes the file that sorts last in the
        // folder named by the toast. Its height must match the height of the shared image.
        File saved = Collections.max(Arrays.asList(new File(toast.substring("图片已保存到 ".length())).listFiles()));
        assertEquals(imageHeight, BitmapFactory.decodeFile(saved.getPath()).getHeight());
        // The backend records one entry per action, in order: the Weibo share, then the save.
        assertTrue(Host.waitUntil(() -> backend.shares().equals(Arrays.asList("weibo:0", "save:0")), 5000));
    }

    @Test
    public void dialogRecreatedWithItsScreenStillShowsTheNewPost() {
        Host.startStandIn();
        Host.signIn(3, "苏晴", false);
        WeiboInfo weibo = Cards.find("星河尽头", 3);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        showDialogFor(main, weibo);
        // After recreate, the dialog found again must still show the post's content and the title
        // icon.
        main.recreate();
        Host.settle(300);
        View dialog = main.get().getSupportFragmentManager().findFragmentByTag("dialog").getView();
        assertEquals(weibo.getContent(), ((TextView) dialog.findViewById(R.id.card_content)).getText().toString());
        CharSequence title = ((TextView) dialog.findViewById(R.id.title)).getText();
        assertEquals(1, ((Spanned) title).getSpans(0, 1, ImageSpan.class).length);
    }
}
