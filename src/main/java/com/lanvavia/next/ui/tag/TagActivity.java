/*
 * Lists the stages carrying one tag, fetched page by page from the server, and opens the card
 * detail of a tapped stage. The tag comes from the taginfo extra in init; initPageView titles the
 * top bar and sets up the list, and process starts the first load. loadStages posts the request
 * through a cache-aware handler, and both cached and network results end in showStages, which
 * updates the adapter, currentPage and the paging prompts. currentPage is the last page shown and
 * drives the next load-more request.
 */
package com.lanvavia.next.ui.tag;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.lanvavia.next.R;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.model.TagInfo;
import com.lanvavia.next.model.TagStageInfo;
import com.lanvavia.next.net.CacheResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.net.api.TagStageList;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.ui.weibo.WeiboHelper;
import com.lanvavia.next.util.AccountUtils;
import com.lanvavia.next.util.PixelUtil;
import com.lanvavia.next.util.recyclerview.ItemClickSupport;
import com.lanvavia.next.view.DRecyclerView;
import com.lanvavia.next.view.LoadView;
import com.lanvavia.next.view.TopBar;

import org.apache.http.Header;

public class TagActivity extends BaseActivity {
    @InjectView(R.id.topbar)
    TopBar mTopBar;

    @InjectView(R.id.recycler)
    DRecyclerView mDRecyclerView;

    @InjectView(R.id.loadview)
    LoadView mLoadView;

    private TagInfo tagInfo;
    /**
     * Starts at 0, so a load more before any page has arrived requests page 1.
     */
    private int currentPage;

    private TagAdapter adapter;

    @Override
    protected void init() {
        super.init();
        tagInfo = (TagInfo) getIntent().getSerializableExtra("taginfo");
        if (tagInfo == null) {
            finish();
        }
        adapter = new TagAdapter();
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_tag;
    }

    @Override
    protected void initPageView() {
        mTopBar.setTitle(tagInfo.getTitle());
        mDRecyclerView.setRefreshColorSchemeResources(R.color.main, R.color.main_dark);
        mDRecyclerView.setHasFixedSize(true);
        mDRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);

