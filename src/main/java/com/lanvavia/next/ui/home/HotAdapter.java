/*
 * Recycler adapter for a list of posts showing avatar, time, like count, thumbnail and text.
 * setData replaces the list and addData appends a batch, each sending its matching change notice.
 * Binding reads the post at the position and reports taps through the inherited item click
 * listener.
 */
package com.lanvavia.next.ui.home;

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
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.ui.common.BaseAdapter;
import com.lanvavia.next.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class HotAdapter extends BaseAdapter<HotAdapter.ItemViewHolder> {
    private List<WeiboInfo> items = new ArrayList<WeiboInfo>();

    public void setData(List<WeiboInfo> data) {
        // Clears and refills the same list instance, then redraws every row, since any position
        // may have changed.
        this.items.clear();
        this.items.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<WeiboInfo> items) {
        this.items.addAll(items);
        // The inserted range starts at the old size: 10 items plus 5 new gives size 15, so
        // positions 10 to 14 are announced.
        notifyItemRangeInserted(this.items.size() - items.size(), items.size());
    }

    public WeiboInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.fragment_hot_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        WeiboInfo weiboInfo = getItem(position);
        ImageLoader.getInstance().displayImage(weiboInfo.getUserAvatarUrl(), holder.avatarView);
        holder.timeView.setText(DateUtils.getTimeBySeconds(weiboInfo.getCreatedAt()));
        holder.likeView.setText(String.valueOf(weiboInfo.getLikeCount()));
        ImageLoader.getInstance().displayImage(weiboInfo.getStageThumbwideUrl(), holder.imageView);
        holder.contentView.setText(weiboInfo.getContent());

        // A new listener is set on each bind and reads mOnItemClickListener at click time, so a
        // listener set on the adapter later still gets the tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.avatar) ImageView avatarView;
        @InjectView(R.id.time) TextView timeView;
        @InjectView(R.id.like) TextView likeView;
        @InjectView(R.id.image) ImageView imageView;
        @InjectView(R.id.content) TextView contentView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Injecting in the constructor means the views are looked up once per holder and
            // reused across binds.
            ButterKnife.inject(this, itemView);
        }
    }
}
