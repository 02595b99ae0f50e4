/*
 * Names the per-movie weibo list path; its response adds nothing to WeiboListRecently's.
 */
package com.lanvavia.next.net.api;

public class WeiboListByMovie {
    public static final String URL = "weibo/list";

    public static class Response extends WeiboListRecently.Response {
    }
}
