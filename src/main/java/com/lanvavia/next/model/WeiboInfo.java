package com.lanvavia.next.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One weibo (a caption placed on a stage). Field names are the JSON keys.
 */
public class WeiboInfo implements Serializable {
    private int id;
    private int user_id;
    private int created_by;
    private String content;
    private UserInfo user;
    private StageInfo stage;
    private MovieInfo movie;
    private String movie_name;
    private long created_at;
    private int like_count;
    private int comment_count;
    private boolean is_like;
    private List<TagWeiboInfo> tags;
    private int x_percent;
    private int y_percent;
    private String images;

    // Built once from tags, so callers keep editing the same list.
    private transient List<String> tagTitles;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return user_id;
    }

    public int getCreatedBy() {
        return created_by;
    }

    public String getContent() {
        return content;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getUserAvatarUrl() {
        return user != null ? user.getAvatarUrl() : null;
    }

    public String getUsername() {
        return user != null ? user.getUsername() : null;
    }

    public StageInfo getStage() {
        return stage;
    }

    public String getStageGalleryUrl() {
        return stage != null ? stage.getPhotoGalleryUrl() : null;
    }

    public String getStageThumbwideUrl() {
        return stage != null ? stage.getPhotoThumbwideUrl() : null;
    }

    public MovieInfo getMovie() {
        return movie;
    }

    public String getMovieName() {
        return movie_name;
    }

    /**
     * Seconds.
     */
    public long getCreatedAt() {
        return created_at;
    }

    public int getLikeCount() {
        return like_count;
    }

    public int getCommentCount() {
        return comment_count;
    }

    public boolean isLike() {
        return is_like;
    }

    /**
     * Sets the flag only, the count stays as it is.
     */
    public void setLike(boolean like) {
        is_like = like;
    }

    /**
     * Sets the flag and moves the count with it: liking adds one, unliking takes one away. A call
     * that does not change the flag leaves the count alone.
     */
    public void like(boolean like) {
        if (is_like == like) return;
        is_like = like;
        if (like) {
            like_count++;
        } else if (like_count > 0) {
            like_count--;
        }
    }

    public List<TagWeiboInfo> getTags() {
        return tags;
    }

    public boolean hasTag() {
        return tags != null && tags.size() > 0;
    }

    /**
     * Titles of the tags, in order. The same mutable list is returned on every call.
     */
    public List<String> getTagTitles() {
        if (tagTitles == null) {
            tagTitles = new ArrayList<>();
            if (tags != null) {
                for (TagWeiboInfo tagWeibo : tags) {
                    if (tagWeibo != null && tagWeibo.getTag() != null) {
                        tagTitles.add(tagWeibo.getTag().getTitle());
                    }
                }
            }
        }
        return tagTitles;
    }

    public int getXPercent() {
        return x_percent;
    }

    public int getYPercent() {
        return y_percent;
    }
}
