package com.lanvavia.next.model;

/**
 * A movie read from the Douban search page.
 */
public class DoubanMovieInfo {
    public int id;
    public String logo;
    public String title;

    public DoubanMovieInfo(int id, String logo, String title) {
        this.id = id;
        this.logo = logo;
        this.title = title;
    }
}
