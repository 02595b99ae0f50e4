package com.lanvavia.next.net.api;

import com.lanvavia.next.model.TagStageInfo;
import com.lanvavia.next.net.BaseResponse;

import java.util.List;

public class TagStageList {
    public static final String URL = "tag-stage/list";

    /**
     * A page of stages under one tag is read from models.
     */
    public static class Response extends BaseResponse {
        public List<TagStageInfo> models;
    }
}
