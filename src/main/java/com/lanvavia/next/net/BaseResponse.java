package com.lanvavia.next.net;

import com.lanvavia.next.model.WeiboInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The JSON envelope every request answers with: status 1 is success, 0 failure. List responses
 * also carry pageCount, and some the ids of the weibos the requesting user liked.
 */
public class BaseResponse {
    public int status;
    public int pageCount;
    public List<Integer> likes;

    public boolean isSuccess() {
        return status == 1;
    }

    /**
     * Sets the like flag of every weibo in this response from likes. Does nothing when the
     * response has no likes list.
     */
    public void bundleLikes() {
        if (likes == null) return;
        for (WeiboInfo weibo : getLikeTargets()) {
            if (weibo != null) {
                weibo.setLike(likes.contains(weibo.getId()));
            }
        }
    }

    /**
     * The weibos bundleLikes works on. Responses that hold weibos override this.
     */
    protected List<WeiboInfo> getLikeTargets() {
        return new ArrayList<>();
    }
}
