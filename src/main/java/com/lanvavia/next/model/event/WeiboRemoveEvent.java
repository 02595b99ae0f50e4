/*
 * Carries the deleted weibo to the event's handlers; it is set once and never replaced.
 */
package com.lanvavia.next.model.event;

import com.lanvavia.next.model.WeiboInfo;

/**
 * Posted after a weibo is deleted.
 */
public class WeiboRemoveEvent {
    private WeiboInfo weibo;

    public WeiboRemoveEvent(WeiboInfo weibo) {
        this.weibo = weibo;
    }

    public WeiboInfo getWeibo() {
        return weibo;
    }
}
