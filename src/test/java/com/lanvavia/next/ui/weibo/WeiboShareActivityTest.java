/*
 * Robolectric test that builds the share intent for the first post of the first stage from Replies
 * and launches WeiboShareActivity with it. It checks the post text and movie name on screen, then
 * taps the wechat view and checks the toast and the latest recorded share.
 */
package com.lanvavia.next.ui.weibo;

import android.content.Intent;
import android.widget.TextView;

import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeiboShareActivityTest {

    @Before
    public void setUp() {
        Host.startStandIn();
    }

    @Test
    public void rendersThePostAndSharesItsPicture() {
        StageInfo stage = Replies.stages(2, 2).get(0);
        WeiboInfo weibo = stage.getWeibos().get(0);
        WeiboHelper helper = Replies.helper();
        Intent intent = helper.getWeiboShareIntent(stage.getPhotoGalleryUrl(), stage.getMovieName(), weibo);
        // setup() drives the activity through create, start and resume, so its views are filled
        // before the lookups below.
        WeiboShareActivity activity = Robolectric.buildActivity(WeiboShareActivity.class, intent).setup().get();
        assertEquals(weibo.getContent(), ((TextView) activity.findViewById(R.id.content)).getText().toString());
        assertEquals("雨夜行者", ((TextView) activity.findViewById(R.id.movie_name)).getText().toString());

        activity.findViewById(R.id.wechat).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        List<UMSocialService.PostedShare> shares = UMSocialService.getPostedShares();
        // Only the last posted share is checked, so entries left by earlier shares in the same run
        // do not matter.
        UMSocialService.PostedShare posted = shares.get(shares.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN, posted.platform);
        // File.length() gives 0 for a missing file, so this needs the shared picture to exist and
        // be non-empty.
        assertTrue(new File(posted.imagePath).length() > 0);
    }
}
