/*
 * Looks up posts by their content, as a given viewer, over the app's RestClient and turns the
 * asynchronous call into a blocking one. search sends the request, collects models on success,
 * raises a flag in either callback, and waits up to 5 s for that flag.
 */
package com.lanvavia.next.ui.card;

import com.lanvavia.next.host.Host;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.net.api.WeiboListByContent;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/** Posts as the stand-in serves them, read through the app's own RestClient. */
public final class Cards {
    private Cards() {
    }

    public static List<WeiboInfo> search(String content, int viewer) {
        final List<WeiboInfo> found = new ArrayList<>();
        // A one-element array, because the anonymous handler can only capture effectively final
        // locals but still needs to flip the flag.
        final boolean[] done = {false};
        RequestParams params = new RequestParams();
        params.put("content", content);
        params.put("user_id", viewer);
        RestClient.post(WeiboListByContent.URL, params, new ResponseHandler<WeiboListByContent.Response>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String raw, WeiboListByContent.Response response) {
                found.addAll(response.models);
                done[0] = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String raw,
                                  WeiboListByContent.Response response) {
                done[0] = true;
            }
        });
        // The wait's result is ignored, so a failure or a timeout returns whatever was collected,
        // usually an empty list.
        Host.waitUntil(() -> done[0], 5000);
        return found;
    }

    /**
     * Returns the first match, or null when none is found; tests rely on the null to confirm a
     * deletion.
     */
    public static WeiboInfo find(String content, int viewer) {
        List<WeiboInfo> found = search(content, viewer);
        return found.isEmpty() ? null : found.get(0);
    }
}
