/*
 * Sizes a card image from the aspect ratio given by setImageSize, treating 16:9 as the default
 * when no size has been set. The measured height is derived from the measured width in three
 * bands. Wide ratios are capped at about 16:9 and cropped. Ratios between square and wide keep
 * their own proportion and are cropped. Square or tall images get a square box and are fitted
 * whole.
 */
package com.lanvavia.next.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MovieCardImageView extends ImageView {

    /**
     * Upper bound of the cropped band, roughly 16/9.
     */
    private final static float WIDE_ASPECT_RATIO = 1.77778f;
    private final static float SQUARE_ASPECT_RATIO = 1f;

    private int ratioWidth;
    private int ratioHeight;

    public MovieCardImageView(Context context) {
        super(context);
    }

    public MovieCardImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public MovieCardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * requestLayout is needed so that onMeasure runs again with the new ratio; invalidate then
     * redraws with the scale type chosen there.
     */
    public void setImageSize(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // A missing side falls back to 16:9 and is written into the fields, so later passes see
        // 16:9 until setImageSize is called again.
        if (ratioWidth == 0 || ratioHeight == 0) {
            ratioWidth = 16;
            ratioHeight = 9;
        }
        float imageRatio = (float) ratioWidth / ratioHeight;

        if (imageRatio >= WIDE_ASPECT_RATIO) {
            height = (int) (width / WIDE_ASPECT_RATIO);
            setScaleType(ScaleType.CENTER_CROP);
        } else if (imageRatio > SQUARE_ASPECT_RATIO) {
            // Example: a 4:3 image at width 1080 gives ratio 1.333 and height 810.
            height = (int) (width / imageRatio);
            setScaleType(ScaleType.CENTER_CROP);
        } else {
            setScaleType(ScaleType.FIT_CENTER);
            // Example: a 3:4 image at width 1080 gets height 1080, and FIT_CENTER letterboxes it
            // inside that square.
            height = width;
        }

        // The computed height is still clamped by the parent's height spec.
        setMeasuredDimension(
                resolveSizeAndState(width, widthMeasureSpec, 0),
                resolveSizeAndState(height, heightMeasureSpec, 0));
    }
}
