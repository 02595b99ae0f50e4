/*
 * A grid that lays out all of its rows at full height instead of scrolling, with a transparent
 * selector and cache color hint set by every constructor.
 */
package com.lanvavia.next.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.lanvavia.next.R;

public class NoScrollGridView extends GridView {
    //单独作为xml布局文件的时候引用这个构造

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NoScrollGridView(Context context) {
        super(context);
        initView();
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        // 设置Item的选择状态
        setSelector(R.color.transparent);
        setCacheColorHint(getResources().getColor(R.color.transparent));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is 536870911, which fits in MeasureSpec's size bits. With AT_MOST
        // the grid measures every row as tall as it needs, so it never becomes scrollable.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
