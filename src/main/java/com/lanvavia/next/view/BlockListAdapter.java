package com.lanvavia.next.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the blocks of a BlockListView: one view per position, all of the same block size,
 * laid out in columnNum columns with the given spacing.
 */
public abstract class BlockListAdapter<T> {

    protected List<T> mItemList;

    private int mHorizontalSpace;
    private int mVerticalSpace;
    private int mBlockWidth;
    private int mBlockHeight;
    private int mColumnNum = 1;

    private BlockListView mBlockListView;

    public BlockListAdapter() {
        mItemList = new ArrayList<T>();
    }

    public T getItem(int position) {
        return mItemList.get(position);
    }

    public int getCount() {
        return mItemList.size();
    }

    public abstract View getView(LayoutInflater layoutInflater, int position, ViewGroup parent);

    /**
     * Gaps in pixels between columns and between rows.
     */
    public void setSpace(int horizontalSpace, int verticalSpace) {
        mHorizontalSpace = horizontalSpace;
        mVerticalSpace = verticalSpace;
    }

    /**
     * Size of every block in pixels.
     */
    public void setBlockSize(int width, int height) {
        mBlockWidth = width;
        mBlockHeight = height;
    }

    public void setColumnNum(int columnNum) {
        mColumnNum = Math.max(1, columnNum);
    }

    /**
     * Copies the items, so the caller may go on changing its own list, and rebuilds the blocks.
     */
    public void displayBlocks(List<T> items) {
        mItemList = new ArrayList<T>();
        if (items != null) {
            mItemList.addAll(items);
        }
        if (mBlockListView != null) {
            mBlockListView.refreshBlocks();
        }
    }

    void attach(BlockListView blockListView) {
        mBlockListView = blockListView;
    }

    int getHorizontalSpace() {
        return mHorizontalSpace;
    }

    int getVerticalSpace() {
        return mVerticalSpace;
    }

    int getBlockWidth() {
        return mBlockWidth;
    }

    int getBlockHeight() {
        return mBlockHeight;
    }

    int getColumnNum() {
        return mColumnNum;
    }
}
