package com.lanvavia.next.ui.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lanvavia.next.R;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.util.AnalyticsUtils;
import com.lanvavia.next.util.PixelUtil;
import com.lanvavia.next.util.ScreenshotUtil;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.view.NoFrameDialog;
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

import java.io.File;

/**
 * 分享一张图片（剧照截图）到微信、朋友圈、微博或QQ。setContent must come before show(). The
 * shared image is the picture with a footer band naming the movie.
 */
public class ShareDialog extends NoFrameDialog implements View.OnClickListener {

    private static final int TITLE_MAX_LENGTH = 16;

    private BaseActivity mActivity;
    private UMSocialService mShareService;

    private ImageView mImageView;

    private Bitmap mBitmap;
    private String mMovieName;

    public ShareDialog(BaseActivity activity) {
        super(activity, LayoutInflater.from(activity).inflate(R.layout.dialog_share, null));
        mActivity = activity;

        mImageView = (ImageView) findViewById(R.id.share_image);
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_moments).setOnClickListener(this);
        findViewById(R.id.share_weibo).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);

        initSocialSdk();
    }

    private void initSocialSdk() {
        mShareService = UMServiceFactory.getUMSocialService("com.umeng.share");
        mShareService.getConfig().setSinaCallbackUrl("http://sns.whalecloud.com/sina2/callback");

        SinaSsoHandler sinaHandler = new SinaSsoHandler();
        mShareService.getConfig().setSsoHandler(sinaHandler);

        String wxAppId = "YOUR_WX_APP_ID";
        String wxAppSecrect = "YOUR_WX_APP_SECRET";
        UMWXHandler wxMessageHandler = new UMWXHandler(mActivity, wxAppId, wxAppSecrect);
        wxMessageHandler.showCompressToast(false);
        wxMessageHandler.addToSocialSDK();

        // Moments uses its own handler with the same credentials; setToCircle(true) routes it to
        // Moments instead of a chat.
        UMWXHandler wxMomentsHandler = new UMWXHandler(mActivity, wxAppId, wxAppSecrect);
        wxMomentsHandler.showCompressToast(false);
        wxMomentsHandler.setToCircle(true);
        wxMomentsHandler.addToSocialSDK();

        String qqAppId = "YOUR_QQ_APP_ID";
        String qqAppKey = "YOUR_QQ_APP_KEY";
        UMQQSsoHandler qqHandler = new UMQQSsoHandler(mActivity, qqAppId, qqAppKey);
        qqHandler.addToSocialSDK();
    }

    /**
     * The dialog keeps the bitmap until the next setContent; it does not recycle it.
     */
    public void setContent(Bitmap bitmap, String movieName) {
        mBitmap = bitmap;
        mMovieName = movieName;
        mImageView.setImageBitmap(bitmap);
    }

    /**
     * To be called from the host's onActivityResult: finishes a sign-in (SSO) that a share
     * started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMSsoHandler ssoHandler = mShareService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses the dialog, cancel included; a share is posted first.
        switch (v.getId()) {
            case R.id.share_wechat:
                AnalyticsUtils.share(mActivity, "wechat");
                shareTo(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_moments:
                AnalyticsUtils.share(mActivity, "moments");
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_weibo:
                AnalyticsUtils.share(mActivity, "weibo");
                shareTo(SHARE_MEDIA.SINA);
                break;
            case R.id.share_qq:
                AnalyticsUtils.share(mActivity, "qq");
                shareTo(SHARE_MEDIA.QQ);
                break;
        }
        dismiss();
    }

    /**
     * Nothing is posted if the image file could not be written. A status code of 200 counts as
     * success.
     */
    private void shareTo(SHARE_MEDIA shareMedia) {
        if (prepareShareImage()) {
            mShareService.postShare(mActivity, shareMedia, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {
                    // the result toast in onComplete is all the user sees
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                    if (stCode == StatusCode.ST_CODE_SUCCESSED) {
                        ToastUtils.shortT(R.string.share_success);
                    } else {
                        ToastUtils.shortT(R.string.share_failure);
                    }
                }
            });
        }
    }

    /**
     * Returns false when there is no picture or it could not be saved. The share image is built
     * from the file, not from the bitmap.
     */
    private boolean prepareShareImage() {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return false;
        }
        Bitmap image = drawFooter(mBitmap);
        File imageFile = ScreenshotUtil.saveScreenshot(image, mActivity);
        image.recycle();
        if (imageFile != null) {
            mShareService.setShareImage(new UMImage(mActivity, imageFile));
            return true;
        }
        return false;
    }

    /**
     * Returns a new bitmap 16dp taller than the picture, the extra band naming the movie. The
     * picture itself is not changed.
     */
    private Bitmap drawFooter(Bitmap picture) {
        int footerHeight = PixelUtil.dp2px(16);
        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight() + footerHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(picture, 0, 0, null);

        Paint paint = new Paint();
        paint.setColor(mActivity.getResources().getColor(R.color.share2_footer_bg));
        Rect footerRect = new Rect(0, picture.getHeight(), bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRect(footerRect, paint);

        if (!TextUtils.isEmpty(mMovieName)) {
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(mActivity.getResources().getDimensionPixelSize(R.dimen.fixed_text_size_xxmicro));
            paint.setColor(mActivity.getResources().getColor(R.color.share2_footer_text));
            // Names longer than 16 chars keep their first 16 plus "...".
            String name = mMovieName.length() > TITLE_MAX_LENGTH
                    ? mMovieName.substring(0, TITLE_MAX_LENGTH) + "..." : mMovieName;
            String text = String.format(mActivity.getString(R.string.share_footer_hint2), name);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int baseline = footerRect.centerY() - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(text, footerRect.centerX(), baseline, paint);
        }
        return bitmap;
    }
}
