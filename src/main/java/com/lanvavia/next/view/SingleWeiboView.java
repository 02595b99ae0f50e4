/*
 * Shows one post as a vertical white panel: a movie image and name, a flow of tag labels, the post
 * text and the author's avatar and name. The layout is inflated into this view and its children
 * are injected in initView. updateView then fills every part from a URL, a movie name and a
 * WeiboInfo. Tag labels here are display-only and have no click handlers.
 */
package com.lanvavia.next.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.next.R;
import com.lanvavia.next.model.TagInfo;
import com.lanvavia.next.model.TagWeiboInfo;
import com.lanvavia.next.model.WeiboInfo;

import org.apmem.tools.layouts.FlowLayout;

public class SingleWeiboView extends LinearLayout {

    @InjectView(R.id.image) ImageView mImageView;
    @InjectView(R.id.movie_name) TextView movieNameView;
    @InjectView(R.id.flow_layout) FlowLayout flowLayout;
    @InjectView(R.id.content) TextView contentView;
    @InjectView(R.id.avatar) ImageView avatarView;
    @InjectView(R.id.name) TextView nameView;

    /**
     * The only constructor takes attributes, so this view is created from XML.
     */
    public SingleWeiboView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        LayoutInflater.from(context).inflate(R.layout.single_weibo_layout, this);
        // Must follow the inflate, since injection looks the children up inside this view.
        ButterKnife.inject(this, this);
    }

    /**
     * weiboInfo must not be null, because its tags are read without a check.
     */
    public void updateView(String imageUrl, String movieName, WeiboInfo weiboInfo) {
        ImageLoader.getInstance().displayImage(imageUrl, mImageView);
        movieNameView.setText(movieName);
        if (weiboInfo.getTags() != null && weiboInfo.getTags().size() > 0) {
            flowLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated calls from piling up labels from earlier posts.
            flowLayout.removeAllViews();
            for (TagWeiboInfo tagWeiboInfo : weiboInfo.getTags()) {
                if (tagWeiboInfo.getTag() != null) {
                    addTagView(tagWeiboInfo.getTag(), flowLayout);
                }
            }
        } else {
            flowLayout.setVisibility(View.GONE);
        }
        contentView.setText(weiboInfo.getContent());
        // Without a user, the avatar and name keep whatever they showed before.
        if (weiboInfo.getUser() != null) {
            ImageLoader.getInstance().displayImage(weiboInfo.getUser().getAvatarUrl(), avatarView);
            nameView.setText(weiboInfo.getUser().getUsername());
        }
    }

    private void addTagView(final TagInfo tagInfo, ViewGroup parent) {
        // attachToRoot is false so that the label gets the parent's layout params; it is then
        // added by hand.
        TextView textView = (TextView)LayoutInflater.from(getContext())
                .inflate(R.layout.single_weibo_layout_tag, parent, false);
        textView.setText(tagInfo.getTitle());
        parent.addView(textView);
    }
}
