/*
 * Shows one post with its paged comment list and a box for adding a comment. The post arrives in
 * the intent and is placed in the adapter by init. Comments are fetched from "comment/list" on
 * start, pull-to-refresh and load-more, and showComments merges each reply and decides whether
 * more pages remain. Sending posts to "comment/create" and is guarded by isSending; on success it
 * clears the input and reloads comments from the first page. currentPage and isSending are shared
 * between the request callbacks and the UI handlers.
 */
package com.lanvavia.next.ui.weibo;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.lanvavia.next.R;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.net.BaseResponse;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.net.api.CommentList;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.util.AccountUtils;
import com.lanvavia.next.util.CommonUtils;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.view.DRecyclerView;

import org.apache.http.Header;

public class WeiboDetailActivity extends BaseActivity {

    @InjectView(R.id.recycler) DRecyclerView mDRecyclerView;
    @InjectView(R.id.input) EditText inputView;
    @InjectView(R.id.btn_ok) View commentButton;

    private WeiboHelper weiboHelper;
    private WeiboDetailAdapter adapter;
    private WeiboInfo weiboInfo;
    private String stageUrl;
    /**
     * currentPage counts pages already shown and stays 0 until a first page with comments arrives.
     */
    private int stageId, currentPage;
    /**
     * True between a send request's onStart and onFinish, and blocks a second send.
     */
    private boolean isSending;

    @Override
    protected void init() {
        super.init();
        stageId = getIntent().getIntExtra("stage_id", 0);
        stageUrl = getIntent().getStringExtra("stage_url");
        // The post must be present, because loadComments and createComment both read its id.
        weiboInfo = (WeiboInfo) getIntent().getSerializableExtra("weiboinfo");
        weiboHelper = new WeiboHelper(this);
        adapter = new WeiboDetailAdapter(weiboHelper);
        // The post is set before any comments, so until loading completes the list shows only the
        // post as row 0.
        adapter.setWeiboData(weiboInfo, stageUrl);
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_weibo_detail;
    }

    @Override
    protected void initPageView() {
        mDRecyclerView.setRefreshColorSchemeResources(R.color.main);
        mDRecyclerView.setHasFixedSize(true);
        mDRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initPageViewListener() {
        mDRecyclerView.setOnLoadListener(new DRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                loadComments(1);
            }

            @Override
            public void onLoadMore() {
                loadComments(2);
            }
        });
        mDRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Starting a drag hides the keyboard for whichever view holds focus.
                    CommonUtils.hideSoftInput(mContext, getWindow().getCurrentFocus());
                }
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text keeps the send button disabled, matching the trim in
                // submitComment.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    commentButton.setEnabled(true);
                } else {
                    commentButton.setEnabled(false);
                }
            }
        });
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, including Enter, sends; returning true consumes the event.
                submitComment();
                return true;
            }
        });
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                submitComment();
            }
        });
    }

    private void submitComment() {
        String content = inputView.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            createComment(content);
        } else {
            ToastUtils.shortT(mContext, R.string.weibo_detail_input_empty);
        }
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        loadComments(0);
    }

    // mode: 0 = initial load, 1 = refresh, 2 = load more
    private void loadComments(final int mode){
        // Modes 0 and 1 fetch page 1; currentPage goes back to 1 when that page replaces the
        // comments. Mode 2 fetches currentPage + 1, but currentPage only advances in showComments
        // after a successful reply. With currentPage 3, load-more requests page 4, and a failed
        // attempt retries page 4 next time.
        int page = 1;
        switch (mode) {
            case 0:
            case 1:
                break;
            case 2:
                page = currentPage + 1;
                break;
            default:
                break;
        }
        RequestParams params = new RequestParams();
        params.put("weibo_id", weiboInfo.getId());
        String url = RestClient.getPageUrl("comment/list", page);
        RestClient.post(url, params, new ResponseHandler<CommentList.Response>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content,
                                  CommentList.Response res) {
                // A reply counts only if it parsed, reports success and carries a model list.
                // Anything else goes through onFailure with a null error, so the indicators stop
                // the same way.
                if (res != null && res.isSuccess() && res.models != null) {
                    showComments(res, mode);
                } else {
                    onFailure(statusCode, headers, null, content, res);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content,
                                  CommentList.Response res) {
                // Clears both the refresh and load-more indicators, whichever mode ran.
                mDRecyclerView.setRefreshing(false);
                mDRecyclerView.setLoading(false);
                ToastUtils.shortT(mContext, R.string.net_failure);
            }
        });
    }

    private void showComments(CommentList.Response res, int mode) {
        switch (mode) {
            case 0:
            case 1:
                // An empty first page leaves the shown comments and currentPage unchanged.
                if (res.models.size() > 0) {
                    currentPage = 1;
                    adapter.setCommentData(res.models);
                }
                mDRecyclerView.setRefreshing(false);
                break;
            case 2:
                if (res.models.size() > 0) adapter.addCommentData(res.models);
                // Advances even when the page came back empty, so that page still counts toward
                // pageCount.
                currentPage++;
                mDRecyclerView.setLoading(false);
                break;
            default:
                break;
        }

        // Load-more stays on while pages remain. With currentPage 2 and pageCount 3 it is enabled,
        // and at 3 of 3 it is turned off. If no comments have arrived, currentPage is 0, so any
        // pageCount of 1 or more enables it.
        if (currentPage < res.pageCount) {
            mDRecyclerView.setLoadMoreEnabled(true);
        } else {
            mDRecyclerView.setLoadMoreEnabled(false);
        }
    }

    private void createComment(String content) {
        // Drops the call while an earlier send is in flight, as marked between onStart and
        // onFinish.
        if (isSending) return;
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(mContext));
        params.put("weibo_id", weiboInfo.getId());
        // author_id is the post's creator, not the user writing the comment.
        params.put("author_id", weiboInfo.getCreatedBy());
        params.put("content", content);
        RestClient.post("comment/create", params, new ResponseHandler<BaseResponse>() {

            @Override
            public void onStart() {
                isSending = true;
                showLoadingDialog(R.string.sending);
            }

            @Override
            public void onFinish() {
                // Resets the send flag and the dialog when the request ends, so another send is
                // allowed.
                isSending = false;
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content,
                                  BaseResponse response) {
                // On success the box is cleared, the keyboard hidden and the comments reloaded in
                // mode 0 so the new comment shows from page 1.
                if (response.isSuccess()) {
                    ToastUtils.shortT(mContext, R.string.send_success);
                    inputView.setText("");
                    CommonUtils.hideSoftInput(mContext, inputView);
                    loadComments(0);
                } else {
                    ToastUtils.shortT(mContext, R.string.net_failure);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content,
                                  BaseResponse response) {
                ToastUtils.shortT(mContext, R.string.net_failure);
            }
        });
    }
}
