package com.lanvavia.next.net.api;

import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.net.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class StageList {
    public static final String URL = "stage/list";

    /**
     * A page of a movie's stages is read from models. bundleLikes marks the weibos of every stage
     * that are in likes.
     */
    public static class Response extends BaseResponse {
        public List<StageInfo> models;

        @Override
        protected List<WeiboInfo> getLikeTargets() {
            List<WeiboInfo> weibos = new ArrayList<>();
            if (models != null) {
                for (StageInfo stage : models) {
                    if (stage != null) {
                        weibos.addAll(stage.getWeibos());
                    }
                }
            }
            return weibos;
        }
    }
}
