/*
 * Builds the title bar in code: a left image button, a right button holding either an icon or a
 * text, and a centred title with an optional arrow. The constructor reads the TopBar styleable
 * attributes only after initView has created the children, because the setters it calls write into
 * them. Every click goes to the one onClick, which tells the three targets apart and forwards to
 * OnTopbarClickListener or OnTitleClickListener; the left button falls back to the Activity's back
 * action when no listener is set.
 */
package com.lanvavia.next.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavia.next.R;
import com.lanvavia.next.util.PixelUtil;

/**
 * 页面顶部标题栏：左侧按钮（默认为返回）、居中标题、右侧图标或文字按钮。
 * XML attrs (styleable TopBar): tbTitle, tbRightText, tbShowLeft, tbShowRight.
 */
public class TopBar extends RelativeLayout implements View.OnClickListener {

    private ImageView mLeftView;
    private LinearLayout mTitleLayout;
    private TextView mTitleView;
    private TextView mIndicatorView;
    private FrameLayout mRightView;
    private ImageView mRightIconView;
    private TextView mRightTextView;

    private boolean mTitleClickable;
    private OnTopbarClickListener mListener;
    private OnTitleClickListener mTitleClickListener;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

        // Read after initView, because setText and the show methods below need the child views to
        // exist.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopBar, defStyleAttr, 0);
        // getText gives null when tbTitle is absent, which leaves the title empty.
        mTitleView.setText(a.getText(R.styleable.TopBar_tbTitle));
        mLeftView.setImageDrawable(getBackIcon(context));
        // Always called, so the bar starts in text mode with the icon hidden even when tbRightText
        // is absent; setRightIcon switches to icon mode later.
        setRightText(a.getText(R.styleable.TopBar_tbRightText));
        // Both buttons default to shown; hiding uses INVISIBLE, so they keep their width.
        showLeftView(a.getBoolean(R.styleable.TopBar_tbShowLeft, true));
        showRightView(a.getBoolean(R.styleable.TopBar_tbShowRight, true));
        a.recycle();
    }

    private void initView(Context context) {
        setBackgroundColor(getResources().getColor(R.color.main));
        setMinimumHeight(PixelUtil.dp2px(48));
        int padding = PixelUtil.dp2px(12);
        int buttonWidth = PixelUtil.dp2px(48);

        mLeftView = new ImageView(context);
        mLeftView.setScaleType(ImageView.ScaleType.CENTER);
        mLeftView.setOnClickListener(this);
        // A fixed 48dp width, the same value the title uses for its side margins.
        LayoutParams leftParams = new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftView, leftParams);

        mRightView = new FrameLayout(context);
        // At least 48dp wide, and wider when the right text needs more.
        mRightView.setMinimumWidth(buttonWidth);
        mRightView.setOnClickListener(this);
        mRightIconView = new ImageView(context);
        mRightIconView.setScaleType(ImageView.ScaleType.CENTER);
        mRightView.addView(mRightIconView, new FrameLayout.LayoutParams(buttonWidth,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mRightTextView = new TextView(context);
        mRightTextView.setTextColor(getResources().getColor(R.color.white));
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightTextView.setGravity(Gravity.CENTER);
        mRightTextView.setPadding(padding, 0, padding, 0);
        mRightView.addView(mRightTextView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mRightView, rightParams);

        // The title stays centred on the bar; both side buttons keep their room.
        mTitleLayout = new LinearLayout(context);
        mTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        mTitleLayout.setGravity(Gravity.CENTER);
        // Setting a listener makes the view clickable, so setClickable(false) has to follow it;
        // only setTitleClickable turns clicks on again.
        mTitleLayout.setOnClickListener(this);
        mTitleLayout.setClickable(false);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(getResources().getColor(R.color.white));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleLayout.addView(mTitleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mIndicatorView = new TextView(context);
        mIndicatorView.setText("▾");
        mIndicatorView.setTextColor(getResources().getColor(R.color.white));
        mIndicatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mIndicatorView.setPadding(PixelUtil.dp2px(4), 0, 0, 0);
        mIndicatorView.setVisibility(GONE);
        mTitleLayout.addView(mIndicatorView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        // Side margins equal to the button width keep the centred title clear of both buttons; the
        // single-line title ellipsizes within what is left.
        titleParams.leftMargin = buttonWidth;
        titleParams.rightMargin = buttonWidth;
        addView(mTitleLayout, titleParams);
    }

    private Drawable getBackIcon(Context context) {
        // AppCompatResources also resolves the vector back arrow on older platforms.
        Drawable icon = AppCompatResources.getDrawable(context, R.drawable.abc_ic_ab_back_material);
        if (icon != null) {
            // mutate gives this drawable its own state, so the white tint does not reach other
            // users of the same resource.
            icon = icon.mutate();
            icon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
        return icon;
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTitle(@StringRes int resId) {
        mTitleView.setText(resId);
    }

    public void showLeftView(boolean show) {
        // INVISIBLE keeps the button's room instead of removing it from the layout.
        mLeftView.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void showRightView(boolean show) {
        mRightView.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /**
     * Switches the right button to icon mode; the text stays set but hidden.
     */
    public void setRightIcon(@DrawableRes int resId) {
        mRightIconView.setImageDrawable(AppCompatResources.getDrawable(getContext(), resId));
        mRightIconView.setVisibility(VISIBLE);
        mRightTextView.setVisibility(GONE);
    }

    private void setRightText(CharSequence text) {
        mRightTextView.setText(text);
        mRightTextView.setVisibility(VISIBLE);
        mRightIconView.setVisibility(GONE);
    }

    /**
     * Shows a small arrow after the title, hinting that the title opens something.
     */
    public void showTitleIndicator(boolean show) {
        mIndicatorView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Both change together: the flag guards onClick, while the view's clickable state decides
     * whether taps on the title are taken at all.
     */
    public void setTitleClickable(boolean clickable) {
        mTitleClickable = clickable;
        mTitleLayout.setClickable(clickable);
    }

    public void setTitleClickListener(OnTitleClickListener listener) {
        mTitleClickListener = listener;
    }

    public void setListener(OnTopbarClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Targets are told apart by reference, since this one listener is set on all three views.
        if (v == mLeftView) {
            if (mListener != null) {
                mListener.onLeftClick(v);
            } else if (getContext() instanceof Activity) {
                // Without a listener the left button is a plain back button.
                ((Activity) getContext()).onBackPressed();
            }
        } else if (v == mRightView) {
            if (mListener != null) {
                mListener.onRightClick(v);
            }
        } else if (v == mTitleLayout) {
            // A title tap does something only when the flag is true and a listener is set.
            if (mTitleClickable && mTitleClickListener != null) {
                mTitleClickListener.onTitleClick(v);
            }
        }
    }

    public interface OnTopbarClickListener {
        void onLeftClick(View view);

        void onRightClick(View view);
    }

    public interface OnTitleClickListener {
        void onTitleClick(View view);
    }
}
