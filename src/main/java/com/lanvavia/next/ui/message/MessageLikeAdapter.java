/*
 * Recycler adapter that shows a list of "liked you" notices. It keeps its own copy of the message
 * list, which setData replaces and addData extends. Each row is bound from a MessageInfo: avatar,
 * verified badge, colored name line, time and photo thumbnail. Row taps go to the item listener
 * held by BaseAdapter, and avatar taps go to the OnMessageClickListener; both report the bound
 * position.
 */
package com.lanvavia.next.ui.message;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.next.MyApp;
import com.lanvavia.next.R;
import com.lanvavia.next.model.MessageInfo;
import com.lanvavia.next.ui.common.BaseAdapter;
import com.lanvavia.next.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageLikeAdapter extends BaseAdapter<MessageLikeAdapter.ItemViewHolder> {

    /**
     * The adapter owns this list and copies callers' lists into it, so adding or removing items in
     * a caller's list does not reach the adapter until setData or addData is called again.
     */
    private List<MessageInfo> messages = new ArrayList<>();
    private OnMessageClickListener messageClickListener;

    public void setOnMessageClickListener(OnMessageClickListener listener) {
        this.messageClickListener = listener;
    }

    public void setData(List<MessageInfo> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public void addData(List<MessageInfo> messages) {
        this.messages.addAll(messages);
        // The insert starts at the old size: with 10 items shown and 5 added, the list grows to 15
        // and items 10 to 14 are announced.
        notifyItemRangeInserted(this.messages.size() - messages.size(), messages.size());
    }

    public MessageInfo getItem(int position) {
        return messages.get(position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_message_like_item, viewGroup, false);
        return new ItemViewHolder(item);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, final int position) {
        MessageInfo message = messages.get(position);
        ImageLoader.getInstance().displayImage(message.getAvatarUrl(), itemViewHolder.avatarView,
                MyApp.getInstance().getAvatarOptions());
        // The badge is hidden with GONE rather than INVISIBLE, so it takes no space when the user
        // is not verified.
        if (message.isVerified()) {
            itemViewHolder.vipView.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.vipView.setVisibility(View.GONE);
        }
        // The username starts the formatted text, so the color span from 0 to its length covers
        // exactly the name: for "Ann" the span is 0 to 3 and the following text keeps the default
        // color.
        Spannable spannable = new SpannableString(String.format("%s 赞了你", message.getUsername()));
        int color = itemViewHolder.nameView.getResources().getColor(R.color.text_violet);
        spannable.setSpan(new ForegroundColorSpan(color), 0, message.getUsername().length(), Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        itemViewHolder.nameView.setText(spannable);
        itemViewHolder.timeView.setText(DateUtils.getTimeBySeconds(message.getUpdated_at()));
        ImageLoader.getInstance().displayImage(message.getPhotoThumbUrl(), itemViewHolder.stageView);

        // Listeners are set again on every bind, because a recycled holder would otherwise keep
        // the listener of the row it showed before.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position);
                }
            }
        });
        itemViewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageClickListener != null) {
                    messageClickListener.onUserClick(position);
                }
            }
        });
    }

    /**
     * Holds the row's views, and the constructor injects them, so every field is set before
     * onBindViewHolder uses it.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.avatar)
        ImageView avatarView;
        @InjectView(R.id.vip)
        ImageView vipView;
        @InjectView(R.id.name)
        TextView nameView;
        @InjectView(R.id.time)
        TextView timeView;
        @InjectView(R.id.stage)
        ImageView stageView;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
