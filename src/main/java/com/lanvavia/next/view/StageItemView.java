/*
 * Shows one still with its weibo marks over it, and below it a bar with the movie name and a share
 * button. Callers store the data with setStageSetInfo, and optionally options, movie visibility
 * and a listener, then call updateView. updateView sizes the inner StageLayout to the still's
 * aspect ratio, loads the image only when its url changed, and rebuilds every mark from scratch.
 * StageLayout keeps the image as child 0 and places each mark by the percent position held in its
 * MarkParams. recycle cancels loading and clears the url, so the next updateView loads the still
 * again.
 */
package com.lanvavia.next.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.next.MyApp;
import com.lanvavia.next.R;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.util.PixelUtil;

import java.util.List;

/**
 * 一张剧照及其上的微博标记。Each weibo is a MarkView placed at its x_percent / y_percent (1..99)
 * of the still; below the still are the movie name (see setMovieShow) and a share button.
 * The View given to the listener is the still with its marks, the part worth a screenshot.
 */
public class StageItemView extends LinearLayout {

    private StageLayout mStageLayout;
    private ImageView mImageView;
    private TextView mMovieView;
    private TextView mShareView;

    private StageInfo mStageInfo;
    /**
     * Compared by identity (==) in updateView, so it must be the very object held in the list, not
     * an equal copy, for its mark to show selected.
     */
    private WeiboInfo mSelectedWeibo;
    /**
     * The list is kept by reference and read only when updateView runs, so later edits to it show
     * only after the next updateView.
     */
    private List<WeiboInfo> mWeibos;
    private DisplayImageOptions mImageOptions;
    /**
     * The url shown now, so rebuilding the marks does not load the still again.
     */
    private String mImageUrl;

    private OnStageItemClickListener mListener;

    public StageItemView(Context context) {
        this(context, null);
    }

