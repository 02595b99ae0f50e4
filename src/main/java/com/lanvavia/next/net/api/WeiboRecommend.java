package com.lanvavia.next.net.api;

import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.net.BaseResponse;

import java.util.List;

public class WeiboRecommend {
    public static final String URL = "weibo/list-recommend";

    /**
     * A page of recommended weibos is read from models. bundleLikes marks the ones in likes.
     */
    public static class Response extends BaseResponse {
        public List<WeiboInfo> models;

        @Override
        protected List<WeiboInfo> getLikeTargets() {
            return models != null ? models : super.getLikeTargets();
        }
    }
}
