/*
 * Lays out blocks made by an adapter in a fixed grid. BlockListAdapter holds the items, block
 * size, spacing and column count, and calls refreshBlocks through the reference that setAdapter
 * gives it, so displayBlocks rebuilds every child while attached. onMeasure sizes each child
 * exactly to the block size and sums the rows and columns; onLayout places child i at column i %
 * columns, row i / columns. Clicks go to the one listener held here, with the block's position.
 */
package com.lanvavia.next.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of equal blocks from a BlockListAdapter, rows as many as the items need. It measures to
 * the blocks' total size, so it sits in a ScrollView as it is.
 */
public class BlockListView extends ViewGroup {

    private BlockListAdapter<?> mAdapter;
    private OnItemClickListener mOnItemClickListener;

    public BlockListView(Context context) {
        super(context);
    }

    public BlockListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The old adapter is detached first, so its later displayBlocks calls no longer rebuild this
     * view.
     */
    public void setAdapter(BlockListAdapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.attach(null);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.attach(this);
        }
        refreshBlocks();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Every call inflates all views anew, with no reuse. Position is captured per block and the
     * listener is read at click time, so setOnItemClickListener works before or after the blocks
     * are built.
     */
    void refreshBlocks() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View block = mAdapter.getView(inflater, i, this);
            final int position = i;
            block.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
            addView(block, new LayoutParams(mAdapter.getBlockWidth(), mAdapter.getBlockHeight()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        if (mAdapter == null || count == 0) {
            setMeasuredDimension(resolveSize(getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    resolveSize(getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
            return;
        }
        int columns = mAdapter.getColumnNum();
        // Ceiling division: 7 items in 3 columns give (7 + 2) / 3 = 3 rows.
        int rows = (count + columns - 1) / columns;
        int blockWidth = mAdapter.getBlockWidth();
        int blockHeight = mAdapter.getBlockHeight();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(blockWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(blockHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        // With fewer items than columns, only the filled columns count: 2 items in 4 columns of
        // 100 px with 10 px gaps give 2 * 100 + 1 * 10 = 210 px plus padding.
        int usedColumns = Math.min(columns, count);
        int width = getPaddingLeft() + getPaddingRight() + usedColumns * blockWidth
                + (usedColumns - 1) * mAdapter.getHorizontalSpace();
        int height = getPaddingTop() + getPaddingBottom() + rows * blockHeight
                + (rows - 1) * mAdapter.getVerticalSpace();
        // resolveSize keeps the computed size when the parent leaves it unspecified, as a
        // ScrollView does for height.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mAdapter == null) {
            return;
        }
        int columns = mAdapter.getColumnNum();
        int stepX = mAdapter.getBlockWidth() + mAdapter.getHorizontalSpace();
        int stepY = mAdapter.getBlockHeight() + mAdapter.getVerticalSpace();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child index equals item position, so with 3 columns child 4 sits at column 1, row 1.
            int left = getPaddingLeft() + (i % columns) * stepX;
            int top = getPaddingTop() + (i / columns) * stepY;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
