/*
 * Backs the tagged-stage list with its own list of TagStageInfo rows, binding each to a row with a
 * thumbnail and the movie name. setData replaces the rows and redraws all, addData appends and
 * reports just the inserted range, and getItem and getStageList read the rows.
 */
package com.lanvavia.next.ui.tag;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.next.R;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.model.TagStageInfo;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ItemViewHolder> {
    private List<TagStageInfo> items = new ArrayList<>();

    /**
     * Copies the references into the adapter's own list, so later changes to the caller's list
     * don't reach it.
     */
    public void setData(List<TagStageInfo> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<TagStageInfo> list) {
        items.addAll(list);
        // The inserted range starts at the old size: 18 rows plus 18 new gives start 18, count 18.
        notifyItemRangeInserted(items.size() - list.size(), list.size());
    }

    /**
     * Skips null rows and rows without a stage, so the result can be shorter than getItemCount.
     */
    public ArrayList<StageInfo> getStageList() {
        ArrayList<StageInfo> list = new ArrayList<>();
        for (TagStageInfo info : items) {
            if (info != null && info.getStage() != null) {
                list.add(info.getStage());
            }
        }
        return list;
    }

    public TagStageInfo getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the rows.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_share_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        TagStageInfo info = items.get(position);
        if (info.getStage() != null) {
            ImageLoader.getInstance().displayImage(info.getStage().getPhotoThumbwideUrl(), holder.imageView);
            holder.textView.setText(info.getStage().getMovieName());
        } else {
            // Rows without a stage clear both views, since a recycled holder would otherwise keep
            // the previous row's image and text.
            holder.imageView.setImageDrawable(null);
            holder.textView.setText(null);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.image)
        ImageView imageView;
        @InjectView(R.id.text)
        TextView textView;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
