/*
 * Adds a scroll-state listener to a ScrollView. Every touch event the view receives is reported to
 * the listener as a touch scroll, before the normal ScrollView handling. Other movement is passed
 * through without calls to the listener.
 */
package com.lanvavia.next.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    private static final String TAG = MyScrollView.class.getSimpleName();
    /**
     * Null means no notifications; a later call replaces the earlier listener.
     */
    private OnScrollListener scrollListener;

    public interface OnScrollListener {
        /**
         * State codes passed as scrollState; this class itself only sends
         * SCROLL_STATE_TOUCH_SCROLL.
         */
        public static final int SCROLL_STATE_IDLE = 0;
        public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
        public static final int SCROLL_STATE_FLING = 2;

        public void onScrollStateChanged(MyScrollView view, int scrollState);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 滚动时一直会调用这个方法
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollListener != null) {
            // Sent for every touch event, down, move and up alike, so the listener may receive it
            // many times per gesture.
            scrollListener.onScrollStateChanged(this,
                    OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        }
        // The touch is still handled by ScrollView, so scrolling behaves as usual.
        return super.onTouchEvent(ev);
    }
}
