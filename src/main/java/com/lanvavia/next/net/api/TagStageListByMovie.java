/*
 * Pairs the tag list request path with a response whose models field carries the returned
 * TagStageInfo entries alongside the BaseResponse fields.
 */
package com.lanvavia.next.net.api;

import com.lanvavia.next.model.TagStageInfo;
import com.lanvavia.next.net.BaseResponse;

import java.util.List;

public class TagStageListByMovie {
    public static final String URL = "tag-stage/tag-list";

    public static class Response extends BaseResponse {
        public List<TagStageInfo> models;
    }
}
