/*
 * Fetches tag totals from the server once and shows them in two text views. process calls
 * loadCount, which posts an empty parameter set to the count endpoint; a successful response goes
 * to showCount, which writes totalCount and uniqueCount into the injected views.
 */
package com.lanvavia.next.ui.tag;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.lanvavia.next.R;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.net.api.TagCount;
import com.lanvavia.next.ui.common.BaseActivity;

import org.apache.http.Header;

public class TagCountActivity extends BaseActivity {
    @InjectView(R.id.totalcount_text)
    TextView totalCountView;

    @InjectView(R.id.uniquecount_text)
    TextView uniqueCountView;

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_tag_list;
    }

    @Override
    protected void initPageView() {

    }

    @Override
    protected void initPageViewListener() {}

    @Override
    protected void process(Bundle savedInstanceState) {
        loadCount();
    }

    private void loadCount() {
        RequestParams params = new RequestParams();
        RestClient.post("tag-weibo/count", params, new ResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content, Object data) {
                TagCount.Response resp = (TagCount.Response) data;
                handleFailure(statusCode, headers, error, content, resp);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, Object data) {
                TagCount.Response resp = (TagCount.Response) data;
                handleSuccess(statusCode, headers, content, resp);
            }

            public void handleSuccess(int statusCode, Header[] headers, String content, TagCount.Response resp) {
                // An unsuccessful response changes nothing, so the views keep the text from the
                // layout.
                if (resp.isSuccess()) {
                    showCount(resp);
                }
            }

            // Network failures are ignored as well: no message is shown and no retry is made.
            public void handleFailure(int statusCode, Header[] headers, Throwable error, String content, TagCount.Response resp) {}
        });
    }

    private void showCount(TagCount.Response resp) {
        // Each count fills the %d of its labelled format string, formatted with the default
        // locale.
        totalCountView.setText(String.format("标签总数: %d", resp.totalCount));
        uniqueCountView.setText(String.format("独立标签: %d", resp.uniqueCount));
    }
}
