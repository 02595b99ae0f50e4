/*
 * Holds the views of one card row in a RecyclerView list. The row is inflated from
 * fragment_hot_item and bound by ButterKnife, so an adapter can fill the public fields directly.
 */
package com.lanvavia.next.ui.card;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvavia.next.R;

public class CardViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.avatar)
    public ImageView avatarView;
    @InjectView(R.id.time)
    public TextView timeView;
    @InjectView(R.id.like)
    public TextView likeView;
    @InjectView(R.id.image)
    public ImageView imageView;
    @InjectView(R.id.content)
    public TextView contentView;

    /**
     * The parent supplies layout params, but attachToRoot is false because RecyclerView attaches
     * item views itself.
     */
    public static CardViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_hot_item, parent, false);
        return new CardViewHolder(view);
    }

    private CardViewHolder(View view) {
        super(view);
        ButterKnife.inject(this, view);
    }
}
