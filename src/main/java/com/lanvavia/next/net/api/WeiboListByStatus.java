/*
 * Names the list-by-status request path and two status values, discover and hot; the response
 * reuses WeiboListRecently's weibo list.
 */
package com.lanvavia.next.net.api;

public class WeiboListByStatus {
    public static final String URL = "weibo/list-by-status";
    public static int STATUS_DISCOVER = 2;
    public static int STATUS_HOT = 3;

    public static class Response extends WeiboListRecently.Response {
    }
}
