/*
 * Shows one post as a card: the movie card with its text, the author's avatar and name, a like
 * count and a flow of tag chips. setWeiboInfo fills all of these from a WeiboInfo and keeps it for
 * later clicks. One clickable flag gates every action. Clicks on the avatar or name open the user,
 * clicks on a tag open that tag, and the like listener is only attached when the flag is set. The
 * flag comes from the cardItemClickable attribute or from setClickable. Opening a user or tag
 * casts the context to BaseActivity, so the view must live in one.
 */
package com.lanvavia.next.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.next.R;
import com.lanvavia.next.model.TagInfo;
import com.lanvavia.next.model.TagWeiboInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.ui.weibo.WeiboHelper;

import org.apmem.tools.layouts.FlowLayout;

/**
 * The five fields below are package-private so that the injector in this package can assign them.
 */
public class MovieCardItemView extends FrameLayout implements View.OnClickListener {
    @InjectView(R.id.card)
    MovieCardView cardView;
    @InjectView(R.id.avatar)
    ImageView avatarView;
    @InjectView(R.id.name)
    TextView nameView;
    @InjectView(R.id.like)
    TextView likeView;
    @InjectView(R.id.tag_layout)
    FlowLayout tagLayout;

    private WeiboInfo weiboInfo;
    /**
     * Separate from View's own clickable state; setClickable below writes only this field.
     */
    private boolean clickable;

    /**
     * Builds the view without inflating its layout or reading attributes, so the injected child
     * fields are left unset.
     */
    public MovieCardItemView(Context context) {
        super(context);
    }

    public MovieCardItemView(Context context, AttributeSet attrs) {
        // Passes defStyle 0 so that inflation from XML goes through the full constructor.
        this(context, attrs, 0);
    }

    public MovieCardItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        // Must run first: the edit-mode preview and any setter need the injected children.
        initView();

        if (isInEditMode()) {
            avatarView.setImageResource(R.drawable.ic_launcher);
            nameView.setText(R.string.test_username);
        }

        // Reads cardItemClickable, which defaults to false when the attribute is absent.
        loadAttributes(attrs);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_moviecard_item, this);
        ButterKnife.inject(this, this);
        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.name:
        case R.id.avatar:
            // Nothing happens until setWeiboInfo has stored a post, or while the flag is off.
            if (clickable && weiboInfo != null) {
                WeiboHelper helper = new WeiboHelper((BaseActivity) getContext());
                helper.startUser(weiboInfo.getUser());
            }
            break;
        }
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.MovieCardItemView, 0, 0);
        try {
            clickable = a.getBoolean(R.styleable.MovieCardItemView_cardItemClickable, false);
        } finally {
            // The TypedArray is recycled even if reading the attribute throws.
            a.recycle();
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        // Does not call super, so only the flag used by the click handlers changes.
        this.clickable = clickable;
    }

    public void setImageUrl(String url) {
        cardView.setImageUrl(url);
    }

    public void setImageUrl(String url, String placeholderUrl) {
        cardView.setImageUrl(url, placeholderUrl);
    }

    public void setImageSize(int width, int height) {
        cardView.setImageSize(width, height);
    }

    public void setContent(String content) {
        cardView.setContent(content);
    }

    public void setWeiboInfo(WeiboInfo info) {
        // A null post is ignored, so the previous post's content stays on screen.
        if (info != null) {
            weiboInfo = info;
            cardView.setContent(info.getContent());
            ImageLoader.getInstance().displayImage(info.getUserAvatarUrl(), avatarView);
            nameView.setText(info.getUsername());
            updateLikeView(info);

            if (info.getTags() != null && info.getTags().size() > 0) {
                tagLayout.setVisibility(View.VISIBLE);
                // Clearing first keeps repeated calls from stacking chips from earlier posts.
                tagLayout.removeAllViews();

                for (TagWeiboInfo tagWeiboInfo : info.getTags()) {
                    final TagInfo tagInfo = tagWeiboInfo.getTag();
                    // Entries without a tag are skipped and get no chip.
                    if (tagInfo != null) {
                        // The chip is inflated with attachToRoot false, so it takes the flow
                        // layout's params and is then added explicitly.
                        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(
                                R.layout.activity_sharereview_tag, tagLayout, false);
                        textView.setText(tagInfo.getTitle());
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag is read at click time, so later setClickable calls take
                                // effect on chips that already exist.
                                if (clickable) {
                                    WeiboHelper helper = new WeiboHelper((BaseActivity) getContext());
                                    helper.startTag(tagInfo);
                                }
                            }
                        });
                        tagLayout.addView(textView);
                    }
                }
            } else {
                // An empty or null tag list hides the flow entirely.
                tagLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The like label is selected when the post is liked. It shows the count when it is positive;
     * for example, 3 likes shows "3", and 0 shows the like string.
     */
    public void updateLikeView(WeiboInfo info) {
        if (info != null) {
            likeView.setSelected(info.isLike());
            likeView.setText(info.getLikeCount() > 0 ? String.valueOf(info.getLikeCount()) : getResources().getString(R.string.like));
        }
    }

    public void setOnLikeClickListener(View.OnClickListener listener) {
        // The flag is checked only at call time, so setClickable(true) must come before this or
        // the listener is never attached.
        if (clickable) {
            likeView.setOnClickListener(listener);
        }
    }
}
