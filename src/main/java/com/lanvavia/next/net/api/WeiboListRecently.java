package com.lanvavia.next.net.api;

import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.net.BaseResponse;

import java.util.List;

public class WeiboListRecently {
    public static final String URL = "weibo/list-recently";

    /**
     * The weibo list shape that the other weibo list requests reuse.
     */
    public static class Response extends BaseResponse {
        public List<WeiboInfo> models;
    }
}
