package com.lanvavia.next.model.event;

import com.lanvavia.next.model.WeiboInfo;

/**
 * Posted after a weibo is released on a stage.
 */
public class WeiboReleaseEvent {
    private int stageId;
    private WeiboInfo weibo;

    public WeiboReleaseEvent(int stageId, WeiboInfo weibo) {
        this.stageId = stageId;
        this.weibo = weibo;
    }

    public WeiboInfo getWeibo() {
        return weibo;
    }
}
