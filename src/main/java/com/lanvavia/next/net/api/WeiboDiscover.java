/*
 * Names the weibo/discover endpoint and its reply, a page of weibos read from models.
 */
package com.lanvavia.next.net.api;

import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.net.BaseResponse;

import java.util.List;

public class WeiboDiscover {
    public static final String URL = "weibo/discover";

    /**
     * Unlike WeiboRecommend's reply, this one keeps BaseResponse's getLikeTargets.
     */
    public static class Response extends BaseResponse {
        public List<WeiboInfo> models;
    }
}
