package com.lanvavia.next.net.api;

import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.net.BaseResponse;

public class StageCreateByDouban {
    public static final String URL = "stage/create-from-douban";

    /**
     * The stage created from a Douban photo is read from model.
     */
    public static class Response extends BaseResponse {
        public StageInfo model;
    }
}
