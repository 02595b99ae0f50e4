package com.lanvavia.next.net.api;

import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.net.BaseResponse;

public class WeiboCreate {
    public static final String URL = "weibo/create";

    /**
     * The created weibo is read from model.
     */
    public static class Response extends BaseResponse {
        public WeiboInfo model;
    }
}
