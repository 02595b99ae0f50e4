package com.lanvavia.next.ui.movie;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.next.R;
import com.lanvavia.next.model.StageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A movie's stages as grid cells: the thumbnail and the number of cards on it. Item clicks are
 * handled by the host through the RecyclerView, so positions equal list indices.
 */
public class MovieDetail2Adapter extends RecyclerView.Adapter<MovieDetail2Adapter.GridViewHolder> {

    private List<StageInfo> stages = new ArrayList<>();

    /**
     * Null for a position outside the list.
     */
    public StageInfo getItem(int position) {
        return (position >= 0 && position < stages.size()) ? stages.get(position) : null;
    }

    public void setData(List<StageInfo> list) {
        stages.clear();
        stages.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<StageInfo> list) {
        int start = stages.size();
        stages.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public int getItemCount() {
        return stages.size();
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_moviedetail_item_grid, parent, false);
        return new GridViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        StageInfo info = stages.get(position);
        ImageLoader.getInstance().displayImage(info.getPhotoThumbUrl(), holder.stageView);
        // The count badge is hidden when the stage has no cards.
        if (info.getWeibos().size() > 0) {
            holder.marksView.setVisibility(View.VISIBLE);
            holder.marksView.setText(String.valueOf(info.getWeibos().size()));
        } else {
            holder.marksView.setVisibility(View.GONE);
        }
    }

    static class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView stageView;
        TextView marksView;

        public GridViewHolder(View v) {
            super(v);
            stageView = ButterKnife.findById(v, R.id.stage_icon);
            marksView = ButterKnife.findById(v, R.id.stage_marks);
        }
    }
}
