/*
 * Feeds one RecyclerView from two lists of DoubanMovieInfo, showing either the search history or
 * the movie results depending on the showHistory flag. That flag drives every callback:
 * getItemCount sizes from the chosen list, getItemViewType returns one type for all positions,
 * onCreateViewHolder inflates the matching row layout, and onBindViewHolder fills it from the same
 * list. The setters only swap references and notify nothing, so callers refresh the adapter
 * themselves after changing the flag or a list.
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
import com.lanvavia.next.model.DoubanMovieInfo;

import java.util.List;

/**
 * 电影搜索适配器 （历史记录 和 电影列表）
 */
public class MovieSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int TYPE_MOVIE = 0;
    public static final int TYPE_HISTORY = 1;

    private List<DoubanMovieInfo> historyList;
    private List<DoubanMovieInfo> movieList;

    /**
     * Chooses which list backs the whole adapter; true shows history rows, false shows movie
     * results.
     */
    private boolean showHistory = true;// 默认显示历史项

    public void setIsShowHistory(boolean isShowHistory) {
        showHistory = isShowHistory;
    }

    public void setHistoryList(List<DoubanMovieInfo> list) {
        historyList = list;
    }

    public void setMovieList(List<DoubanMovieInfo> list) {
        movieList = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows show until a list is set; for example,
        // showHistory false with five movies and a null history gives five.
        int size;
        if (showHistory) {
            size = (historyList == null) ? 0 : historyList.size();
        } else {
            size = (movieList == null) ? 0 : movieList.size();
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type because the adapter never mixes history and movie rows
        // in one pass.
        return showHistory ? TYPE_HISTORY : TYPE_MOVIE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_MOVIE:
                itemView = inflater.inflate(R.layout.activity_moviesearch_item_movie, parent, false);
                holder = new MovieViewHolder(itemView);
                break;

            // default covers TYPE_HISTORY and any other value, so an unknown type still gets a
            // history row.
            default:
                itemView = inflater.inflate(R.layout.activity_moviesearch_item_history, parent, false);
                holder = new HistoryViewHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the type stored in the holder rather than on showHistory, so each cast
        // matches the holder class created for that type.
        switch (holder.getItemViewType()) {
            case TYPE_MOVIE:
                MovieViewHolder movieViewHolder = (MovieViewHolder) holder;
                // ImageLoader's shared instance loads the logo URL into the ImageView
                // asynchronously; the title is set directly.
                ImageLoader.getInstance().displayImage(movieList.get(position).logo,
                        movieViewHolder.imageView);
                movieViewHolder.nameView.setText(movieList.get(position).title);
                break;
            case TYPE_HISTORY:
                HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
                historyViewHolder.contentView.setText(historyList.get(position).title);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the poster and title views of a movie row; the fields are package-private so
     * ButterKnife's injector can assign them.
     */
    static class MovieViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.image)
        ImageView imageView;

        @InjectView(R.id.name)
        TextView nameView;

        public MovieViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Holds the single text view of a history row, filled with the entry's title.
     */
    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.content)
        TextView contentView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
