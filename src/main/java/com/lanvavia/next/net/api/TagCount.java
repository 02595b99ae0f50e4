package com.lanvavia.next.net.api;

import com.lanvavia.next.net.BaseResponse;

public class TagCount {
    public static final String URL = "tag-weibo/count";

    /**
     * totalCount counts every tag use, uniqueCount the distinct tags.
     */
    public static class Response extends BaseResponse {
        public int totalCount;
        public int uniqueCount;
    }
}
