/*
 * Shows a full-screen dialog with a movie card built from an image and a post's text, and lets the
 * user share that card as an image or save it to storage. Callers open it through a show overload,
 * which stores the card data in fields that onSaveInstanceState and onCreate carry across
 * recreation. onViewCreated binds the views and fills the card. A share or save click renders the
 * card with a drawn footer to a bitmap, writes it to a file, then posts that file or reports where
 * it went, and finally dismisses.
 */
package com.lanvavia.next.ui.card;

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

public class CardShareDialogFragment extends DialogFragment implements View.OnClickListener {

    @InjectView(R.id.title) TextView titleView;
    @InjectView(R.id.card_scroll) ScrollView cardScrollView;
    @InjectView(R.id.card) MovieCardView movieCardView;

    @InjectView(R.id.wechat) View wechatButton;
    @InjectView(R.id.moments) View momentsButton;
    @InjectView(R.id.weibo) View weiboButton;
    @InjectView(R.id.save) View saveButton;

    @InjectView(R.id.btn_cancel)
    View cancelButton;

    /**
     * Card data set by show and restored in onCreate. show dismisses at once if imageUrl is empty
     * or weiboInfo is null.
     */
    private String imageUrl;
    private int imageWidth;
    private int imageHeight;
    private String movieName;
    private WeiboInfo weiboInfo;
    /**
     * True only when the dialog is opened through showNewWeibo; it switches the title to the
     * success style in onViewCreated.
     */
    private boolean isNewWeibo;

    private UMSocialService shareService;
    /**
     * Holds the last rendered card image. The save and share paths recycle it after writing the
     * file, and dismiss recycles it only if that has not happened yet.
     */
    private Bitmap screenshotBitmap;

