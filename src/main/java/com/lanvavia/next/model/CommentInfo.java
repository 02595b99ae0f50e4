/*
 * A read-only comment: its author, its text and its creation time, each returned unchanged by one
 * getter.
 */
package com.lanvavia.next.model;

public class CommentInfo {
    private UserInfo user;
    private String content;
    private long created_at;

    public UserInfo getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    /**
     * Seconds.
     */
    public long getCreated_at() {
        return created_at;
    }
}
