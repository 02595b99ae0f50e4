/*
 * Feeds a RecyclerView with a list of StageInfo entries placed behind one ready-made header view
 * at position 0, so every other adapter position is shifted by one when it reads the list. The row
 * layout for all non-header rows comes from setType: a thumbnail grid cell with a weibo count
 * badge, a StageItemView row whose clicks go to an OnStageClickListener, or a gallery row showing
 * up to three weibos that opens CardDetailActivity when tapped. Each StageItemView created for
 * list rows is collected in stageViews so that recycle() can release them together.
 */
package com.lanvavia.next.ui.deprecated;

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

    private View headerView;
    /**
     * Starts at 0, so rows use TYPE_ITEM_GRID until setType is called.
     */
    private int viewType;
    private List<StageInfo> stages;
    /**
     * Filled by the StageViewHolder constructor, once per list-row holder created, and emptied by
     * recycle().
     */
    private List<StageItemView> stageViews;
    private OnStageClickListener listener;

    public MovieDetailAdapter(ArrayList<StageInfo> stages, View headerView) {
        this.stages = stages;
        this.headerView = headerView;
        stageViews = new ArrayList<>();
    }

    /**
     * Calls recycle on every collected view, then clears the list; holders still in use keep their
     * views but are no longer tracked, so a later call will not reach them.
     */
    public void recycle() {
        for (StageItemView stageItemView : stageViews) {
            if (stageItemView != null) {
                stageItemView.recycle();
            }
        }
        stageViews.clear();
    }

    public void setType(int viewType) {
        this.viewType = viewType;
    }

    public int getType() {
        return viewType;
    }

    public void setListener(OnStageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; with null stages the count is 0, so not even the header is
        // shown. Example: 5 stages give 6 rows, and positions 1 to 5 map to stages 0 to 4.
        return stages != null ? stages.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the current viewType on each call, so every non-header row takes whatever type was
        // last set.
        return position == 0 ? TYPE_HEADER : viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type not listed, including TYPE_HEADER, falls to the default branch, which wraps the
        // single headerView passed to the constructor.
        switch (viewType) {
            case TYPE_ITEM_GRID:
                viewHolder = new GridViewHolder(inflater.inflate(R.layout.activity_moviedetail_item_grid, parent, false));
                break;
            case TYPE_ITEM_LIST:
                View stageItemView = inflater.inflate(R.layout.item_stageitem_layout, parent, false);
                // Handing over stageViews lets the new holder register its StageItemView for
                // recycle().
                viewHolder = new StageViewHolder(stageItemView, stageViews);
                break;
            case TYPE_ITEM_LIST2:
                viewHolder = new List2ViewHolder(inflater.inflate(R.layout.activity_moviedetail_item_list2, parent, false));
                break;
            default:
                viewHolder = new HeaderViewHolder(headerView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind call receives position - 1 as the stages index; the header needs no binding
        // because its view arrives already built.
        switch (holder.getItemViewType()) {
            case TYPE_ITEM_GRID:
                bindGridViewHolder((GridViewHolder) holder, position - 1);
                break;
            case TYPE_ITEM_LIST:
                bindStageViewHolder((StageViewHolder) holder, position - 1);
                break;
            case TYPE_ITEM_LIST2:
                bindList2ViewHolder((List2ViewHolder) holder, position - 1);
                break;
            case TYPE_HEADER:
            default:
                break;
        }
    }

    /**
     * The final stages index is captured by the callbacks below, so the listener gets the stage
     * index, not the adapter position.
     */
    private void bindStageViewHolder(StageViewHolder viewHolder, final int position) {
        final StageInfo stageInfo = stages.get(position);
        viewHolder.stageItem.setStageSetInfo(stageInfo, null, stageInfo.getWeibos());
        viewHolder.stageItem.updateView();
        viewHolder.stageItem.setMovieShow(false);
        // A new listener replaces the old one on each bind, so a reused view reports the stage it
        // is bound to now; onMarkClick is not forwarded.
        viewHolder.stageItem.setOnStageItemClickListener(new StageItemView.OnStageItemClickListener() {
            @Override
            public void onMarksClick(View triggerView, MarkView markView, int markIndex) {
                if (listener != null) {
                    listener.onMarksClick(triggerView, markView, position, markIndex);
                }
            }

            @Override
            public void onMarkClick(View triggerView, MarkView markView) {

            }

            @Override
            public void onShareClick(View triggerView) {
                if (listener != null) {
                    listener.onShareClick(triggerView, position);
                }
            }
        });
    }

    private void bindGridViewHolder(GridViewHolder viewHolder, final int position) {
        StageInfo stageInfo = stages.get(position);
        ImageLoader.getInstance().displayImage(stageInfo.getPhotoThumbUrl(), viewHolder.stageView);
        // The badge shows the weibo count, for example "3" for three weibos, and is set GONE
        // otherwise so a reused cell drops an earlier stage's count.
        if (stageInfo.getWeibos() != null && stageInfo.getWeibos().size() > 0) {
            viewHolder.marksView.setVisibility(View.VISIBLE);
            viewHolder.marksView.setText(String.valueOf(stageInfo.getWeibos().size()));
        } else {
            viewHolder.marksView.setVisibility(View.GONE);
        }
        viewHolder.stageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStageClick(position);
                }
            }
        });
    }

    private void bindList2ViewHolder(List2ViewHolder viewHolder, int position) {
        final StageInfo stageInfo = stages.get(position);
        ImageLoader.getInstance().displayImage(stageInfo.getPhotoGalleryUrl(), viewHolder.stageView);
        if (stageInfo.getWeibos() != null && stageInfo.getWeibos().size() > 0) {
            View weiboLayout;
            // Fills three fixed slots in order, showing slot i only when weibo i exists. Example:
            // with 2 weibos, slots 1 and 2 are shown and slot 3 is GONE; with 5, only the first
            // three are shown.
            for (int i = 0; i < 3; i++) {
                switch (i) {
                    case 1:
                        weiboLayout = viewHolder.weiboLayout2;
                        break;
                    case 2:
                        weiboLayout = viewHolder.weiboLayout3;
                        break;
                    case 0:
                    default:
                        weiboLayout = viewHolder.weiboLayout1;
                        break;
                }
                if (i < stageInfo.getWeibos().size()) {
                    weiboLayout.setVisibility(View.VISIBLE);
                    bindWeiboView(weiboLayout, stageInfo.getWeibos().get(i));
                } else {
                    weiboLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Without weibos every slot is hidden, so a reused holder shows none of an earlier
            // stage's.
            viewHolder.weiboLayout1.setVisibility(View.GONE);
            viewHolder.weiboLayout2.setVisibility(View.GONE);
            viewHolder.weiboLayout3.setVisibility(View.GONE);
        }
        // The StageInfo is put in the intent under "stageinfo", which compiles only if StageInfo
        // is Serializable or Parcelable.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = viewHolder.itemView.getContext();
                Intent intent = new Intent(context, CardDetailActivity.class);
                intent.putExtra("stageinfo", stageInfo);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Looks up the slot's child views by id on every bind rather than caching them in a holder.
     */
    private void bindWeiboView(View weiboView, WeiboInfo weiboInfo) {
        ImageView avatarView = ButterKnife.findById(weiboView, R.id.avatar);
        TextView contentView = ButterKnife.findById(weiboView, R.id.content);
        FlowLayout flowLayout = ButterKnife.findById(weiboView, R.id.flow_layout);
        TextView likeCount = ButterKnife.findById(weiboView, R.id.like);
        ImageLoader.getInstance().displayImage(weiboInfo.getUser().getAvatarUrl(), avatarView);
        contentView.setText(weiboInfo.getContent());
        likeCount.setText(String.valueOf(weiboInfo.getLikeCount()));
        // Clearing first stops a reused slot from piling up tags from weibos shown in it earlier.
        flowLayout.removeAllViews();
        if (weiboInfo.hasTag()) {
            for (TagWeiboInfo tagWeibo : weiboInfo.getTags()) {
                // Null entries are skipped; each tag gets its own TextView, inflated with
                // attachToRoot false and then added by hand.
                if (tagWeibo != null) {
                    TagInfo tag = tagWeibo.getTag();
                    TextView tagView = (TextView) LayoutInflater.from(weiboView.getContext()).inflate(R.layout.mark_menu_layout_tag, flowLayout, false);
                    tagView.setText(tag.getTitle());
                    flowLayout.addView(tagView);
                }
            }
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class StageViewHolder extends RecyclerView.ViewHolder {
        StageItemView stageItem;

        public StageViewHolder(View itemView, List<StageItemView> stageViews) {
            super(itemView);
            // The root of item_stageitem_layout must itself be a StageItemView, or this cast
            // throws.
            stageItem = (StageItemView) itemView;
            stageViews.add(stageItem);
        }
    }

    static class GridViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.stage_icon)
        ImageView stageView;
        @InjectView(R.id.stage_marks)
        TextView marksView;

        public GridViewHolder(View itemView) {
            super(itemView);
            // Fills the @InjectView fields from itemView by their ids.
            ButterKnife.inject(this, itemView);
        }
    }

    static class List2ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.stage)
        ImageView stageView;
        @InjectView(R.id.weibo_layout1)
        View weiboLayout1;
        @InjectView(R.id.weibo_layout2)
        View weiboLayout2;
        @InjectView(R.id.weibo_layout3)
        View weiboLayout3;

        public List2ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
