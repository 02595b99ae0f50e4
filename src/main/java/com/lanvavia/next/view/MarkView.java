/*
 * Draws one weibo mark as a single-line white label on a rounded bubble, at most 160dp wide and
 * cut with an ellipsis at the end; a StateListDrawable swaps the bubble from translucent black to
 * the main colour while the view is selected, and select and unselect only toggle that state.
 */
package com.lanvavia.next.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.lanvavia.next.R;
import com.lanvavia.next.util.PixelUtil;

/**
 * 剧照上的一条标记：圆角气泡里显示一条微博的内容。选中时换成主色背景。
 */
public class MarkView extends TextView {

    public MarkView(Context context) {
        this(context, null);
    }

    public MarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxWidth(PixelUtil.dp2px(160));
        int horizontal = PixelUtil.dp2px(8);
        int vertical = PixelUtil.dp2px(4);
        setPadding(horizontal, vertical, horizontal, vertical);

        StateListDrawable background = new StateListDrawable();
        // The selected state is added before the empty state set because a StateListDrawable takes
        // the first match, and an empty set matches every state.
        background.addState(new int[]{android.R.attr.state_selected},
                createBubble(getResources().getColor(R.color.main)));
        background.addState(new int[]{}, createBubble(0x99000000));
        setBackgroundDrawable(background);
    }

    private GradientDrawable createBubble(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(PixelUtil.dp2px(12));
        return drawable;
    }

    public void select() {
        setSelected(true);
    }

    public void unselect() {
        setSelected(false);
    }
}
