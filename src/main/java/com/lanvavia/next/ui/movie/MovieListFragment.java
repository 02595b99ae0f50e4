/*
 * Loads the movie feed of one type page by page into a pull-to-refresh list. The first time the
 * page is visible, a pull-down and a scroll to the end all go through loadPage. Its type code
 * chooses between restarting at page 1 and asking for the page after currentPage. showPage then
 * replaces or appends items in the list the adapter shares, and sets the footer from the reply's
 * page count. A failed or unusable reply only stops the spinners and shows a toast, so the list
 * and currentPage stay as they were.
 */
package com.lanvavia.next.ui.movie;

import android.view.View;

import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.lanvavia.next.R;
import com.lanvavia.next.model.FeedInfo;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.net.api.FeedList;
import com.lanvavia.next.ui.common.BaseFragment;
import com.lanvavia.next.ui.weibo.WeiboHelper;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.view.DRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * One page of the movie tab: the paged "feed/list" of one feed type (1 cinema, 2 internet,
 * 3 classics, from the "feed_type" argument). A tap opens the movie's detail.
 */
public class MovieListFragment extends BaseFragment {

    private DRecyclerView mDRecyclerView;

    private int feedType;
    /**
     * The adapter holds this same list, so changes here show after a notify.
     */
    private List<FeedInfo> feeds = new ArrayList<>();
    private MovieListAdapter adapter;
    /**
     * Last page shown. A first load or refresh resets it to 1; a load-more raises it only when
     * items arrive, so an empty or failed load-more asks for the same page again.
     */
    private int currentPage;

    @Override
    protected void init() {
        super.init();
        // Without arguments, or without the "feed_type" key, the feed type falls back to 1.
        feedType = getArguments() != null ? getArguments().getInt("feed_type", 1) : 1;
        // The adapter is built before any view exists and wraps feeds from the start; initPageView
        // only attaches it.
        adapter = new MovieListAdapter(feeds);
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.fragment_movie_list;
    }

    @Override
    protected void initPageView(View rootView) {
        mDRecyclerView = ButterKnife.findById(rootView, R.id.recycler);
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
                // Type 1 restarts at page 1 and replaces the items.
                loadPage(1);
            }

            @Override
            public void onLoadMore() {
                // Type 2 asks for the page after currentPage and appends.
                loadPage(2);
            }
        });
        adapter.setOnItemClickListener(new MovieListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position indexes feeds directly, since the adapter shows that same list in
                // order.
                FeedInfo feed = feeds.get(position);
                // The detail screen needs at least one of the two ids.
                if (feed.getMovieId() != 0 || feed.getDoubanId() != 0) {
                    new WeiboHelper(mContext).startMovieDetail(feed.getMovieId(), feed.getDoubanId(),
                            feed.getTitle());
                }
            }
        });
    }

    @Override
    public void onPageFirstVisible() {
        super.onPageFirstVisible();

        mDRecyclerView.promptLoading();
        // Type 0 takes the same path as a refresh: page 1, replacing items.
        loadPage(0);
    }

    // type: 0 = first load, 1 = refresh, 2 = load more
    private void loadPage(final int type) {
        // Types 0 and 1 keep this default of 1; only type 2 computes a later page.
        int page = 1;
        switch (type) {
            case 0:
            case 1:
                // The reset happens when the request goes out, before any reply arrives.
                currentPage = 1;
                break;
            case 2:
                // With currentPage 3 this asks for page 4; currentPage itself only rises in
                // showPage once items arrive.
                page = currentPage + 1;
                break;
        }

        RequestParams params = new RequestParams();
        params.put("feed_type", feedType);
        // The page number goes into the URL and the feed type goes as a form field.
        RestClient.post(RestClient.getPageUrl("feed/list", page), params,
                new ResponseHandler<FeedList.Response>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse,
                                  FeedList.Response response) {
                // A reply that parses but reports failure, or carries no models, takes the failure
                // path.
                if (response != null && response.isSuccess() && response.models != null) {
                    showPage(response, type);
                } else {
                    // The failure path reads neither the throwable nor the reply, so passing null
                    // here is harmless.
                    onFailure(statusCode, headers, null, rawResponse, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawResponse, FeedList.Response response) {
                // Both indicators are stopped, because this handler does not check which kind of
                // load it was.
                mDRecyclerView.setRefreshing(false);
                mDRecyclerView.setLoading(false);
                ToastUtils.shortT(mContext, R.string.net_failure);
            }
        });
    }

    private void showPage(FeedList.Response response, int type) {
        switch (type) {
            case 0:
            case 1:
                // An empty page 1 keeps the items already shown.
                if (response.models.size() > 0) {
                    // Clearing and refilling keeps the same list object that the adapter holds.
                    feeds.clear();
                    feeds.addAll(response.models);
                    adapter.notifyDataSetChanged();
                }
                mDRecyclerView.setRefreshing(false);
                break;
            case 2:
                if (response.models.size() > 0) {
                    currentPage++;
                    // New rows go after the old ones: with 20 shown and 10 arriving, rows 20 to 29
                    // are inserted.
                    int start = feeds.size();
                    feeds.addAll(response.models);
                    adapter.notifyItemRangeInserted(start, response.models.size());
                }
                mDRecyclerView.setLoading(false);
                break;
        }

        // A pageCount of 0 or less shows the empty prompt even if older items are still listed.
        // For example, page 2 of 5 enables load-more, while page 5 of 5 shows the end.
        if (response.pageCount <= 0) {
            mDRecyclerView.promptEmpty();
        } else if (currentPage < response.pageCount) {
            mDRecyclerView.setLoadMoreEnabled(true);
        } else {
            mDRecyclerView.promptEnd();
        }
    }

}
