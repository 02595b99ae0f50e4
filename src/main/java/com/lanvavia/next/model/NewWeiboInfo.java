package com.lanvavia.next.model;

/**
 * A weibo just released, with the picture it was made on, kept for the share dialog.
 */
public class NewWeiboInfo {
    public WeiboInfo weibo;
    public String photoUri;
    public int photoWidth;
    public int photoHeight;
    public String movieName;

    public NewWeiboInfo(WeiboInfo weibo, String photoUri, int photoWidth, int photoHeight, String movieName) {
        this.weibo = weibo;
        this.photoUri = photoUri;
        this.photoWidth = photoWidth;
        this.photoHeight = photoHeight;
        this.movieName = movieName;
    }
}
