/*
 * Lays out a post detail list in which row 0 is always the post itself and each later row is one
 * comment, so comment i sits at position i + 1. The activity sets the post once through
 * setWeiboData and replaces or extends the comments through setCommentData and addCommentData. On
 * each bind the post's tags are inflated into the header's flow layout, and each tag opens through
 * the shared WeiboHelper.
 */
package com.lanvavia.next.ui.weibo;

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
import com.lanvavia.next.model.CommentInfo;
import com.lanvavia.next.model.TagInfo;
import com.lanvavia.next.model.TagWeiboInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class WeiboDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_WEIBO = 0;
    private static final int TYPE_COMMENT = 1;
    private WeiboHelper weiboHelper;
    private WeiboInfo weiboInfo;
    private String stageUrl;
    /**
     * Holds only comments. The header row is not in this list, which is why counts and indexes are
     * shifted by one.
     */
    private List<CommentInfo> comments = new ArrayList<>();

    public WeiboDetailAdapter(WeiboHelper weiboHelper) {
        this.weiboHelper = weiboHelper;
    }

    public void setWeiboData(WeiboInfo weiboInfo, String stageUrl) {
        this.weiboInfo = weiboInfo;
        this.stageUrl = stageUrl;
    }

    public void setCommentData(List<CommentInfo> comments) {
        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    public void addCommentData(List<CommentInfo> comments) {
        this.comments.addAll(comments);
        // The inserted range starts after the header. With 10 comments already shown, adding 5
        // gives size 15 and start 15 - 5 + 1 = 11, covering rows 11 to 15.
        notifyItemRangeInserted(this.comments.size() - comments.size() + 1, comments.size());
    }

    @Override
    public int getItemCount() {
        // Never below 1, so the header row shows even with no comments.
        return comments.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_WEIBO : TYPE_COMMENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh;
        switch (itemType) {
            case TYPE_COMMENT:
                View commentView =
                    inflater.inflate(R.layout.activity_weibodetail_item_comment, parent, false);
                vh = new CommentViewHolder(commentView);
                break;
            case TYPE_WEIBO:
            // Any unknown type falls back to the header layout.
            default:
                View weiboView =
                    inflater.inflate(R.layout.activity_weibodetail_item_weibo, parent, false);
                vh = new WeiboViewHolder(weiboView);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_COMMENT:
                // Subtracts one to skip the header row.
                bindCommentHolder((CommentViewHolder) holder, comments.get(position - 1));
                break;
            case TYPE_WEIBO:
                bindWeiboHolder((WeiboViewHolder) holder);
                break;
        }
    }

    private void bindWeiboHolder(WeiboViewHolder holder) {
        // Returns without touching the views when the post or its user is missing.
        if (weiboInfo == null || weiboInfo.getUser() == null) return;
        ImageLoader.getInstance().displayImage(stageUrl, holder.stageView);
        ImageLoader.getInstance().displayImage(weiboInfo.getUser().getAvatarUrl(), holder.avatarView);
        holder.nameView.setText(weiboInfo.getUser().getUsername());
        holder.timeView.setText(DateUtils.getTimeBySeconds(weiboInfo.getCreatedAt()));
        holder.contentView.setText(weiboInfo.getContent());
        // The comment count followed by a fixed label, so 12 gives "12评论".
        holder.commentView.setText(String.format("%d评论", weiboInfo.getCommentCount()));
        // Clears tags from an earlier bind before adding, so rebinding does not duplicate them.
        holder.flowLayout.removeAllViews();
        if (weiboInfo.hasTag()) {
            for(TagWeiboInfo info : weiboInfo.getTags()) {
                if (info != null) {
                    // Captured by the click listener, which hands it to weiboHelper.startTag.
                    final TagInfo tagInfo = info.getTag();
                    TextView tv = (TextView) LayoutInflater
                            .from(holder.itemView.getContext())
                            .inflate(R.layout.mark_menu_layout_tag, holder.flowLayout, false);
                    tv.setText(tagInfo.getTitle());
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            weiboHelper.startTag(tagInfo);
                        }
                    });
                    holder.flowLayout.addView(tv);

                }
            }
        }
    }

    private void bindCommentHolder(CommentViewHolder holder, CommentInfo commentInfo) {
        // Each comment must carry a user, since there is no null check here as there is for the
        // header.
        ImageLoader.getInstance().displayImage(commentInfo.getUser().getAvatarUrl(), holder.avatarView);
        // Visibility is set in both branches because comment holders are reused across rows.
        if (commentInfo.getUser().isVerified()) {
            holder.vipView.setVisibility(View.VISIBLE);
        } else {
            holder.vipView.setVisibility(View.GONE);
        }
        holder.nameView.setText(commentInfo.getUser().getUsername());
        holder.timeView.setText(DateUtils.getTimeBySeconds(commentInfo.getCreated_at()));
        holder.contentView.setText(commentInfo.getContent());
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.avatar) ImageView avatarView;
        @InjectView(R.id.vip) ImageView vipView;
        @InjectView(R.id.name) TextView nameView;
        @InjectView(R.id.time) TextView timeView;
        @InjectView(R.id.content) TextView contentView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    static class WeiboViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.stage) ImageView stageView;
        @InjectView(R.id.avatar) ImageView avatarView;
        @InjectView(R.id.username) TextView nameView;
        @InjectView(R.id.time) TextView timeView;
        @InjectView(R.id.content) TextView contentView;
        @InjectView(R.id.flow_layout) FlowLayout flowLayout;
        @InjectView(R.id.comment) TextView commentView;

        public WeiboViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
