/*
 * Shows one header view at adapter position 0, followed by one cell per entry of the list given to
 * setData. That list is held by reference, so changes to it appear after the caller notifies.
 * Adapter position p maps to list index p - 1: getItemCount adds one row for the header, and
 * onBindViewHolder subtracts one. Click callbacks receive the list index, which getItem expects.
 */
package com.lanvavia.next.ui.account;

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
import com.lanvavia.next.model.UserWeiboInfo;
import com.lanvavia.next.ui.common.BaseAdapter;

import java.util.List;

public class UserWeiboAdapter extends BaseAdapter<RecyclerView.ViewHolder> {

    /**
     * The fragment reads these to give the header a full row and to add spacing only to post
     * cells.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    private List<UserWeiboInfo> weibos;
    private View headerView;

    public UserWeiboAdapter(View headerView) {
        super();
        this.headerView = headerView;
    }

    /**
     * Stores the caller's list itself; getItemCount and getItem need this to be called first, as
     * weibos starts null.
     */
    public void setData(List<UserWeiboInfo> weibos) {
        this.weibos = weibos;
    }

    /**
     * Empties the list that setData supplied, which is the caller's own list.
     */
    public void clear() {
        weibos.clear();
    }

    /**
     * Takes a list index, not an adapter position: index 0 is the first post, which sits at
     * adapter position 1.
     */
    public UserWeiboInfo getItem(int position) {
        return weibos.get(position);
    }

    @Override
    public int getItemCount() {
        // Always at least 1, so an empty list still shows the header.
        return weibos.size() + 1;
    }

    @Override public int getItemViewType(int position) {
        return (position == 0) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;
        switch (type) {
            case TYPE_HEADER:
                // Every header holder wraps the same view instance given to the constructor.
                holder = new HeaderViewHolder(headerView);
                break;
            case TYPE_ITEM:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.activity_share_item, parent, false);
                holder = new ItemViewHolder(view);
                break;
            default:
                throw new IllegalStateException("viewType not define: " + type);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_ITEM:
                // Converts the adapter position to a list index; position 1 binds weibos.get(0).
                bindItemView((ItemViewHolder) holder, position - 1);
                break;
            case TYPE_HEADER:
            default:
                // nothing need to do
                break;
        }
    }

    /**
     * The listeners capture the index that was bound, so a click reports the row the holder
     * currently shows.
     */
    private void bindItemView(final ItemViewHolder holder, final int position) {
        UserWeiboInfo info = weibos.get(position);
        if (info != null && info.getWeibo() != null) {
            // load image
            ImageLoader.getInstance().displayImage(info.getWeibo().getStageThumbwideUrl(), holder.imageView);

            holder.textView.setText(info.getWeibo().getContent());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return (mOnItemLongClickListener != null)
                            && mOnItemLongClickListener.onItemLongClick(v, position);
                }
            });
        } else {
            // A recycled holder must not keep the previous item's picture, text and listeners;
            // an empty uri cancels a pending load and clears the picture.
            ImageLoader.getInstance().displayImage(null, holder.imageView);
            holder.textView.setText(null);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.image) ImageView imageView;
        @InjectView(R.id.text) TextView textView;

        public ItemViewHolder(View view) {
            super(view);
            // Fills imageView and textView from the inflated item view.
            ButterKnife.inject(this, view);
        }
    }
}
