/*
 * Shows a list of recommended weibo posts for the current user, fetched page by page from the
 * weibo/list-recommend endpoint. The first time the page becomes visible it triggers a first load,
 * and the recycler's refresh and load-more callbacks trigger the other two load types. loadPage
 * builds the request and passes the type on to showPage, which replaces or appends rows, moves the
 * page counter and chooses between the empty, more and end prompts. The page field is shared
 * state: only showPage changes it, and loadPage reads it to pick the next page.
 */
package com.lanvavia.next.ui.home;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.lanvavia.next.R;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.net.api.WeiboRecommend;
import com.lanvavia.next.ui.common.BaseFragment;
import com.lanvavia.next.ui.weibo.WeiboHelper;
import com.lanvavia.next.util.AccountUtils;
import com.lanvavia.next.util.PixelUtil;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.util.recyclerview.OnItemClickListener;
import com.lanvavia.next.view.DRecyclerView;

import org.apache.http.Header;

public class HotFragment extends BaseFragment {

    @InjectView(R.id.recycler)
    DRecyclerView mDRecyclerView;

    private HotAdapter adapter;

    /**
     * Number of the last page merged into the adapter; it stays 0 until a non-empty page 1
     * arrives.
     */
    private int page;

    @Override
    protected void init() {
        super.init();

        adapter = new HotAdapter();
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.fragment_hot2;
    }

    @Override
    protected void initPageView(View view) {
        mDRecyclerView.setRefreshColorSchemeResources(R.color.main, R.color.main_dark);
        mDRecyclerView.setHasFixedSize(true);
        mDRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets a 4dp top gap; even positions (0, 2, ...) get a 2dp right inset
                // and odd positions a 2dp left inset, so no item gets both.
                outRect.top = PixelUtil.dp2px(4f);
                outRect.bottom = 0;
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.right = PixelUtil.dp2px(2f);
                } else {
                    outRect.left = PixelUtil.dp2px(2f);
                }
            }
        });
        mDRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initPageViewListener() {
        // Both callbacks go through loadPage, and the number passed is the load type, not a page
        // number.
        mDRecyclerView.setOnLoadListener(new DRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }

            @Override
            public void onLoadMore() {
                loadPage(2);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked item's movie name and stage are passed along with the whole item to
                // open its detail card.
                WeiboInfo info = adapter.getItem(position);
                new WeiboHelper(mContext).startCardDetail(
                        info.getMovieName(), info.getStage(), info);
            }
        });
    }

    @Override
    public void onPageFirstVisible() {
        super.onPageFirstVisible();

        // Type 0 is handled like a refresh in loadPage and showPage; the only difference is this
        // loading prompt, shown first.
        mDRecyclerView.promptLoading();
        loadPage(0);
    }

    // type: 0 = first load, 1 = refresh, 2 = load more
    private void loadPage(final int type) {
        // Example: with page == 3 a load-more requests page 4, while types 0 and 1 always request
        // page 1.
        int loadPage = 1;
        switch (type) {
            case 0:
            case 1:
                // page is reset in showPage once page 1 replaces the list; until then a load-more
                // goes on from the rows shown.
                break;
            case 2:
                loadPage = page + 1;
                break;
            default:
                break;
        }

        RequestParams params = new RequestParams();
        // The current user's id is sent with every page request.
        params.put("user_id", AccountUtils.getUserId(mContext));
        RestClient.post(RestClient.getPageUrl("weibo/list-recommend", loadPage),
                params, new ResponseHandler<WeiboRecommend.Response>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse,
                                  WeiboRecommend.Response response) {
                // A response that reports no success, or has no model list, takes the same path as
                // a network failure, which also keeps showPage from reading a null list.
                if (response.isSuccess() && response.models != null) {
                    response.bundleLikes();
                    showPage(response, type);
                } else {
                    onFailure(statusCode, headers, null, rawResponse, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawResponse, WeiboRecommend.Response response) {
                // Both indicators are cleared because the failed call may have been a refresh or a
                // load-more; page is left unchanged, so the next load-more asks for the same page
                // again.
                mDRecyclerView.setRefreshing(false);
                mDRecyclerView.setLoading(false);
                ToastUtils.shortT(mContext, R.string.net_failure);
            }
        });
    }

    private void showPage(WeiboRecommend.Response response, int type) {
        switch (type) {
            case 0:
            case 1:
                // An empty page leaves the rows and page untouched, but the indicator below is
                // still stopped.
                if (response.models.size() > 0) {
                    page = 1;
                    adapter.setData(response.models);
                }

                mDRecyclerView.setRefreshing(false);

                break;
            case 2:
                if (response.models.size() > 0) {
                    page++;
                    this.adapter.addData(response.models);
                }

                mDRecyclerView.setLoading(false);

                break;
        }

        // Example: pageCount 5 with page 3 re-enables load-more, page 5 shows the end prompt, and
        // a pageCount of 0 or less shows the empty prompt whatever rows are shown.
        if (response.pageCount <= 0) {
            mDRecyclerView.promptEmpty();
        } else {
            if (page < response.pageCount) {
                mDRecyclerView.setLoadMoreEnabled(true);
            } else {
                mDRecyclerView.promptEnd();
            }
        }
    }

}
