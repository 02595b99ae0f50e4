/*
 * Shows a full-screen dialog with a movie card built from a stage image, its size, the movie name
 * and a post's content, and lets the user save the card or share it through the social SDK. A
 * caller hands the data to one of the data-taking show overloads, which store it in fields;
 * onCreate restores those fields after recreation, and onViewCreated pushes them into the card
 * view. Saving and sharing both capture the card, add a footer strip and write the result to a
 * file; sharing then gives that file to the SDK.
 */
package com.lanvavia.next.ui.discover;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvavia.next.R;
import com.lanvavia.next.model.NewWeiboInfo;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.util.AnalyticsUtils;
import com.lanvavia.next.util.PixelUtil;
import com.lanvavia.next.util.ScreenshotUtil;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.view.MovieCardView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.File;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Social SDK service, set up in initSocialSdk on each onCreate and used by prepareShareImage
     * and shareTo.
     */
    private UMSocialService shareService;

    private static final int titleMaxLength = 16;

    @InjectView(R.id.title) TextView titleView;
    @InjectView(R.id.card_scroll) ScrollView cardScrollView;
    @InjectView(R.id.card) MovieCardView movieCardView;
    @InjectView(R.id.wechat) View wechatButton;
    @InjectView(R.id.moments) View momentsButton;
    @InjectView(R.id.weibo) View weiboButton;
    @InjectView(R.id.save) View saveButton;
    @InjectView(R.id.btn_cancel) View cancelButton;

    /**
     * Card data, set by the show overloads or restored in onCreate, and saved in
     * onSaveInstanceState under matching keys.
     */
    private String stageUri;
    private int imageWidth;
    private int imageHeight;
    private String movieName;
    private WeiboInfo weiboInfo;
    private boolean fromNewWeibo;

    /**
     * Last captured card with its footer, replaced on each save or share and recycled right after
     * its file is written.
     */
    private Bitmap screenshot;

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        throw new IllegalStateException("");
    }

    public void show(FragmentManager manager, String tag, StageInfo stage, WeiboInfo weiboInfo) {
        if (stage == null) {
            throw new NullPointerException("stage can be null");
        }

        show(manager, tag, stage.getPhotoGalleryUrl(), stage.getWidth(), stage.getHeight(), stage.getMovieName(), weiboInfo);
    }

    public void showNewWeibo(FragmentManager manager, String tag, NewWeiboInfo newWeibo) {
        if (newWeibo == null) {
            throw new NullPointerException("newWeibo can be null");
        }

        // This flag is only ever set to true, here and when a recreated dialog restores it. It
        // makes onViewCreated show the success icon in the title.
        fromNewWeibo = true;
        show(manager, tag, newWeibo.photoUri, newWeibo.photoWidth, newWeibo.photoHeight, newWeibo.movieName, newWeibo.weibo);
    }

    /**
     * super.show only commits a fragment transaction that runs later, so the fields set below are
     * in place before onCreate and onViewCreated read them. An empty stageUri or a null weiboInfo
     * throws after the dialog has been queued.
     */
    public void show(FragmentManager manager, String tag, String stageUri, int imageWidth, int imageHeight, String movieName, WeiboInfo weiboInfo) {
        super.show(manager, tag);
        this.stageUri = stageUri;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.movieName = movieName;
        this.weiboInfo = weiboInfo;

        if (TextUtils.isEmpty(this.stageUri) || this.weiboInfo == null) {
            throw new NullPointerException("stageUri and weibo not be null");
        }
    }

    @Override
    public void dismiss() {
        // screenshot is null until a save or share has run.
        if (screenshot != null && !screenshot.isRecycled()) {
            screenshot.recycle();
        }
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog and its window are created, to take
        // effect.
        setStyle(STYLE_NORMAL, R.style.DialogFullscreen);

        // A dialog recreated by the framework gets its card data back from the saved state.
        if (savedInstanceState != null) {
            stageUri = savedInstanceState.getString("stage_uri");
            imageWidth = savedInstanceState.getInt("image_width");
            imageHeight = savedInstanceState.getInt("image_height");
            movieName = savedInstanceState.getString("movie_name");
            weiboInfo = (WeiboInfo) savedInstanceState.getSerializable("weiboinfo");
            fromNewWeibo = savedInstanceState.getBoolean("from_new_weibo");
        }

        // Runs on every creation, recreation included, so the handlers are registered again each
        // time.
        initSocialSdk();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must stay identical to the ones read back in onCreate.
        outState.putString("stage_uri", stageUri);
        outState.putInt("image_width", imageWidth);
        outState.putInt("image_height", imageHeight);
        outState.putString("movie_name", movieName);
        outState.putSerializable("weiboinfo", weiboInfo);
        outState.putBoolean("from_new_weibo", fromNewWeibo);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sharedialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Injection must come before the listener calls below, because the view fields are null
        // until it runs.
        ButterKnife.inject(this, view);

        wechatButton.setOnClickListener(this);
        momentsButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        movieCardView.setImageUrl(stageUri);
        movieCardView.setImageSize(imageWidth, imageHeight);
        movieCardView.setContent(weiboInfo.getContent());

        // Posting delays the scroll until after layout, when the scroll view knows its content
        // height; it then jumps to the bottom of the card.
        cardScrollView.post(new Runnable() {
            @Override
            public void run() {
                cardScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

        if (fromNewWeibo) {
            Spannable hint = new SpannableString(getString(R.string.share_title));
            // The span covers index 0 to 1, so the success icon replaces the first character of
            // the title string, aligned to the text baseline.
            hint.setSpan(new ImageSpan(getActivity(), R.drawable.ic_share_success,
                    ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            titleView.setText(hint);
            titleView.setTextSize(12);
        }
    }

    private void initSocialSdk() {
        shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
        shareService.getConfig().setSinaCallbackUrl("http://sns.whalecloud.com/sina2/callback");

        SinaSsoHandler sinaHandler = new SinaSsoHandler();
        // Registers single sign-on for the SINA platform used by the weibo button.
        shareService.getConfig().setSsoHandler(sinaHandler);

        String wxAppId = "YOUR_WX_APP_ID";
        String wxAppSecrect = "YOUR_WX_APP_SECRET";
        UMWXHandler wxMessageHandler = new UMWXHandler(getActivity(), wxAppId, wxAppSecrect);
        wxMessageHandler.showCompressToast(false);
        wxMessageHandler.addToSocialSDK();

        // A second UMWXHandler with setToCircle(true) serves the moments target WEIXIN_CIRCLE,
        // while the first serves plain WEIXIN.
        UMWXHandler wxMomentsHandler = new UMWXHandler(getActivity(), wxAppId, wxAppSecrect);
        wxMomentsHandler.showCompressToast(false);
        wxMomentsHandler.setToCircle(true);
        wxMomentsHandler.addToSocialSDK();

        String qqAppId = "YOUR_QQ_APP_ID";
        String qqAppKey = "YOUR_QQ_APP_KEY";
        UMQQSsoHandler qqHandler = new UMQQSsoHandler(getActivity(), qqAppId, qqAppKey);
        qqHandler.addToSocialSDK();
    }

    @Override
    public void onClick(View v) {
        // Each branch logs an analytics event before acting; the cancel button has no case and
        // only reaches the dismiss below.
        switch (v.getId()) {
            case R.id.save:
                AnalyticsUtils.share(getActivity(), "save");
                saveScreenshot();
                break;
            case R.id.wechat:
                AnalyticsUtils.share(getActivity(), "wechat");
                shareTo(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.moments:
                AnalyticsUtils.share(getActivity(), "moments");
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.weibo:
                AnalyticsUtils.share(getActivity(), "weibo");
                shareTo(SHARE_MEDIA.SINA);
                break;
        }
        // Every click, including a save or share that failed, closes the dialog.
        dismiss();
    }

    private void shareTo(SHARE_MEDIA shareMedia) {
        // When no file is written, nothing is posted and no message is shown.
        if (prepareShareImage()) {
            shareService.postShare(getActivity(), shareMedia, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {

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

    private void saveScreenshot() {
        // 截图
        screenshot = drawFooter(ScreenshotUtil.takeScreenshot(movieCardView));
        // 储存截图
        File screenshotFile = ScreenshotUtil.saveScreenshot(screenshot, getActivity());
        // Recycling must come after the file is written, since a recycled bitmap can no longer be
        // drawn or compressed.
        screenshot.recycle();
        if (screenshotFile != null) {
            String savePathString = String.format(getString(R.string.share_save_success),
                    screenshotFile.getParent());
            ToastUtils.shortT(getActivity(), savePathString);
        } else {
            ToastUtils.shortT(getActivity(), R.string.share_save_failure);
        }
    }

    /**
     * Captures the card with its footer, saves it and sets that file as the SDK's share image;
     * returns false when saving yields no file.
     */
    private boolean prepareShareImage() {
        // 截图
        screenshot = drawFooter(ScreenshotUtil.takeScreenshot(movieCardView));
        // 储存截图
        File screenshotFile = ScreenshotUtil.saveScreenshot(screenshot, getActivity());
        screenshot.recycle();
        if (screenshotFile != null) {
            UMImage image = new UMImage(getActivity(), screenshotFile);
            shareService.setShareImage(image);
            return true;
        }
        return false;
    }

    /**
     * Returns a new bitmap 6 dp taller than the capture. The 16 dp color strip covers the last 10
     * dp of the capture and the extra 6 dp below it. If dp2px gives 32 and 20, a 600x800 capture
     * becomes 600x812 with the strip from y 780 to 812.
     */
    private Bitmap drawFooter(Bitmap screenshot) {
        int footerHeight = PixelUtil.dp2px(16);
        int colorHeight = PixelUtil.dp2px(10);

        Bitmap bitmap = Bitmap.createBitmap(screenshot.getWidth(), screenshot.getHeight() + footerHeight - colorHeight, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        Canvas canvas = new Canvas(bitmap);

        // 绘制截图
        canvas.drawBitmap(screenshot, 0, 0, null);

        // 绘制背景色块
        paint.setColor(getResources().getColor(R.color.share2_footer_bg));
        // The strip starts colorHeight above the capture's bottom edge and runs to the new
        // bitmap's bottom, so it overlaps the capture.
        Rect colorRect = new Rect(0, screenshot.getHeight() - colorHeight, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRect(colorRect, paint);

        // 绘制电影名文字
        if (!TextUtils.isEmpty(movieName)) {
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.fixed_text_size_xxmicro));
            paint.setColor(getResources().getColor(R.color.share2_footer_text));
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int baseLine = getTextBaseline(colorRect, fontMetrics);
            // Names longer than titleMaxLength keep their first 16 characters plus "...": a
            // 20-character name is cut to 16 characters, then wrapped in the fixed label.
            String shareString = String.format("《%s》电影卡片", movieName.length() > titleMaxLength ?
                    movieName.substring(0, titleMaxLength) + "..." : movieName);
            canvas.drawText(shareString, colorRect.centerX(), baseLine, paint);
        }

        return bitmap;
    }

    /**
     * Returns the baseline y that centers the font's top-to-bottom box in bounds. With bounds 780
     * to 812 the center is 796; with top -20 and bottom 6 the box is 26 tall, dy is -13 + 20 = 7,
     * and the baseline is 803, so the box spans 783 to 809.
     */
    private int getTextBaseline(Rect bounds, Paint.FontMetricsInt fontMetricsInt) {
        int centerY = bounds.top + (bounds.bottom - bounds.top) / 2;
        int height = fontMetricsInt.bottom - fontMetricsInt.top;
        int dy = -(height / 2) - fontMetricsInt.top;
        return centerY + dy;
    }
}
