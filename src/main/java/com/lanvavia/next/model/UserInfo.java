/*
 * A user's profile with one getter per field and no setters; Serializable because WeiboInfo and
 * the events that carry one hold it.
 */
package com.lanvavia.next.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private int id;
    private String username;
    private String avatar_url;
    private String brief;
    private int weibo_count;
    private int liked_count;
    private boolean verified;
    /**
     * Filled by Gson from the JSON key is_admin, as Host.signIn does from the string it builds.
     */
    private boolean is_admin;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatarUrl() {
        return avatar_url;
    }

    public String getBrief() {
        return brief;
    }

    public int getWeiboCount() {
        return weibo_count;
    }

    public int getLikedCount() {
        return liked_count;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isAdmin() {
        return is_admin;
    }
}
