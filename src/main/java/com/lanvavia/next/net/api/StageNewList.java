package com.lanvavia.next.net.api;

import com.lanvavia.next.model.HotInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.net.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class StageNewList {
    public static final String URL = "new-stage/list";

    /**
     * A page of recent stages is read from models. The hot list (hot/list) answers in the same
     * shape. bundleLikes marks the weibos of every stage that are in likes.
     */
    public static class Response extends BaseResponse {
        public List<HotInfo> models;

        @Override
        protected List<WeiboInfo> getLikeTargets() {
            List<WeiboInfo> weibos = new ArrayList<>();
            if (models != null) {
                for (HotInfo info : models) {
                    if (info != null && info.getStage() != null) {
                        weibos.addAll(info.getStage().getWeibos());
                    }
                }
            }
            return weibos;
        }
    }
}
