package com.lanvavia.next.model;

/**
 * A photo read from a Douban photo page. url is the page's thumbnail address, e.g.
 * "http://img3.douban.com/view/photo/thumb/public/p123.jpg"; the other sizes differ only in the
 * size segment after "/view/photo/".
 */
public class DoubanMoviePhoto {
    private static final String SIZE_SEGMENT = "/view/photo/[^/]+/";

    public String id;
    public String url;
    public String prop;

    public String getThumbUrl() {
        return withSize("thumb");
    }

    public String getGalleryUrl() {
        return withSize("photo");
    }

    private String withSize(String size) {
        if (url == null) return null;
        return url.replaceFirst(SIZE_SEGMENT, "/view/photo/" + size + "/");
    }
}
