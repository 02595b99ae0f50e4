package com.lanvavia.next.net.api;

import com.lanvavia.next.model.FeedInfo;
import com.lanvavia.next.net.BaseResponse;

import java.util.List;

public class FeedList {
    public static final String URL = "feed/list";

    /**
     * A page of feed movies is read from models.
     */
    public static class Response extends BaseResponse {
        public List<FeedInfo> models;
    }
}
