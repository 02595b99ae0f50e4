package com.lanvavia.next.net.api;

import com.lanvavia.next.model.MessageInfo;
import com.lanvavia.next.net.BaseResponse;

import java.util.List;

public class NotiLikeList {
    public static final String URL = "noti-up/list";

    /**
     * A page of like notices is read from models.
     */
    public static class Response extends BaseResponse {
        public List<MessageInfo> models;
    }
}
