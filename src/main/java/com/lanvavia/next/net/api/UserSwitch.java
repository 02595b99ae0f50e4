package com.lanvavia.next.net.api;

import com.lanvavia.next.model.UserInfo;
import com.lanvavia.next.net.BaseResponse;

public class UserSwitch {
    public static final String URL = "user/switch";

    /**
     * The user switched to is read from model.
     */
    public static class Response extends BaseResponse {
        public UserInfo model;
    }
}
