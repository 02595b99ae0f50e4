/*
 * A tag's id and title; Serializable because TagWeiboInfo, and through it WeiboInfo, holds one.
 */
package com.lanvavia.next.model;

import java.io.Serializable;

public class TagInfo implements Serializable {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
