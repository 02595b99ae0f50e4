package com.lanvavia.next.ui.common;

import android.support.v7.widget.RecyclerView;

import com.lanvavia.next.util.recyclerview.OnItemClickListener;
import com.lanvavia.next.util.recyclerview.OnItemLongClickListener;

/**
 * RecyclerView adapter base that holds the item listeners. Subclasses wire them to their item
 * views in onBindViewHolder.
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected OnItemClickListener mOnItemClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
