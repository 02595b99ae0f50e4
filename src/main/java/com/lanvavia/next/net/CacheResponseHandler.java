package com.lanvavia.next.net;

import android.os.Message;

import com.google.gson.JsonParseException;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.Header;

/**
 * Handler for RestClient.postC. Right after onStart it hands over the copy of the last successful
 * reply stored for the same URL and parameters (onCacheSuccess), or onCacheFailure when there is
 * none; then the network reply arrives (onNetworkSuccess / onNetworkFailure) and, when it is a
 * success, replaces the stored copy. onFinish comes last.
 */
public abstract class CacheResponseHandler<T> extends ResponseHandler<T> {
    private String cacheKey;
    private boolean useCache;

    public abstract void onCacheSuccess(T response);

    public abstract void onCacheFailure(Throwable throwable);

    public abstract void onNetworkSuccess(int statusCode, Header[] headers, String rawResponse, T response);

    public abstract void onNetworkFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, T errorResponse);

    /**
     * Set by RestClient before the request is sent. Without useCache no cached copy is handed
     * over, but a successful reply is still stored.
     */
    void setCache(String cacheKey, boolean useCache) {
        this.cacheKey = cacheKey;
        this.useCache = useCache;
    }

    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == START_MESSAGE && useCache) {
            deliverCache();
        }
    }

    private void deliverCache() {
        T response;
        try {
            String raw = RestClient.readCache(cacheKey);
            if (raw == null) {
                throw new FileNotFoundException("no cache for " + cacheKey);
            }
            response = parse(raw);
            if (response == null) {
                throw new JsonParseException("empty cache for " + cacheKey);
            }
        } catch (IOException | JsonParseException e) {
            onCacheFailure(e);
            return;
        }
        onCacheSuccess(response);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String rawResponse, T response) {
        if (((BaseResponse) response).isSuccess()) {
            RestClient.writeCache(cacheKey, rawResponse);
        }
        onNetworkSuccess(statusCode, headers, rawResponse, response);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, T errorResponse) {
        onNetworkFailure(statusCode, headers, throwable, rawResponse, errorResponse);
    }
}
