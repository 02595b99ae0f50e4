package com.lanvavia.next.net.api;

import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.net.BaseResponse;

public class StageCreate {
    public static final String URL = "stage/create";

    /**
     * The created stage is read from model.
     */
    public static class Response extends BaseResponse {
        public StageInfo model;
    }
}
