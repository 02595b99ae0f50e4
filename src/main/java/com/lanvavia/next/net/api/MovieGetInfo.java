/*
 * Names the movie/info request path and its reply type, whose single model field carries one
 * MovieInfo.
 */
package com.lanvavia.next.net.api;

import com.lanvavia.next.model.MovieInfo;
import com.lanvavia.next.net.BaseResponse;

public class MovieGetInfo {
    public static final String URL = "movie/info";

    /**
     * The movie is read from model.
     */
    public static class Response extends BaseResponse {
        public MovieInfo model;
    }
}
