package com.lanvavia.next.util;

import android.content.Context;

import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.net.BaseResponse;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.net.api.AnalyticsShare;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * Records share actions on the server. The record is sent and forgotten: its outcome changes
 * nothing on screen.
 */
public class AnalyticsUtils {

    private static final String TAG = "AnalyticsUtils";

    /**
     * Records a share to platform ("save", "wechat", "moments", "weibo") that is not tied to a
     * weibo.
     */
    public static void share(Context context, String platform) {
        share(context, platform, null);
    }

    /**
     * Records a share of weibo to platform. A null weibo sends no weibo_id.
     */
    public static void share(Context context, final String platform, WeiboInfo weibo) {
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(context));
        params.put("platform", platform);
        if (weibo != null) {
            params.put("weibo_id", weibo.getId());
        }
        RestClient.post(AnalyticsShare.URL, params, new ResponseHandler<BaseResponse>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, BaseResponse response) {
                if (response == null || !response.isSuccess()) {
                    L.w(TAG, "share record refused: " + platform + ", " + rawResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse,
                                  BaseResponse errorResponse) {
                L.w(TAG, "share record failed: " + platform + ", status " + statusCode);
            }
        });
    }
}
