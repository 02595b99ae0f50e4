/*
 * Shows a paged list of stage cards, taken from either a hot list or a newest list, with
 * pull-to-refresh and load-more. Every load goes through loadPage, where the type picks the page
 * to request and the endpoint. applyResponse then replaces or appends the adapter's items and
 * updates page and the load-more state. The top bar's right button flips hotMode, empties the list
 * and reloads from the start. Tapping a card opens CardDetailActivity with that card's stage.
 */
package com.lanvavia.next.ui.discover;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.lanvavia.next.R;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.net.api.StageNewList;
import com.lanvavia.next.ui.card.CardDetailActivity;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.util.AccountUtils;
import com.lanvavia.next.util.PixelUtil;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.util.recyclerview.ItemClickSupport;
import com.lanvavia.next.view.DRecyclerView;
import com.lanvavia.next.view.TopBar;

import org.apache.http.Header;

public class ShareActivity extends BaseActivity {

    @InjectView(R.id.topbar)
    TopBar mTopBar;
    @InjectView(R.id.recycler)
    DRecyclerView mDRecyclerView;
    /**
     * The last page number whose items were shown; it stays 0 until the first non-empty reply.
     */
    private int page;
    /**
     * Picks the endpoint. Replies also compare against it to drop those sent before a switch.
     */
    private boolean hotMode = true;
    private ShareAdapter adapter;

    @Override
    protected void init() {
        super.init();
        adapter = new ShareAdapter();
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initPageView() {
        mDRecyclerView.setRefreshColorSchemeResources(R.color.main);
        mDRecyclerView.setHasFixedSize(true);
        mDRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Even positions get 4 dp on the left and 2 dp on the right, and odd positions the
                // reverse. Positions 0 and 1 side by side therefore have 4 dp at the outer edges
                // and 2 + 2 dp between them.
                outRect.top = PixelUtil.dp2px(4);
                outRect.bottom = 0;
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.left = PixelUtil.dp2px(4);
                    outRect.right = PixelUtil.dp2px(2);
                } else {
                    outRect.left = PixelUtil.dp2px(2);
                    outRect.right = PixelUtil.dp2px(4);
                }
            }
        });
        mDRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initPageViewListener() {
        mTopBar.setListener(new TopBar.OnTopbarClickListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                hotMode = !hotMode;
                if (hotMode) {
                    mTopBar.setTitle(R.string.discover_share_title_hot);
                } else {
                    mTopBar.setTitle(R.string.discover_share_title_recently);
                }
                // The list is emptied before the reload, so items from the other mode are not
                // shown under the new title. page itself changes only when the reply arrives.
                adapter.clearData();
                loadPage(0);
            }
        });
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
        ItemClickSupport.addTo(mDRecyclerView.getRecyclerView()).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                Intent intent = new Intent(mContext, CardDetailActivity.class);
                // position comes from the click and indexes the adapter's current items.
                intent.putExtra("stageinfo", adapter.getItem(position).getStage());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        loadPage(0);
    }

    // type: 0 = initial load, 1 = pull to refresh, 2 = load more
    private void loadPage(final int type) {
        // The page to request. Load-more asks for this.page + 1, but this.page only changes in
        // applyResponse when items arrive (back to 1 when a first page replaces the list), so an
        // empty or failed request asks for the same page again.
        int page = 1;
        switch (type) {
            case 0:
            case 1:
                break;
            case 2:
                page = this.page + 1;
                break;
            default:
                break;
        }

        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(mContext));
        // Uses hot/list or new-stage/list depending on hotMode. A reply that comes after the mode
        // has been switched belongs to the old list and is dropped.
        final boolean requestHotMode = hotMode;
        RestClient.post(RestClient.getPageUrl(hotMode ? "hot/list" : "new-stage/list", page), params,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawResponse, Object response) {
                        handleSuccess(statusCode, headers, rawResponse, (StageNewList.Response) response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object response) {
                        handleFailure(statusCode, headers, throwable, rawResponse, (StageNewList.Response) response);
                    }

                    public void handleSuccess(int statusCode, Header[] headers, String rawResponse, StageNewList.Response parsedResponse) {
                        // A reply to a request made under the other mode ends here and leaves the
                        // views untouched.
                        if (requestHotMode != hotMode) return;
                        // parsedResponse may be null here, so it is checked before use. An
                        // unsuccessful reply, or one without a list, takes the failure path.
                        if (parsedResponse != null && parsedResponse.isSuccess() && parsedResponse.models != null) {
                            applyResponse(parsedResponse, type);
                        } else {
                            handleFailure(statusCode, headers, null, rawResponse, parsedResponse);
                        }
                    }

                    public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, StageNewList.Response parsedResponse) {
                        if (requestHotMode != hotMode) return;
                        // Both indicators are stopped because the failed request could have been
                        // either a refresh or a load-more.
                        mDRecyclerView.setRefreshing(false);
                        mDRecyclerView.setLoading(false);
                        ToastUtils.shortT(mContext, R.string.net_failure);
                    }
                });
    }

    private void applyResponse(StageNewList.Response parsedResponse, int type) {
        // Repeats handleSuccess's checks, so a null or unsuccessful reply, or one without a list,
        // changes nothing.
        if (parsedResponse != null && parsedResponse.isSuccess() && parsedResponse.models != null) {
            parsedResponse.bundleLikes();
            switch (type) {
                case 0:
                case 1:
                    // An empty first page keeps the current items and page. A non-empty one
                    // replaces the list and resets page to 1.
                    if (parsedResponse.models.size() > 0) {
                        page = 1;
                        adapter.setData(parsedResponse.models);
                    }
                    mDRecyclerView.setRefreshing(false);
                    break;
                case 2:
                    // page moves forward only on a non-empty reply: page 2 plus 5 items gives page
                    // 3. An empty reply leaves page as it is, so the next load-more asks for the
                    // same page.
                    if (parsedResponse.models.size() > 0) {
                        page++;
                        adapter.addData(parsedResponse.models);
                    }
                    mDRecyclerView.setLoading(false);
                    break;
                default:
                    break;
            }

            // update loadmore state
            if (parsedResponse.pageCount <= 0) {
                // A pageCount of zero or less means the list has no pages at all.
                mDRecyclerView.promptEmpty();
            } else if (page < parsedResponse.pageCount) {
                // More pages remain while page is below pageCount. At page 2 of 4, load-more stays
                // on; at page 4 of 4 it is turned off.
                mDRecyclerView.setLoadMoreEnabled(true);
            } else {
                mDRecyclerView.setLoadMoreEnabled(false);
            }

        }
    }

}
