package com.lanvavia.next.net.api;

import com.lanvavia.next.model.UserWeiboInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.net.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class UserWeiboListByCreate {
    public static final String URL = "user-create-weibo/list";

    /**
     * A page of a user's weibos is read from models. The liked list (user-up-weibo/list) answers
     * in the same shape. bundleLikes marks the weibos in likes.
     */
    public static class Response extends BaseResponse {
        public List<UserWeiboInfo> models;

        @Override
        protected List<WeiboInfo> getLikeTargets() {
            List<WeiboInfo> weibos = new ArrayList<>();
            if (models != null) {
                for (UserWeiboInfo info : models) {
                    if (info != null) {
                        weibos.add(info.getWeibo());
                    }
                }
            }
            return weibos;
        }
    }
}
