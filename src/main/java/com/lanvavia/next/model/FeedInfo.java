package com.lanvavia.next.model;

/**
 * A movie in one of the feed lists (cinema, internet, classics).
 */
public class FeedInfo {
    private int movie_id;
    private int douban_id;
    private String title;
    private String poster_url;

    public int getMovieId() {
        return movie_id;
    }

    public int getDoubanId() {
        return douban_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPosterUrl() {
        return poster_url;
    }
}
