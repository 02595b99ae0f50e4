/*
 * Holds the HotInfo items of the share list and binds each one to a row with its stage's
 * thumbnail, loaded through Universal Image Loader, and its first weibo text. The activity
 * replaces the items with setData, appends a page with addData and empties the list with
 * clearData. Each of these calls tells the RecyclerView what changed.
 */
package com.lanvavia.next.ui.discover;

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
import com.lanvavia.next.model.HotInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ItemViewHolder> {

    private List<HotInfo> items = new ArrayList<>();

    public void setData(List<HotInfo> data) {
        // The items are copied into the adapter's own list, so later changes to the data list are
        // not seen here.
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<HotInfo> data) {
        items.addAll(data);
        // The new items sit in the last data.size() slots. For example, 10 items plus 6 more is
        // reported as 6 inserted at position 10.
        notifyItemRangeInserted(items.size() - data.size(), data.size());
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public HotInfo getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_share_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        HotInfo info = getItem(position);
        // Assumes every item has a stage; getStage is used without a null check.
        ImageLoader.getInstance().displayImage(info.getStage().getPhotoThumbUrl(), holder.imageView);
        holder.textView.setText(info.getStage().getFirstWeiboContent());
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.image) ImageView imageView;
        @InjectView(R.id.text) TextView textView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            // The row's views are looked up once per holder, so onBindViewHolder only sets their
            // content.
            ButterKnife.inject(this, itemView);
        }

    }

}