                // Even positions get 2dp on the right and odd ones 2dp on the left, each with 4dp
                // on top; position 5 is odd, so left 2dp. A position of -1 has remainder -1 and
                // falls into the else branch.
                if (position % 2 == 0) {
                    outRect.right = PixelUtil.dp2px(2);
                    outRect.top = PixelUtil.dp2px(4);
                    outRect.bottom = 0;
                } else {
                    outRect.left = PixelUtil.dp2px(2);
                    outRect.top = PixelUtil.dp2px(4);
                    outRect.bottom = 0;
                }
            }
        });
        mDRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initPageViewListener() {
        mDRecyclerView.setOnLoadListener(new DRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                loadStages(1);
            }

            @Override
            public void onLoadMore() {
                loadStages(2);
            }
        });
        ItemClickSupport.addTo(mDRecyclerView.getRecyclerView()).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                // Only rows that carry a stage open the detail; a tap on a row without one does
                // nothing.
                TagStageInfo info = adapter.getItem(position);
                StageInfo stageInfo = info.getStage();
                if (stageInfo != null) {
                    new WeiboHelper(mContext).startCardDetail(stageInfo.getMovieName(), stageInfo, null);
                }
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        loadStages(0);
    }

    // mode: 0 = first load, 1 = pull to refresh, 2 = load more
    private void loadStages(final int mode) {
        // First load and refresh request page 1; currentPage goes back to 1 in showStages when
        // that page replaces the rows. Load more requests currentPage + 1, but currentPage only
        // advances in showStages when items arrive, so an empty or failed request asks for the
        // same page next time. For example, currentPage 3 requests page 4.
        int page = 1;
        switch (mode) {
            case 0:
            case 1:
                break;
            case 2:
                page = currentPage + 1;
                break;
        }

        RequestParams params = new RequestParams();
        // The request carries the current user's id and the tag's id; 18 and page are passed to
        // getPageUrl to form the URL.
        params.put("user_id", AccountUtils.getUserId(mContext));
        params.put("tag_id", tagInfo.getId());

        RestClient.postC(RestClient.getPageUrl("tag-stage/list", 18, page), params, new CacheResponseHandler() {
            @Override
            public void onStart() {
                // Only the first load shows the full-screen loading view; refresh and load more
                // rely on the list's own indicators, while onFinish closes the view for every
                // mode.
                if (mode == 0) {
                    mLoadView.loading();
                }
            }

            @Override
            public void onFinish() {
                mLoadView.close();
            }

            @Override
            public void onCacheSuccess(Object data) {
                TagStageList.Response resp = (TagStageList.Response) data;
                handleCache(resp);
            }

            @Override
            public void onCacheFailure(Throwable error) {}

            @Override
            public void onNetworkSuccess(int statusCode, Header[] headers, String content, Object data) {
                TagStageList.Response resp = (TagStageList.Response) data;
                handleNetworkSuccess(statusCode, headers, content, resp);
            }

            @Override
            public void onNetworkFailure(int statusCode, Header[] headers, Throwable error, String content, Object data) {
                TagStageList.Response resp = (TagStageList.Response) data;
                handleNetworkFailure(statusCode, headers, error, content, resp);
            }

            public void handleCache(TagStageList.Response resp) {
                // Cached data is shown only on first load, so refresh and load more never replace
                // rows with a cached copy; a cache miss is ignored.
                if (mode == 0) {
                    showStages(resp, mode);
                }
            }

            public void handleNetworkSuccess(int statusCode, Header[] headers, String content, TagStageList.Response resp) {
                // A reply that is null, unsuccessful or has no models takes the failure path with
                // a null error, so it also stops the indicators and, on first load, shows the
                // retry screen.
                if (resp != null && resp.isSuccess() && resp.models != null) {
                    showStages(resp, mode);
                } else {
                    handleNetworkFailure(statusCode, headers, null, content, resp);
                }
            }

            public void handleNetworkFailure(int statusCode, Header[] headers, Throwable error, String content, TagStageList.Response resp) {
                // The retry screen appears only on first load. Refresh and load-more failures
                // leave the current list as it is and end their indicators.
                mDRecyclerView.setRefreshing(false);
                mDRecyclerView.setLoading(false);
                if (mode == 0) {
                    mLoadView.noNetWork(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retrying repeats the first load, loading view included.
                            loadStages(0);
                        }
                    });
                }
            }
        });
    }

    private void showStages(TagStageList.Response resp, int mode) {
        // The success check is repeated here because cached responses reach this method without
        // the check in handleNetworkSuccess.
        if (resp.isSuccess() && resp.models != null) {
            switch (mode) {
                case 0:
                case 1:
                    // An empty page keeps the existing rows and currentPage but still ends
                    // refreshing.
                    if (resp.models.size() > 0) {
                        currentPage = 1;
                        adapter.setData(resp.models);
                    }
                    mDRecyclerView.setRefreshing(false);
                    break;
                case 2:
                    if (resp.models.size() > 0) {
                        currentPage++;
                        // addData inserts after the current rows, so the adapter reports only the
                        // new range.
                        adapter.addData(resp.models);
                    }
                    mDRecyclerView.setLoading(false);
                    break;
            }

            // pageCount decides the footer: 0 or less shows the empty prompt, a currentPage below
            // pageCount enables load more, otherwise the end prompt. With pageCount 3, the first
            // load leaves currentPage 1 and load more on; two more non-empty loads reach 3 and
            // show the end.
            if (resp.pageCount <= 0) {
                mDRecyclerView.promptEmpty();
            } else {
                if (currentPage < resp.pageCount) {
                    mDRecyclerView.setLoadMoreEnabled(true);
                } else {
                    mDRecyclerView.promptEnd();
                }
            }
        }
    }
}