    public StageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(getResources().getColor(R.color.white));
        mStageLayout = new StageLayout(context);
        mStageLayout.setBackgroundColor(getResources().getColor(R.color.black));
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mStageLayout.addView(mImageView);
        // The WRAP_CONTENT height has no effect, since StageLayout always derives its height from
        // its width.
        addView(mStageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = PixelUtil.dp2px(12);

        mMovieView = new TextView(context);
        mMovieView.setTextColor(getResources().getColor(R.color.text_gray));
        mMovieView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMovieView.setSingleLine(true);
        mMovieView.setEllipsize(TextUtils.TruncateAt.END);
        mMovieView.setPadding(padding, 0, padding, 0);
        // Zero width with weight 1 gives the name all the width the share button leaves, with an
        // ellipsis if it is too long.
        bar.addView(mMovieView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mShareView = new TextView(context);
        mShareView.setText(R.string.dialog_mark_share);
        mShareView.setTextColor(getResources().getColor(R.color.main));
        mShareView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mShareView.setGravity(Gravity.CENTER);
        mShareView.setPadding(padding, 0, padding, 0);
        mShareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Hands over the still with its marks rather than the whole item, so the bar
                    // below is not part of what is shared.
                    mListener.onShareClick(mStageLayout);
                }
            }
        });
        bar.addView(mShareView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, PixelUtil.dp2px(44)));
    }

    /**
     * selectedWeibo, if not null, is shown with its mark selected. The marks follow the order of
     * weibos, and a mark click reports its index in that list.
     */
    public void setStageSetInfo(StageInfo stageInfo, WeiboInfo selectedWeibo, List<WeiboInfo> weibos) {
        // Only stores the values; nothing on screen changes until updateView.
        mStageInfo = stageInfo;
        mSelectedWeibo = selectedWeibo;
        mWeibos = weibos;
    }

    /**
     * Options for the still; without them the application's stage options are used.
     */
    public void setDisplayImageOptions(DisplayImageOptions options) {
        mImageOptions = options;
    }

    public void setMovieShow(boolean show) {
        // INVISIBLE rather than GONE keeps the name's room, so the share button stays at the right
        // end of the bar.
        mMovieView.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setOnStageItemClickListener(OnStageItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows the still and rebuilds its marks from the info set last.
     */
    public void updateView() {
        if (mStageInfo == null) {
            return;
        }
        // A new layout is requested only when the size differs, see setImageSize.
        mStageLayout.setImageSize(mStageInfo.getWidth(), mStageInfo.getHeight());
        mMovieView.setText(mStageInfo.getMovieName());

        String url = mStageInfo.getPhotoGalleryUrl();
        // An unchanged url skips the load, so calling updateView again just to refresh marks keeps
        // the bitmap shown.
        if (mImageUrl == null || !mImageUrl.equals(url)) {
            mImageUrl = url;
            DisplayImageOptions options = mImageOptions != null ? mImageOptions
                    : MyApp.getInstance().getStageOptions();
            ImageLoader.getInstance().displayImage(url, mImageView, options);
        }

        // Old marks are removed first, so repeated updateView calls never stack duplicate marks.
        mStageLayout.removeMarks();
        if (mWeibos != null) {
            for (int i = 0; i < mWeibos.size(); i++) {
                WeiboInfo weibo = mWeibos.get(i);
                final MarkView markView = new MarkView(getContext());
                markView.setText(weibo.getContent());
                if (weibo == mSelectedWeibo) {
                    markView.select();
                }
                // Copied into a final local so each listener reports its own position in mWeibos.
                final int index = i;
                markView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onMarksClick(mStageLayout, markView, index);
                        }
                    }
                });
                mStageLayout.addMark(markView, weibo.getXPercent(), weibo.getYPercent());
            }
        }
    }

    /**
     * Stops a pending load and lets go of the still's bitmap. updateView shows it again.
     */
    public void recycle() {
        // Cancelled first, so a pending load for this view is dropped before the drawable is
        // cleared.
        ImageLoader.getInstance().cancelDisplayTask(mImageView);
        mImageView.setImageDrawable(null);
        // With the url cleared, the next updateView no longer sees it as unchanged and loads the
        // still again.
        mImageUrl = null;
    }

    public interface OnStageItemClickListener {
        void onMarkClick(View view, MarkView markView);

        void onMarksClick(View view, MarkView markView, int index);

        void onShareClick(View view);
    }

    /**
     * The still at its own aspect ratio across the full width; child 0 is the image, the others
     * are marks centred on their percent position and kept inside the still.
     */
    private static class StageLayout extends ViewGroup {

        /**
         * Zero until setImageSize gives a size; while either value is not positive, onMeasure
         * falls back to 16:9.
         */
        private int mImageWidth;
        private int mImageHeight;

        StageLayout(Context context) {
            super(context);
        }

        void setImageSize(int width, int height) {
            if (width != mImageWidth || height != mImageHeight) {
                mImageWidth = width;
                mImageHeight = height;
                requestLayout();
            }
        }

        void addMark(MarkView markView, int xPercent, int yPercent) {
            addView(markView, new MarkParams(xPercent, yPercent));
        }

        /**
         * Keeps child 0, the image, and drops every mark after it; with only the image present it
         * does nothing.
         */
        void removeMarks() {
            if (getChildCount() > 1) {
                removeViews(1, getChildCount() - 1);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height;
            if (mImageWidth > 0 && mImageHeight > 0) {
                // Long arithmetic keeps width times height from overflowing int; e.g. width 1080
                // and a 1920x1280 still give 1080*1280/1920 = 720.
                height = (int) ((long) width * mImageHeight / mImageWidth);
            } else {
                // Without a known size the still is shown at 16:9, e.g. width 1080 gives 9720/16 =
                // 607 after integer division.
                height = width * 9 / 16;
            }
            setMeasuredDimension(width, height);

            int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            // Relies on the image being child 0, which initView adds before any mark.
            getChildAt(0).measure(childWidthSpec, childHeightSpec);
            // AT_MOST lets each mark wrap its text but never grow beyond the still; MarkView's own
            // maximum width applies inside that.
            int markWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            int markHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            for (int i = 1; i < getChildCount(); i++) {
                getChildAt(i).measure(markWidthSpec, markHeightSpec);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            getChildAt(0).layout(0, 0, width, height);
            for (int i = 1; i < getChildCount(); i++) {
                View child = getChildAt(i);
                MarkParams params = (MarkParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                // Centres the mark on its percent point; e.g. width 1000, xPercent 30 and a mark
                // 200 wide give left = 300 - 100 = 200.
                int left = width * params.xPercent / 100 - childWidth / 2;
                int top = height * params.yPercent / 100 - childHeight / 2;
                // Keeps the mark fully inside the still; e.g. xPercent 95 on width 1000 with a
                // mark 200 wide gives 850, pulled back to 800. A mark wider than the still ends at
                // 0.
                left = Math.max(0, Math.min(left, width - childWidth));
                top = Math.max(0, Math.min(top, height - childHeight));
                child.layout(left, top, left + childWidth, top + childHeight);
            }
        }
    }

    private static class MarkParams extends ViewGroup.LayoutParams {
        final int xPercent;
        final int yPercent;

        MarkParams(int xPercent, int yPercent) {
            // Marks always wrap their content; the percentages are read only in onLayout.
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.xPercent = xPercent;
            this.yPercent = yPercent;
        }
    }
}
