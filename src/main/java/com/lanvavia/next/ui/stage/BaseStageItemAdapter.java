/*
 * Base adapter that shows each element of a data list as a StageItemView row and leaves filling
 * each row to subclasses through onBindStageItemView. onBindViewHolder wires item click, long
 * click and the row's mark, marks and share callbacks to listeners held by the adapter, tagging
 * each with the bound position. Every row view created is also kept in a list so recycle can
 * release them together.
 */
package com.lanvavia.next.ui.stage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvavia.next.R;
import com.lanvavia.next.view.MarkView;
import com.lanvavia.next.view.StageItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于页面展示StageItem的基类
 */
public abstract class BaseStageItemAdapter<E> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<E> data;

    /**
     * Every StageItemView inflated by onCreateViewHolder, kept until recycle is called.
     */
    private List<StageItemView> stageItemViews;

    private OnItemClickListener itemClickListener;

    private OnItemLongClickListener itemLongClickListener;

    /**
     * Receives only onMarkClick, onMarksClick and onShareClick from rows; the other
     * OnStageClickListener methods are not called by this adapter.
     */
    private OnStageClickListener stageClickListener;

    public BaseStageItemAdapter(List<E> data) {
        this.data = data;
        stageItemViews = new ArrayList<StageItemView>();
    }

    public void setListener(OnStageClickListener listener) {
        stageClickListener = listener;
    }

    /**
     * Empties the current list in place, so any other holder of the same list sees it cleared too;
     * a null list is skipped.
     */
    public void clear() {
        if (data != null) {
            data.clear();
        }
    }

    public void setData(List<E> data) {
        this.data = data;
    }

    /**
     * No bounds or null check; position must be below getItemCount and data must be set.
     */
    public E getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stageitem_layout,
                parent, false);
        // The cast requires the root of item_stageitem_layout to be a StageItemView.
        StageItemView stageItemView = (StageItemView) itemView;
        stageItemViews.add(stageItemView);
        return new StageItemViewHolder(stageItemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StageItemViewHolder stageItemHolder = (StageItemViewHolder) holder;
        // Listeners are set anew on each bind so they capture the current position; binding a
        // reused holder replaces the previous row's listeners.
        stageItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        stageItemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when no long-click listener is set, so the long press is not
                // consumed.
                return itemLongClickListener != null && itemLongClickListener.onItemLongClick(v, position);
            }
        });
        // Row callbacks are forwarded with the row position added; with no stage listener set they
        // do nothing.
        stageItemHolder.stageItemView.setOnStageItemClickListener(new StageItemView.OnStageItemClickListener() {

            @Override
            public void onMarkClick(View v, MarkView markView) {
                if (stageClickListener != null) {
                    stageClickListener.onMarkClick(v, markView, position);
                }
            }

            @Override
            public void onMarksClick(View v, MarkView markView, int index) {
                if (stageClickListener != null) {
                    stageClickListener.onMarksClick(v, markView, position, index);
                }
            }

            @Override
            public void onShareClick(View v) {
                if (stageClickListener != null)
                    stageClickListener.onShareClick(v, position);
            }
        });

        // Subclasses fill the row's content here, after all listeners are in place.
        onBindStageItemView(stageItemHolder.stageItemView, position);
    }

    public abstract void onBindStageItemView(StageItemView stageItemView, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View itemView, int position);
    }

    /**
     * Calls recycle on each kept row view, then forgets them; rows created afterwards are tracked
     * again from an empty list.
     */
    public void recycle() {
        for (StageItemView stageItemView : stageItemViews) {
            if (stageItemView != null) {
                stageItemView.recycle();
            }
        }
        stageItemViews.clear();
    }

    /**
     * Keeps the row typed as StageItemView so binding needs no cast.
     */
    static class StageItemViewHolder extends RecyclerView.ViewHolder {

        StageItemView stageItemView;

        public StageItemViewHolder(StageItemView itemView) {
            super(itemView);
            stageItemView = itemView;
        }
    }
}
