/*
 * A movie's id, name and Douban id, read-only; Serializable so a serialized WeiboInfo can carry
 * it.
 */
package com.lanvavia.next.model;

import java.io.Serializable;

public class MovieInfo implements Serializable {
    private int id;
    private String name;
    private int douban_id;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDouban_id() {
        return douban_id;
    }
}
