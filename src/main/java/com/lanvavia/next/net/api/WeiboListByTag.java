/*
 * Names the tag weibo list path; its response inherits WeiboListRecently's shape unchanged.
 */
package com.lanvavia.next.net.api;

public class WeiboListByTag {
    public static final String URL = "tag-weibo/list";

    public static class Response extends WeiboListRecently.Response {
    }
}
