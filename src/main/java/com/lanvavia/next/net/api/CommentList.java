package com.lanvavia.next.net.api;

import com.lanvavia.next.model.CommentInfo;
import com.lanvavia.next.net.BaseResponse;

import java.util.List;

public class CommentList {
    public static final String URL = "comment/list";

    /**
     * A page of comments is read from models.
     */
    public static class Response extends BaseResponse {
        public List<CommentInfo> models;
    }
}
