package com.lanvavia.next.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanvavia.next.net.api.CommentList;
import com.lanvavia.next.net.api.FeedList;
import com.lanvavia.next.net.api.MovieGetInfo;
import com.lanvavia.next.net.api.MovieGetInfoByDouban;
import com.lanvavia.next.net.api.NotiLikeList;
import com.lanvavia.next.net.api.StageCreate;
import com.lanvavia.next.net.api.StageCreateByDouban;
import com.lanvavia.next.net.api.StageList;
import com.lanvavia.next.net.api.StageNewList;
import com.lanvavia.next.net.api.TagCount;
import com.lanvavia.next.net.api.TagSearch;
import com.lanvavia.next.net.api.TagStageList;
import com.lanvavia.next.net.api.UserGetInfo;
import com.lanvavia.next.net.api.UserLogin;
import com.lanvavia.next.net.api.UserSwitch;
import com.lanvavia.next.net.api.UserWeiboListByCreate;
import com.lanvavia.next.net.api.WeiboCreate;
import com.lanvavia.next.net.api.WeiboDiscover;
import com.lanvavia.next.net.api.WeiboListByContent;
import com.lanvavia.next.net.api.WeiboRecommend;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * Parses the reply of an API request into the Response class that belongs to its URL (without
 * the page part); URLs not listed here parse into BaseResponse. Many callers use this class raw,
 * so the type cannot come from T. A reply that is not JSON goes to onFailure with a null parsed
 * value. Callbacks run on the thread that created the handler (the main thread).
 */
public abstract class ResponseHandler<T> extends TextHttpResponseHandler {
    private static final Gson GSON = new Gson();
    private static final Map<String, Class<? extends BaseResponse>> RESPONSE_TYPES = new HashMap<>();

    static {
        RESPONSE_TYPES.put(UserGetInfo.URL, UserGetInfo.Response.class);
        RESPONSE_TYPES.put(UserLogin.URL, UserLogin.Response.class);
        RESPONSE_TYPES.put(UserSwitch.URL, UserSwitch.Response.class);
        RESPONSE_TYPES.put(UserWeiboListByCreate.URL, UserWeiboListByCreate.Response.class);
        RESPONSE_TYPES.put("user-up-weibo/list", UserWeiboListByCreate.Response.class);
        RESPONSE_TYPES.put(WeiboCreate.URL, WeiboCreate.Response.class);
        RESPONSE_TYPES.put(WeiboDiscover.URL, WeiboDiscover.Response.class);
        RESPONSE_TYPES.put(WeiboRecommend.URL, WeiboRecommend.Response.class);
        RESPONSE_TYPES.put(WeiboListByContent.URL, WeiboListByContent.Response.class);
        RESPONSE_TYPES.put(StageNewList.URL, StageNewList.Response.class);
        RESPONSE_TYPES.put("hot/list", StageNewList.Response.class);
        RESPONSE_TYPES.put(StageList.URL, StageList.Response.class);
        RESPONSE_TYPES.put(StageCreate.URL, StageCreate.Response.class);
        RESPONSE_TYPES.put(StageCreateByDouban.URL, StageCreateByDouban.Response.class);
        RESPONSE_TYPES.put(TagStageList.URL, TagStageList.Response.class);
        RESPONSE_TYPES.put(TagCount.URL, TagCount.Response.class);
        RESPONSE_TYPES.put(TagSearch.URL, TagSearch.Response.class);
        RESPONSE_TYPES.put(CommentList.URL, CommentList.Response.class);
        RESPONSE_TYPES.put(NotiLikeList.URL, NotiLikeList.Response.class);
        RESPONSE_TYPES.put(MovieGetInfo.URL, MovieGetInfo.Response.class);
        RESPONSE_TYPES.put(MovieGetInfoByDouban.URL, MovieGetInfoByDouban.Response.class);
        RESPONSE_TYPES.put(FeedList.URL, FeedList.Response.class);
    }

    private String url;

    /**
     * Set by RestClient before the request is sent.
     */
    void setUrl(String url) {
        this.url = url;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, String rawResponse, T response);

    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, T errorResponse);

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {
        T response;
        try {
            response = parse(responseString);
        } catch (JsonParseException e) {
            onFailure(statusCode, headers, e, responseString, null);
            return;
        }
        if (response == null) {
            onFailure(statusCode, headers, new JsonParseException("empty response"), responseString, null);
            return;
        }
        onSuccess(statusCode, headers, responseString, response);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        T errorResponse;
        try {
            errorResponse = parse(responseString);
        } catch (JsonParseException e) {
            // Not an envelope (e.g. an error page): the caller gets null.
            errorResponse = null;
        }
        onFailure(statusCode, headers, throwable, responseString, errorResponse);
    }

    /**
     * Parses raw JSON into the Response class of this handler's URL; null for a null or blank
     * body.
     */
    @SuppressWarnings("unchecked")
    T parse(String raw) {
        return (T) GSON.fromJson(raw, getResponseType(url));
    }

    static Class<? extends BaseResponse> getResponseType(String url) {
        if (url == null) return BaseResponse.class;
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        Class<? extends BaseResponse> type = RESPONSE_TYPES.get(path);
        return type != null ? type : BaseResponse.class;
    }
}
