/*
 * Holds the relative request path used to create a share.
 */
package com.lanvavia.next.net.api;

public class AnalyticsShare {
    public static final String URL = "share/create";
}
