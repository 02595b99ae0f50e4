package com.lanvavia.next.net.api;

import com.lanvavia.next.model.UserInfo;
import com.lanvavia.next.net.BaseResponse;

public class UserLogin {
    public static final String URL = "user/login";

    /**
     * The signed-in user is read from model.
     */
    public static class Response extends BaseResponse {
        public UserInfo model;
    }
}
