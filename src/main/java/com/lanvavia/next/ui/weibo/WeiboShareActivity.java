/*
 * Shows one weibo inside SingleWeiboView and shares a picture of it to a chosen platform through
 * the Umeng UMSocialService. init reads image_uri, movie_name and weiboinfo from the Intent and
 * registers the SSO and platform handlers, and initPageView fills the view from those extras. A
 * button click captures weiboView as a bitmap, adds a footer strip with a hint line, saves it to a
 * file, sets it as the share image and posts it. onActivityResult passes authorization results
 * back to the matching SSO handler, and finish frees the last captured bitmap.
 */
package com.lanvavia.next.ui.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import butterknife.InjectView;

import com.lanvavia.next.R;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.util.L;
import com.lanvavia.next.util.PixelUtil;
import com.lanvavia.next.util.ScreenshotUtil;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.view.SingleWeiboView;
import com.lanvavia.next.view.TopBar;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class WeiboShareActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.topbar)
    TopBar mTopBar;
    @InjectView(R.id.weiboview)
    SingleWeiboView weiboView;

    @InjectView(R.id.wechat)
    View wechatButton;
    @InjectView(R.id.moments)
    View momentsButton;
    @InjectView(R.id.qzone)
    View qzoneButton;
    @InjectView(R.id.weibo)
    View weiboButton;

    private String imageUri;
    private String movieName;
    private WeiboInfo weiboInfo;

    private UMSocialService shareService;
    /**
     * Holds the last image built by prepareShareImage; each share overwrites it, and finish
     * recycles the one held at that time.
     */
    private Bitmap screenshot;

    @Override
    protected void init() {
        super.init();

        imageUri = getIntent().getStringExtra("image_uri");
        movieName = getIntent().getStringExtra("movie_name");
        weiboInfo = (WeiboInfo) getIntent().getSerializableExtra("weiboinfo");
        // weiboinfo is required, while imageUri and movieName may be null and are passed to the
        // view as they are.
        if (weiboInfo == null) {
            throw new NullPointerException("weibo not be null");
        }

        setupSharePlatforms();
    }

    private void setupSharePlatforms() {
        // All handlers below attach to this one service, which shareTo and onActivityResult use
        // later.
        shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

        // 新浪微博
        shareService.getConfig().setSinaCallbackUrl("http://sns.whalecloud.com/sina2/callback");
        shareService.getConfig().setSsoHandler(new SinaSsoHandler());

        // QQ
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();

        // 微信好友
        UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        wxHandler.showCompressToast(false);
        wxHandler.addToSocialSDK();

        // 微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        wxCircleHandler.showCompressToast(false);
        // This second handler, with setToCircle(true), serves SHARE_MEDIA.WEIXIN_CIRCLE, while the
        // first one serves plain WEIXIN.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_weibo_share;
    }

    @Override
    protected void initPageView() {
        weiboView.updateView(imageUri, movieName, weiboInfo);
    }

    @Override
    protected void initPageViewListener() {
        wechatButton.setOnClickListener(this);
        momentsButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View view) {
        // Maps each button to its platform; a view with any other id does nothing.
        switch (view.getId()) {
            case R.id.wechat:
                shareTo(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.moments:
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.qzone:
                shareTo(SHARE_MEDIA.QQ);
                break;
            case R.id.weibo:
                shareTo(SHARE_MEDIA.SINA);
                break;
        }
    }

    private void shareTo(SHARE_MEDIA platform) {
        // When the image cannot be saved, the share is skipped without any message to the user.
        if (prepareShareImage()) {
            shareService.postShare(this, platform, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int statusCode, SocializeEntity entity) {
                    // Only ST_CODE_SUCCESSED counts as success.
                    if (statusCode == StatusCode.ST_CODE_SUCCESSED) {
                        ToastUtils.shortT(R.string.share_success);
                    } else {
                        ToastUtils.shortT(R.string.share_failure);
                    }
                }
            });
        }
    }

    @Override
    public void finish() {
        // screenshot is null when no share was attempted, and a bitmap that is already recycled is
        // skipped.
        if (screenshot != null && !screenshot.isRecycled()) {
            screenshot.recycle();
        }
        super.finish();
    }

    private boolean prepareShareImage() {
        // Captures weiboView and appends the footer before saving, so the shared file includes the
        // hint line.
        screenshot = drawFooter(ScreenshotUtil.takeScreenshot(weiboView));
        String imagePath = ScreenshotUtil.saveScreenshot(screenshot);
        if (imagePath == null) {
            return false;
        }

        UMImage image = new UMImage(this, imagePath);
        shareService.setShareImage(image);
        return true;
    }

    /**
     * Returns a new ARGB_8888 bitmap as wide as origin and footerHeight taller. origin sits at the
     * top, followed by a footer rectangle in share_footer_bg with share_footer_hint drawn 20dp
     * from the left and centred vertically. origin itself is left unchanged.
     */
    private Bitmap drawFooter(Bitmap origin) {
        int textPaddingLeft = 20;
        int footerHeight = PixelUtil.dp2px(26);

        Bitmap output = Bitmap.createBitmap(origin.getWidth(), footerHeight + origin.getHeight(),
                Bitmap.Config.ARGB_8888);
        final Paint paint = new Paint();
        final Canvas canvas = new Canvas(output);

        canvas.drawBitmap(origin, 0, 0, null);
        paint.setColor(getResources().getColor(R.color.share_footer_bg));
        Rect footerBounds = new Rect(0, origin.getHeight(), output.getWidth(), output.getHeight());
        canvas.drawRect(footerBounds, paint);

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.fixed_text_size_xxmicro));
        paint.setColor(getResources().getColor(R.color.share_footer_text));
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int textBaseline = computeTextBaseline(footerBounds, fontMetrics);
        canvas.drawText(getResources().getString(R.string.share_footer_hint),
                PixelUtil.dp2px(textPaddingLeft), textBaseline, paint);
        return output;
    }

    /**
     * Centres the text's font box vertically in bounds. Example: top 1000, bottom 1078, fmi.top
     * -30 and fmi.bottom 8 give 1000 + 39 - 19 + 30 = 1050, so the box spans 1020 to 1058 and is
     * centred on 1039, the same centre as bounds.
     */
    private int computeTextBaseline(Rect bounds, Paint.FontMetricsInt fmi) {
        return bounds.top + (bounds.bottom - bounds.top) / 2 - (fmi.bottom - fmi.top) / 2 - fmi.top;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.v(TAG, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // getSsoHandler returns the handler tied to requestCode, or null when the result belongs
        // to another request, which is then handled only by the base class.
        UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
