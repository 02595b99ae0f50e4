package com.lanvavia.next.net.api;

import com.lanvavia.next.model.TagInfo;
import com.lanvavia.next.net.BaseResponse;

import java.util.List;

public class TagSearch {
    public static final String URL = "tag/search";

    /**
     * Tags whose titles contain the searched text are read from models.
     */
    public static class Response extends BaseResponse {
        public List<TagInfo> models;
    }
}