    /**
     * Footer names longer than this are cut: a 20-character name becomes its first 16 characters
     * plus "...", while a name of exactly 16 characters is kept whole.
     */
    private static final int footerTextMaxLength = 16;

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        throw new IllegalStateException("");
    }

    public void show(FragmentManager manager, String tag, StageInfo stageInfo, WeiboInfo weiboInfo) {
        if (stageInfo == null) throw new NullPointerException("stage can be null");

        show(manager, tag, stageInfo.getPhotoGalleryUrl(), stageInfo.getWidth(), stageInfo.getHeight(), stageInfo.getMovieName(), weiboInfo);
    }

    /**
     * The flag is set before delegating, so it is already in place when the view is built and when
     * state is saved.
     */
    public void showNewWeibo(FragmentManager manager, String tag, NewWeiboInfo newWeiboInfo) {
        if (newWeiboInfo == null) throw new NullPointerException("newWeibo can be null");

        isNewWeibo = true;
        show(manager,
                tag,
                newWeiboInfo.photoUri,
                newWeiboInfo.photoWidth,
                newWeiboInfo.photoHeight,
                newWeiboInfo.movieName,
                newWeiboInfo.weibo);
    }

    /**
     * The fields are set after super.show. That still works because the dialog's views are built
     * later, when the fragment transaction runs. An empty URL or a null weiboInfo dismisses the
     * dialog that was just shown.
     */
    public void show(FragmentManager manager, String tag, String imageUrl, int width, int height, String movieName, WeiboInfo weiboInfo) {
        super.show(manager, tag);

        this.imageUrl = imageUrl;
        this.imageWidth = width;
        this.imageHeight = height;
        this.movieName = movieName;
        this.weiboInfo = weiboInfo;

        if (TextUtils.isEmpty(this.imageUrl) || this.weiboInfo == null) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // This skips a bitmap that the save or share path already recycled. The field is null when
        // no rendering button was pressed.
        if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
            screenshotBitmap.recycle();
        }

        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must be called in onCreate, before the dialog is created, for the full-screen style
        // to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFullscreen);

        // A dialog recreated by the framework gets its card data back from the saved state.
        if (savedInstanceState != null) {
            imageUrl = savedInstanceState.getString("image_url");
            imageWidth = savedInstanceState.getInt("image_width");
            imageHeight = savedInstanceState.getInt("image_height");
            movieName = savedInstanceState.getString("movie_name");
            weiboInfo = (WeiboInfo) savedInstanceState.getSerializable("weiboinfo");
            isNewWeibo = savedInstanceState.getBoolean("is_new_weibo");
        }

        // The share service is configured each time the fragment is created, so a recreated dialog
        // registers its platform handlers again.
        initShareSdk();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate. weiboInfo is stored as a Serializable
        // and cast back there.
        outState.putString("image_url", imageUrl);
        outState.putInt("image_width", imageWidth);
        outState.putInt("image_height", imageHeight);
        outState.putString("movie_name", movieName);
        outState.putSerializable("weiboinfo", weiboInfo);
        outState.putBoolean("is_new_weibo", isNewWeibo);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sharedialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.inject(this, view);

        // 设置点击事件
        wechatButton.setOnClickListener(this);
        momentsButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Cancel uses the same listener, but onClick does nothing for it beyond the dismiss that
        // ends every click.
        cancelButton.setOnClickListener(this);

        // 将影片的卡片内容显示出来
        movieCardView.setImageUrl(imageUrl);
        // weiboInfo must be non-null here, because its content becomes the card body.
        movieCardView.setImageSize(imageWidth, imageHeight);
        movieCardView.setContent(weiboInfo.getContent());

        //滚动到底部
        cardScrollView.post(new Runnable() {
            @Override
            public void run() {
                // The scroll is posted so that it runs after the card has been laid out and its
                // full height is known.
                cardScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

        // 新分享的不同显示
        if (isNewWeibo) {
            // share_title must have at least one character, because the span replaces its first
            // character with the success icon.
            SpannableString ss = new SpannableString(getString(R.string.share_title));
            ImageSpan imageSpan = new ImageSpan(getActivity(), R.drawable.ic_share_success, ImageSpan.ALIGN_BASELINE);
            ss.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            titleView.setText(ss);
            titleView.setTextSize(12f);
        }
    }

    private void initShareSdk() {
        // --- sina callback ---
        String sinaCallbackUrl = "http://sns.whalecloud.com/sina2/callback";
        shareService = UMServiceFactory.getUMSocialService("com.lanvavia.nextshare");
        shareService.getConfig().setSinaCallbackUrl(sinaCallbackUrl);
        shareService.getConfig().setSsoHandler(new SinaSsoHandler());

        // 加载微信分享
        String wxAppId = "YOUR_WECHAT_APP_ID";
        String wxAppSecret = "YOUR_WECHAT_APP_SECRET";
        UMWXHandler wxHandler = new UMWXHandler(getActivity(), wxAppId, wxAppSecret);
        wxHandler.showCompressToast(false);
        // Two handlers are registered with the same credentials: the one marked setToCircle serves
        // WEIXIN_CIRCLE, and this one serves WEIXIN.
        wxHandler.addToSocialSDK();

        // 加载微信朋友圈分享
        UMWXHandler wxCircleHandler = new UMWXHandler(getActivity(), wxAppId, wxAppSecret);
        wxCircleHandler.showCompressToast(false);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // 加载QQ分享
        String qqAppId = "YOUR_QQ_APP_ID" ;
        String qqAppKey = "YOUR_QQ_APP_KEY";
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getActivity(), qqAppId, qqAppKey);
        qqSsoHandler.addToSocialSDK();
    }

    @Override
    public void onClick(View v) {

        // Each share or save button logs an analytics event named after its target before it acts.
        // Cancel and any other id fall through to default.
        switch (v.getId()) {
            case R.id.wechat:
                AnalyticsUtils.share(getActivity(), "wechat", weiboInfo);
                shareToPlatform(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.moments:
                AnalyticsUtils.share(getActivity(), "moments", weiboInfo);
                shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.weibo:
                AnalyticsUtils.share(getActivity(), "weibo", weiboInfo);
                shareToPlatform(SHARE_MEDIA.SINA);
                break;
            case R.id.save:
                AnalyticsUtils.share(getActivity(), "save", weiboInfo);
                saveScreenshot();
                break;
            default:
                break;
        }

        // Every click closes the dialog once its action has run. A share result arrives later as a
        // toast from the listener.
        dismiss();
    }

    private void shareToPlatform(SHARE_MEDIA platform) {
        // If the card image cannot be written to a file, nothing is posted and no message is shown
        // before onClick dismisses.
        if (prepareShareImage()) {
            shareService.postShare(getActivity(), platform, new SocializeListeners.SnsPostListener() {
                // Nothing is done when posting starts; only the final status is reported.
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                    // Only ST_CODE_SUCCESSED counts as success. Any other code shows the failure toast.
                    if (eCode == StatusCode.ST_CODE_SUCCESSED) {
                        ToastUtils.shortT(R.string.share_success);
                    } else {
                        ToastUtils.shortT(R.string.share_failure);
                    }
                }
            });
        }
    }

    private void saveScreenshot() {
        // drawFooter returns a new, taller bitmap, and the field then holds that copy, which is
        // the one written and recycled.
        screenshotBitmap = ScreenshotUtil.takeScreenshot(movieCardView);
        screenshotBitmap = drawFooter(screenshotBitmap);

        File imageFile = ScreenshotUtil.saveScreenshot(screenshotBitmap, getActivity());
        screenshotBitmap.recycle();

        if (imageFile != null) {
            // share_save_success takes one format argument: the directory holding the saved file.
            String message = String.format(getString(R.string.share_save_success), imageFile.getParent());
            ToastUtils.shortT(getActivity(), message);
        } else {
            ToastUtils.shortT(getActivity(), R.string.share_save_failure);
        }
    }

    /**
     * Renders and saves the card the same way saveScreenshot does, then sets the saved file as the
     * service's share image. It returns false when saving fails. The bitmap can be recycled right
     * after saving because UMImage is built from the file.
     */
    private boolean prepareShareImage() {
        screenshotBitmap = ScreenshotUtil.takeScreenshot(movieCardView);
        screenshotBitmap = drawFooter(screenshotBitmap);

        File imageFile = ScreenshotUtil.saveScreenshot(screenshotBitmap, getActivity());
        screenshotBitmap.recycle();

        if (imageFile != null) {
            final UMImage shareImage = new UMImage(getActivity(), imageFile);
            shareService.setShareImage(shareImage);
            return true;
        } else {
            return false;
        }
    }

    //------- helper functions --------

    private Bitmap drawFooter(Bitmap sourceBitmap) {
        // Returns a new bitmap as wide as the source. Its bottom strip, hintHeight tall, starts
        // sourceBottomPadding above the source's lower edge, so it covers the card's bottom
        // padding. For example, if dp2px gives 32 and 20 for a 600x800 source, the result is
        // 600x812 and the strip spans y 780 to 812.
        int hintHeight = PixelUtil.dp2px(16);
        int sourceBottomPadding = PixelUtil.dp2px(10);

        Bitmap footerBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                                                  sourceBitmap.getHeight() + hintHeight - sourceBottomPadding,
                                                  Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();

        Canvas canvas = new Canvas(footerBitmap);
        canvas.drawBitmap(sourceBitmap, 0f, 0f, null);

        // 底部区域从卡片底部的padding处开始, 用该颜色填充
        paint.setColor(getResources().getColor(R.color.share2_footer_bg));
        Rect footerRect = new Rect(0,
                                   sourceBitmap.getHeight() - sourceBottomPadding,
                                   footerBitmap.getWidth(),
                                   footerBitmap.getHeight());
        canvas.drawRect(footerRect, paint);

        // 在底部区域居中绘制影片名
        if (!TextUtils.isEmpty(movieName)) {
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setTextAlign(Paint.Align.CENTER);

            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.fixed_text_size_xxmicro));
            paint.setColor(getResources().getColor(R.color.share2_footer_text));

            int textBaseline = getTextBaseline(footerRect, paint.getFontMetricsInt());
            String subText = movieName.length() > footerTextMaxLength ?
                    movieName.substring(0, footerTextMaxLength) + "..." :
                    movieName;
            // share_footer_hint2 takes the possibly shortened name as its one argument. Center
            // alignment makes the x coordinate the text's horizontal midpoint.
            canvas.drawText(String.format(getString(R.string.share_footer_hint2), subText),
                    footerRect.centerX(),
                    textBaseline,
                    paint);
        }

        return footerBitmap;
    }


    /**
     * Example: for a rect from 780 to 812 with fmi.top -30 and fmi.bottom 8, the result is 780 +
     * 16 - 19 + 30 = 807. The text then spans 777 to 815, centred on 796.
     */
    private int getTextBaseline(Rect rect, Paint.FontMetricsInt fmi) {
        // baseline that centers the text vertically in rect
        return rect.top + (rect.bottom - rect.top) / 2 - (fmi.bottom - fmi.top) / 2 - fmi.top;
    }
}
