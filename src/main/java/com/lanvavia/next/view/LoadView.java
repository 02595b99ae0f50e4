package com.lanvavia.next.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavia.next.R;
import com.lanvavia.next.util.PixelUtil;

/**
 * 覆盖在页面内容之上的加载提示：加载中、无数据、网络失败（点击重试）。
 * It starts visible in the loading state; android:visibility="gone" in XML hides it until
 * loading() is called.
 */
public class LoadView extends FrameLayout implements View.OnClickListener {

    private ImageView mIconView;
    private TextView mTextView;
    private TextView mHintView;

    /**
     * Set only while the network failure prompt is shown.
     */
    private View.OnClickListener mRetryListener;

    public LoadView(Context context) {
        this(context, null);
    }

    public LoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // Only the content is set here: android:visibility from XML decides whether it shows.
        mTextView.setText(R.string.view_loading);
        mHintView.setVisibility(GONE);
    }

    private void initView(Context context) {
        setBackgroundColor(getResources().getColor(R.color.white));
        // Always clickable, so touches never reach the content underneath.
        setOnClickListener(this);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        mIconView = new ImageView(context);
        mIconView.setImageResource(R.drawable.ic_loading);
        layout.addView(mIconView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mTextView = new TextView(context);
        mTextView.setTextColor(getResources().getColor(R.color.text_gray));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = PixelUtil.dp2px(8);
        layout.addView(mTextView, textParams);

        mHintView = new TextView(context);
        mHintView.setTextColor(getResources().getColor(R.color.text_gray));
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHintView.setText(R.string.view_retry);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hintParams.topMargin = PixelUtil.dp2px(4);
        layout.addView(mHintView, hintParams);

        addView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    private void showLoading(@StringRes int resId) {
        mRetryListener = null;
        mIconView.setVisibility(VISIBLE);
        mTextView.setText(resId);
        mHintView.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public void loading() {
        showLoading(R.string.view_loading);
    }

    public void loading(@StringRes int resId) {
        showLoading(resId);
    }

    /**
     * Ends the loading state only (the icon shows only there). A no-data or no-network prompt
     * stays: callers close in onFinish, which comes after the reply has shown that prompt.
     */
    public void close() {
        if (mIconView.getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    public void noData(@StringRes int resId) {
        mRetryListener = null;
        mIconView.setVisibility(GONE);
        mTextView.setText(resId);
        mHintView.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    /**
     * A tap anywhere on the view calls retry once; the caller usually shows loading() again there.
     */
    public void noNetWork(View.OnClickListener retry) {
        mRetryListener = retry;
        mIconView.setVisibility(GONE);
        mTextView.setText(R.string.net_failure);
        mHintView.setVisibility(retry != null ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (mRetryListener != null) {
            View.OnClickListener retry = mRetryListener;
            mRetryListener = null;
            retry.onClick(v);
        }
    }
}
