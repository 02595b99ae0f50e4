/*
 * Tests for the share dialog over a card detail screen. One test shares to SHARE_MEDIA.WEIXIN,
 * reads back the image recorded by UMSocialService, then saves and checks the saved file and the
 * backend's share log. The other recreates the activity and checks that the restored dialog still
 * shows the post.
 */
package com.lanvavia.next.ui.card;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.model.WeiboInfo;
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
public class CardShareDialogFragmentTest {

    /**
     * Settles 200 ms so the dialog fragment is added before it is looked up under the tag
     * "dialog".
     */
    private static CardShareDialogFragment openShare(CardDetailActivity activity) {
        activity.findViewById(R.id.btn_share).performClick();
        Host.settle(200);
        return (CardShareDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void sharesTheRenderedCardAndSavesItWithItsFooter() {
        Backend backend = Host.startStandIn();
        Host.signIn(4, "周一舟", false);
        WeiboInfo weibo = Cards.find("雨停之前", 4);
        CardDetailActivity activity = CardDetailActivityTest.open(weibo.getMovieName(), weibo.getStage(), weibo);

        CardShareDialogFragment dialog = openShare(activity);
        // The card view's height is read before sharing so it can be compared with the image.
        int cardHeight = dialog.getView().findViewById(R.id.card).getHeight();
        dialog.getView().findViewById(R.id.wechat).performClick();
        List<UMSocialService.PostedShare> shares = UMSocialService.getPostedShares();
        // The last recorded share is the one just made.
        UMSocialService.PostedShare posted = shares.get(shares.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN, posted.platform);
        Bitmap image = BitmapFactory.decodeFile(posted.imagePath);
        // The image is taller than the card view, and its bottom-left pixel has the footer colour,
        // so a footer was added below the card.
        assertTrue(image.getHeight() > cardHeight);
        assertEquals(activity.getResources().getColor(R.color.share2_footer_bg), image.getPixel(0, image.getHeight() - 1));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        openShare(activity).getView().findViewById(R.id.save).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("图片已保存到 "));
        // The toast carries the folder after its prefix. Collections.max on File compares path
        // names, so the file with the greatest name in that folder is taken.
        File saved = Collections.max(Arrays.asList(new File(toast.substring("图片已保存到 ".length())).listFiles()));
        assertEquals(image.getHeight(), BitmapFactory.decodeFile(saved.getPath()).getHeight());
        // The backend logs both shares in order, each with the post id.
        assertTrue(Host.waitUntil(() -> backend.shares().equals(
                Arrays.asList("wechat:" + weibo.getId(), "save:" + weibo.getId())), 5000));
    }

    @Test
    public void dialogRecreatedWithItsScreenStillShowsThePost() {
        Host.startStandIn();
        Host.signIn(4, "周一舟", false);
        WeiboInfo weibo = Cards.find("雨停之前", 4);
        // The first screen is used only for its intent. A controller builds a second one from it
        // so that recreate can be called.
        Intent intent = CardDetailActivityTest.open(weibo.getMovieName(), weibo.getStage(), weibo).getIntent();
        ActivityController<CardDetailActivity> controller = Robolectric.buildActivity(CardDetailActivity.class, intent).setup();
        openShare(controller.get());
        // recreate destroys and rebuilds the activity, and the dialog is restored by the fragment
        // manager; it must still show the post's content.
        controller.recreate();
        Host.settle(200);
        CardShareDialogFragment dialog = (CardShareDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(weibo.getContent(), ((TextView) dialog.getView().findViewById(R.id.card_content)).getText().toString());
    }
}
