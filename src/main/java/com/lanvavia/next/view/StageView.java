/*
 * A FrameLayout subclass that adds no behaviour of its own; only its type sets it apart.
 */
package com.lanvavia.next.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 剧照视图类型，OnStageClickListener.onLikeClick 用它标明点击来自哪张剧照。
 */
public class StageView extends FrameLayout {

    public StageView(Context context) {
        super(context);
    }

    public StageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
