/*
 * Holds one notice as plain fields, each returned unchanged by its getter; nothing is derived or
 * checked here, so unset data comes back as null, false or 0.
 */
package com.lanvavia.next.model;

/**
 * A "liked your weibo" notice. user, avatar_url, username and verified describe the liker.
 */
public class MessageInfo {
    private UserInfo user;
    private String avatar_url;
    private String username;
    private boolean verified;
    private long updated_at;
    private String photo_thumb_url;
    private WeiboInfo weibo;

    public UserInfo getUser() {
        return user;
    }

    /**
     * Returns the notice's own avatar_url, not the one in user, and does not fall back to user
     * when it is null.
     */
    public String getAvatarUrl() {
        return avatar_url;
    }

    public String getUsername() {
        return username;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * Seconds.
     */
    public long getUpdated_at() {
        return updated_at;
    }

    public String getPhotoThumbUrl() {
        return photo_thumb_url;
    }

    public WeiboInfo getWeibo() {
        return weibo;
    }
}
