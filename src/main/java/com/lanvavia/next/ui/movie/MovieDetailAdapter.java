/*
 * Feeds a RecyclerView with one header row followed by one row per StageInfo, drawing every stage
 * row in whichever of three layouts the current type selects: a thumbnail grid cell with a mark
 * count, a StageItemView card, or a gallery image with up to three weibo previews.
 * onCreateViewHolder picks a holder class by view type, and onBindViewHolder dispatches on the
 * holder's own type, passing position minus one so the header does not use up a stage.
 * StageItemViews made for the list type are collected so recycle() can release them.
 */
package com.lanvavia.next.ui.movie;

import android.content.Context;
import android.content.Intent;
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
import com.lanvavia.next.model.TagInfo;
import com.lanvavia.next.model.TagWeiboInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.ui.card.CardDetailActivity;
import com.lanvavia.next.ui.stage.OnStageClickListener;
import com.lanvavia.next.view.MarkView;
import com.lanvavia.next.view.StageItemView;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class MovieDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = MovieDetailAdapter.class.getSimpleName();

    public static final int TYPE_ITEM_GRID = 0;
    public static final int TYPE_ITEM_LIST = 1;
    public static final int TYPE_HEADER = 2;
    public static final int TYPE_ITEM_LIST2 = 3;

    /**
     * View type shared by all stage rows; it starts at 0, which is TYPE_ITEM_GRID, until setType
     * changes it.
     */
    private int type;
    private List<StageInfo> stages;
    private List<StageItemView> stageItemViews;
    private View headerView;
    private OnStageClickListener listener;

    /**
     * Releases each collected StageItemView, skipping null entries, then empties the list, so
     * holders already created are no longer tracked and a later call will not reach them.
     */
    public void recycle() {
        for (StageItemView v : stageItemViews) {
            if (v != null) {
                v.recycle();
            }
        }
        stageItemViews.clear();
    }

    /**
     * The stage list is kept by reference, so changes to it are seen by the next count and bind;
     * the header view is used as-is for the position 0 holder.
     */
    public MovieDetailAdapter(ArrayList<StageInfo> stages, View header) {
        this.stages = stages;
        this.headerView = header;
        this.stageItemViews = new ArrayList<StageItemView>();
    }

    /**
     * Binding dispatches on the type a holder was created with, so a holder made under an earlier
     * type is still bound by its matching method.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setListener(OnStageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header: 5 stages give 6 rows. A null list gives 0, so not even
        // the header shows.
        return this.stages != null ? (this.stages.size() + 1) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header; every other position takes the adapter-wide type, so
        // all stage rows share one layout.
        return position == 0 ? TYPE_HEADER : this.type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_ITEM_GRID:
                holder = new GridViewHolder(
                        inflater.inflate(R.layout.activity_moviedetail_item_grid, parent, false));
                break;
            case TYPE_ITEM_LIST:
                // The inflated root is cast to StageItemView by the holder, which also registers
                // it in stageItemViews.
                holder = new StageViewHolder(
                        inflater.inflate(R.layout.item_stageitem_layout, parent, false),
                        stageItemViews);
                break;
            case TYPE_ITEM_LIST2:
                holder = new List2ViewHolder(
                        inflater.inflate(R.layout.activity_moviedetail_item_list2, parent, false));
                break;
            case TYPE_HEADER:
            // The header and any unknown type both wrap the single headerView given at
            // construction.
            default:
                holder = new HeaderViewHolder(this.headerView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind method receives the index into stages: adapter position 3 binds stages.get(2).
        // The header needs no binding.
        switch(holder.getItemViewType()) {
            case TYPE_ITEM_GRID:
                bindGridItem((GridViewHolder) holder, position - 1);
                break;
            case TYPE_ITEM_LIST:
                bindStageItem((StageViewHolder) holder, position - 1);
                break;
            case TYPE_ITEM_LIST2:
                bindList2Item((List2ViewHolder) holder, position - 1);
                break;
            case TYPE_HEADER:
            default:
        }
    }

    /**
     * Fills the card with the stage and its weibos, with null as the second argument, refreshes it
     * and turns off movie display. The callbacks close over the stage index, so the listener gets
     * the index into stages, not the adapter position; single mark clicks are ignored.
     */
    private void bindStageItem(final StageViewHolder stageViewHolder, final int position) {
        final StageInfo info = this.stages.get(position);
        stageViewHolder.stageItemView.setStageSetInfo(info, null, info.getWeibos());
        stageViewHolder.stageItemView.updateView();
        stageViewHolder.stageItemView.setMovieShow(false);
        stageViewHolder.stageItemView.setOnStageItemClickListener(new StageItemView.OnStageItemClickListener() {
            @Override
            public void onMarkClick(View view, MarkView markView) {
                // do nothing
            }
            @Override
            public void onMarksClick(View view, MarkView markView, int index) {
                if (listener != null) {
                    listener.onMarksClick(view, markView, position, index);
                }
            }
            @Override
            public void onShareClick(View view) {
                if (listener != null) {
                    listener.onShareClick(view, position);
                }
            }
        });
    }

    /**
     * Shows the weibo count as a badge, so 4 weibos show "4"; with none the badge is hidden, which
     * also clears a count left on a reused holder. Tapping the image reports the stage index.
     */
    private void bindGridItem(GridViewHolder holder, final int position) {
        final StageInfo info = this.stages.get(position);
        ImageLoader.getInstance().displayImage(info.getPhotoThumbUrl(), holder.stageView);
        if (info.getWeibos() != null && info.getWeibos().size() > 0) {
            holder.marksView.setVisibility(View.VISIBLE);
            holder.marksView.setText(String.valueOf(info.getWeibos().size()));
        } else {
            holder.marksView.setVisibility(View.GONE);
        }
        holder.stageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onStageClick(position);
                }
            }
        });
    }

    /**
     * Only the first three weibos are shown, one per slot in order.
     */
    private void bindList2Item(final List2ViewHolder holder, final int position) {
        final StageInfo info = this.stages.get(position);
        ImageLoader.getInstance().displayImage(info.getPhotoGalleryUrl(), holder.stageView);
        if (info.getWeibos() != null && info.getWeibos().size() > 0) {
            for (int i = 0; i < 3; ++i) {
                View v;
                switch (i) {
                    case 1:
                        v = holder.weiboLayout2;
                        break;
                    case 2:
                        v = holder.weiboLayout3;
                        break;
                    case 0:
                    default:
                        v = holder.weiboLayout1;
                }

                // Slots past the weibo count are hidden: with 2 weibos, slots 1 and 2 are bound
                // and slot 3 is gone.
                if (i < info.getWeibos().size()) {
                    v.setVisibility(View.VISIBLE);
                    bindWeibo(v, info.getWeibos().get(i));
                } else {
                    v.setVisibility(View.GONE);
                }
            }
        } else {
            // Without weibos every slot is hidden, so a reused holder shows none of an earlier
            // stage's.
            holder.weiboLayout1.setVisibility(View.GONE);
            holder.weiboLayout2.setVisibility(View.GONE);
            holder.weiboLayout3.setVisibility(View.GONE);
        }

        // This row handles its own click instead of the listener, opening CardDetailActivity with
        // the whole StageInfo under the "stageinfo" extra.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = holder.itemView.getContext();
                Intent intent = new Intent(context, CardDetailActivity.class);
                intent.putExtra("stageinfo", info);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Finds the avatar, content, tag flow and like count children of one slot by id on every call,
     * then fills them from the weibo.
     */
    private void bindWeibo(View v, WeiboInfo info) {
        final ImageView avatarView = ButterKnife.findById(v, R.id.avatar);
        final TextView contentView = ButterKnife.findById(v, R.id.content);
        final FlowLayout flowLayout = ButterKnife.findById(v, R.id.flow_layout);
        final TextView likeView = ButterKnife.findById(v, R.id.like);

        ImageLoader.getInstance().displayImage(info.getUser().getAvatarUrl(), avatarView);
        contentView.setText(info.getContent());
        likeView.setText(String.valueOf(info.getLikeCount()));
        // Old tags are removed first, otherwise a reused slot would pile up tags from every weibo
        // it showed.
        flowLayout.removeAllViews();
        if (info.hasTag()) {
            for (TagWeiboInfo tagInfo : info.getTags()) {
                // Null tag entries are skipped; each tag view is inflated against flowLayout
                // without attaching, so it gets that layout's params before addView.
                if (tagInfo == null) {
                    continue;
                }
                TagInfo tag = tagInfo.getTag();
                TextView tagView = (TextView) LayoutInflater.from(v.getContext()).inflate(
                        R.layout.mark_menu_layout_tag, flowLayout, false);
                tagView.setText(tag.getTitle());
                flowLayout.addView(tagView);
            }
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View v) {
            super(v);
        }
    }

    static class GridViewHolder extends RecyclerView.ViewHolder{
        @InjectView(R.id.stage_icon) ImageView stageView;
        @InjectView(R.id.stage_marks) TextView marksView;

        public GridViewHolder(View v) {
            super(v);
            ButterKnife.inject(this, v);
        }
    }

    /**
     * Adding the root to the adapter's shared list at construction is what lets recycle() reach it
     * later.
     */
    static class StageViewHolder extends RecyclerView.ViewHolder{
        StageItemView stageItemView;

        public StageViewHolder(View v, List<StageItemView> stageItemViews) {
            super(v);
            stageItemView = (StageItemView) v;
            stageItemViews.add(stageItemView);
        }
    }

    static class List2ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.stage) ImageView stageView;
        @InjectView(R.id.weibo_layout1) View weiboLayout1;
        @InjectView(R.id.weibo_layout2) View weiboLayout2;
        @InjectView(R.id.weibo_layout3) View weiboLayout3;

        public List2ViewHolder(View v) {
            super(v);
            ButterKnife.inject(this, v);
        }
    }

}
