/*
 * Fragment that lists "liked you" notices for the signed-in user in a pull-to-refresh, load-more
 * list. The first visit, a pull and a scroll to the end all call loadPage with a type. loadPage
 * posts the paged request and hands a usable response to applyPage. applyPage replaces or extends
 * the adapter data, tracks currentPage, and uses the server's page count to set load-more or the
 * end and empty prompts. Tapping a row opens the liked card, and tapping an avatar opens the user.
 */
package com.lanvavia.next.ui.message;

import android.view.View;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.lanvavia.next.R;
import com.lanvavia.next.model.MessageInfo;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.net.api.NotiLikeList;
import com.lanvavia.next.ui.common.BaseFragment;
import com.lanvavia.next.ui.weibo.WeiboHelper;
import com.lanvavia.next.util.AccountUtils;
import com.lanvavia.next.util.recyclerview.OnItemClickListener;
import com.lanvavia.next.view.DRecyclerView;
import com.lanvavia.next.view.LoadView;

import org.apache.http.Header;

public class MessageLikeFragment extends BaseFragment {

    /**
     * Compared with the number of shown items once the last page is reached: a list shorter than
     * this has load-more turned off instead of showing an end prompt.
     */
    private static final int PAGE_SIZE = 5;

    @InjectView(R.id.recycler)
    DRecyclerView mDRecyclerView;
    @InjectView(R.id.loadview)
    LoadView loadView;

    private MessageLikeAdapter adapter;
    /**
     * Last page merged into the adapter; 0 until the first non-empty page arrives.
     */
    private int currentPage;
    private WeiboHelper weiboHelper;

    @Override
    protected void init() {
        super.init();
        adapter = new MessageLikeAdapter();
        weiboHelper = new WeiboHelper(mContext);
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.fragment_message_like;
    }

    @Override
    protected void initPageView(View rootView) {
        mDRecyclerView.setRefreshColorSchemeResources(R.color.main, R.color.main_dark);
        mDRecyclerView.setHasFixedSize(true);
        mDRecyclerView.addDividerItemDecoration();
        mDRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initPageViewListener() {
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
            public void onItemClick(View itemView, int position) {
                MessageInfo message = adapter.getItem(position);
                // Only notices whose weibo and stage are both present open a card; a tap on any
                // other notice does nothing.
                if (message.getWeibo() != null && message.getWeibo().getStage() != null) {
                    weiboHelper.startCardDetail(message.getWeibo().getMovieName(), message.getWeibo()
                            .getStage(), message.getWeibo());
                }
            }
        });
        adapter.setOnMessageClickListener(new OnMessageClickListener() {
            @Override
            public void onUserClick(int position) {
                weiboHelper.startUser(adapter.getItem(position).getUser());
            }
        });
    }

    @Override
    public void onPageFirstVisible() {
        super.onPageFirstVisible();
        // The first load runs from onPageFirstVisible rather than from init, as type 0.
        loadPage(0);
    }

    /**
     * Type 0 is the first load, 1 a refresh and 2 a load-more. Types 0 and 1 ask for page 1, and
     * type 2 asks for currentPage + 1. currentPage only changes once a non-empty page arrives
     * (back to 1 when page 1 replaces the list), so a failed request retries the same page.
     */
    private void loadPage(final int type) {
        int page = 1;
        switch (type) {
            case 0:
            case 1:
                break;
            case 2:
                page = currentPage + 1;
                break;
        }

        RequestParams params = new RequestParams();
        // The only parameter is the user id; the page number goes into the URL through getPageUrl.
        params.put("user_id", AccountUtils.getUserId(mContext));
        RestClient.post(RestClient.getPageUrl("noti-up/list", page), params, new ResponseHandler<NotiLikeList
                .Response>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, NotiLikeList.Response response) {
                // A response that is not a success, or that has no model list, is passed to
                // onFailure by hand with a null throwable.
                if (response.isSuccess() && response.models != null) {
                    applyPage(response, type);
                } else {
                    onFailure(statusCode, headers, null, rawResponse, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, NotiLikeList
                    .Response response) {
                mDRecyclerView.setRefreshing(false);
                mDRecyclerView.setLoading(false);
                // The full-screen retry view appears only while the list is empty; with items
                // shown, a failure just stops the spinners. A retry reloads as a first load, type
                // 0.
                if (adapter.getItemCount() == 0) {
                    loadView.noNetWork(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadView.loading();
                            loadPage(0);
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                // Closes the load view when the handler finishes.
                loadView.close();
            }
        });
    }

    private void applyPage(NotiLikeList.Response response, int type) {
        if (response.isSuccess() && response.models != null) {
            switch (type) {
                case 0:
                case 1:
                    // An empty first page or refresh leaves the current list and currentPage as
                    // they are.
                    if (response.models.size() > 0) {
                        currentPage = 1;
                        adapter.setData(response.models);
                    }
                    mDRecyclerView.setRefreshing(false);
                    break;
                case 2:
                    // An empty load-more page leaves currentPage unchanged, so the next scroll
                    // asks for the same page again.
                    if (response.models.size() > 0) {
                        currentPage++;
                        adapter.addData(response.models);
                    }
                    mDRecyclerView.setLoading(false);
                    break;
            }

            // A page count of zero or less means there are no notices at all, and the empty hint
            // is shown.
            if (response.pageCount <= 0) {
                loadView.noData(R.string.message_empty_hint);
            } else {
                // Example: with pageCount 3 and currentPage 1, load-more stays on. At currentPage
                // 3, a list of 4 items turns load-more off, while 5 or more items end with
                // promptEnd.
                if (currentPage < response.pageCount) {
                    mDRecyclerView.setLoadMoreEnabled(true);
                } else {
                    if (adapter.getItemCount() < PAGE_SIZE) {
                        mDRecyclerView.setLoadMoreEnabled(false);
                    } else {
                        mDRecyclerView.promptEnd();
                    }
                }
            }
        }
    }

}
