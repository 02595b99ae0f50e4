/*
 * Names the tag-filtered weibo list path; its response is WeiboListRecently's, unchanged.
 */
package com.lanvavia.next.net.api;

public class WeiboListByMovieAndTag {
    public static final String URL = "tag-weibo/weibo-list-by-tag-id";

    public static class Response extends WeiboListRecently.Response {
    }
}
