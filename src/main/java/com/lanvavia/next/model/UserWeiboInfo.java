package com.lanvavia.next.model;

/**
 * A weibo in a user's list (released or liked).
 */
public class UserWeiboInfo {
    private int weibo_id;
    private WeiboInfo weibo;

    public int getWeibo_id() {
        return weibo_id;
    }

    public WeiboInfo getWeibo() {
        return weibo;
    }
}
