package com.lanvavia.next.net.api;

import com.lanvavia.next.model.MovieInfo;
import com.lanvavia.next.net.BaseResponse;

public class MovieGetInfoByDouban {
    public static final String URL = "movie/create";

    /**
     * The movie found or created for the Douban id is read from model.
     */
    public static class Response extends BaseResponse {
        public MovieInfo model;
    }
}
