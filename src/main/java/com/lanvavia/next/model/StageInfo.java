package com.lanvavia.next.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One movie still, with the weibos placed on it.
 */
public class StageInfo implements Serializable {
    private int id;
    private int movie_id;
    private String movie_name;
    private String photo_gallery_url;
    private String photo_thumb_url;
    private String photo_thumbwide_url;
    private int width;
    private int height;
    private List<WeiboInfo> weibos;

    public int getId() {
        return id;
    }

    public int getMovieId() {
        return movie_id;
    }

    public String getMovieName() {
        return movie_name;
    }

    public String getPhotoGalleryUrl() {
        return photo_gallery_url;
    }

    public String getPhotoThumbUrl() {
        return photo_thumb_url;
    }

    public String getPhotoThumbwideUrl() {
        return photo_thumbwide_url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Never null; callers add to and remove from this list.
     */
    public List<WeiboInfo> getWeibos() {
        if (weibos == null) {
            weibos = new ArrayList<>();
        }
        return weibos;
    }

    /**
     * Content of the first weibo, "" when there is none.
     */
    public String getFirstWeiboContent() {
        if (weibos == null || weibos.isEmpty() || weibos.get(0) == null) {
            return "";
        }
        return weibos.get(0).getContent();
    }
}
