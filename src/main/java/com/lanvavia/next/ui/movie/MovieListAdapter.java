/*
 * Binds a list of FeedInfo to rows, one per feed, that show a poster loaded through ImageLoader
 * and a title. Taps and long presses on a row go to optional listeners along with the row's
 * position.
 */
package com.lanvavia.next.ui.movie;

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
import com.lanvavia.next.model.FeedInfo;

import java.util.List;

public class MovieListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FeedInfo> feeds;

    private OnItemClickListener clickListener;

    private OnItemLongClickListener longClickListener;

    public MovieListAdapter(List<FeedInfo> feeds) {
        this.feeds = feeds;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null feed list shows no rows rather than failing.
        return (feeds != null) ? feeds.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.fragment_movie_list_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final  FeedInfo info = feeds.get(position);
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        ImageLoader.getInstance().displayImage(info.getPosterUrl(), itemHolder.iconView);
        itemHolder.titleView.setText(info.getTitle());
        // The position is captured when the row is bound; taps do nothing while no listener is
        // set.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, position);
                }
            }
        });
        itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener this returns false, so the long press is not consumed.
                return (longClickListener != null) && longClickListener.onItemLongClick(v, position);
            }
        });
    }


    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.icon) ImageView iconView;
        @InjectView(R.id.title) TextView titleView;

        public ItemViewHolder(View v) {
            super(v);
            ButterKnife.inject(this, v);
        }
    }

    /*package*/ interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /*package*/ interface OnItemLongClickListener {
        /**
         * The returned value goes straight back to the view; true consumes the long press.
         */
        boolean onItemLongClick(View v, int position);
    }
}
