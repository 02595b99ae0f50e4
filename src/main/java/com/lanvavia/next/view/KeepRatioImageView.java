package com.lanvavia.next.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width at a fixed ratio (height / width = 1), so grid cells
 * stay square whatever image they show.
 */
public class KeepRatioImageView extends ImageView {

    private static final float RATIO = 1f;

    public KeepRatioImageView(Context context) {
        super(context);
    }

    public KeepRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(width * RATIO);
        setMeasuredDimension(width, height);
    }
}
