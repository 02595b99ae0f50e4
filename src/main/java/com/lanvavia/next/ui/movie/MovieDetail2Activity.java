/*
 * Screen listing the stills of one movie, opened with a movie id, a Douban id or both. With only a
 * Douban id, createMovie first obtains a movie id and name from the server, then starts the still
 * list. With a movie id, the movie info is fetched for its Douban id while the stills load at
 * once. Both ids are needed before the top bar's right button shows and can open
 * StagePhotoActivity. loadStages posts each paged request, and showStages applies it using
 * currentPage and the server's page count.
 */
package com.lanvavia.next.ui.movie;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.lanvavia.next.R;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.net.CacheResponseHandler;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.net.api.MovieGetInfo;
import com.lanvavia.next.net.api.MovieGetInfoByDouban;
import com.lanvavia.next.net.api.StageList;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.ui.stage.StagePhotoActivity;
import com.lanvavia.next.ui.weibo.WeiboHelper;
import com.lanvavia.next.util.AccountUtils;
import com.lanvavia.next.util.L;
import com.lanvavia.next.util.PixelUtil;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.util.recyclerview.ItemClickSupport;
import com.lanvavia.next.util.recyclerview.PauseOnScrollListener;
import com.lanvavia.next.view.DRecyclerView;
import com.lanvavia.next.view.LoadView;
import com.lanvavia.next.view.TopBar;

import org.apache.http.Header;

public class MovieDetail2Activity extends BaseActivity {

    @InjectView(R.id.topbar)
    TopBar mTopBar;
    @InjectView(R.id.recycler)
    DRecyclerView mDRecyclerView;
    @InjectView(R.id.loadview)
    LoadView mLoadView;

    /**
     * When only one id is passed, createMovie or loadMovieInfo fills in the other later; 0 means
     * not yet known.
     */
    private int movieId;
    private int doubanId;
    private String movieName;
    /**
     * Last still page merged into the adapter; 0 until a non-empty page arrives.
     */
    private int currentPage;
    private MovieDetail2Adapter adapter;

    @Override
    protected void init() {
        super.init();
        movieName = getIntent().getStringExtra("movie_name");
        doubanId = getIntent().getIntExtra("douban_id", 0);
        movieId = getIntent().getIntExtra("movie_id", 0);
        // The extras default to 0 when absent, so this throws when neither id was passed.
        if (doubanId == 0 && movieId == 0) {
            throw new IllegalArgumentException("doubanId and movieId cannot both be null");
        }
        adapter = new MovieDetail2Adapter();
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_moviedetail2;
    }

    @Override
    protected void initPageView() {
        mTopBar.setTitle(movieName);
        mDRecyclerView.setRefreshColorSchemeResources(R.color.main);
        mDRecyclerView.setHasFixedSize(true);
        mDRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each item gets 4dp above it and 2dp on one side, chosen by the parity of its
                // adapter position: position 0 gets 2dp on the right, position 1 on the left, and
                // position 2 on the right again.
                outRect.top = PixelUtil.dp2px(4);
                outRect.bottom = 0;
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.right = PixelUtil.dp2px(2);
                } else {
                    outRect.left = PixelUtil.dp2px(2);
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
                // The button acts only once both ids are known, matching the check in
                // updateRightViewVisibility.
                if (movieId > 0 && doubanId > 0) {
                    Intent intent = new Intent(mContext, StagePhotoActivity.class);
                    intent.putExtra("movie_id", movieId);
                    intent.putExtra("douban_id", doubanId);
                    intent.putExtra("movie_name", movieName);
                    startActivity(intent);
                }
            }
        });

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
        mDRecyclerView.addOnScrollListener(new PauseOnScrollListener(mImageLoader, false, true));
        ItemClickSupport.addTo(mDRecyclerView.getRecyclerView()).setOnItemClickListener(new ItemClickSupport
                .OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View v, int position, long id) {
                StageInfo stage = adapter.getItem(position);
                // A null still is ignored; the card opens with no weibo object.
                if (stage != null) {
                    new WeiboHelper(mContext).startCardDetail(stage.getMovieName(), stage, null);
                }
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        mLoadView.loading();
        // Example: launched with Douban id 42 and no movie id, createMovie runs and the stills
        // load only after it succeeds. With any positive movie id, the info and the stills load
        // together. In any other case the call only logs.
        if (movieId == 0 && doubanId > 0) {
            createMovie(doubanId);
        } else if (movieId > 0) {
            loadMovieInfo(movieId);
            loadStages(0);
        } else {
            L.d(TAG, "页面参数错误");
        }
    }

    /**
     * 如果仅从豆瓣id获取剧集，先调用此接口生成movie_id
     * @param doubanId 豆瓣id
     */
    private void createMovie(int doubanId) {
        RequestParams params = new RequestParams();
        params.put("douban_id", doubanId);
        RestClient.post("movie/create", params, new ResponseHandler<MovieGetInfoByDouban.Response>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, MovieGetInfoByDouban.Response response) {
                // On success, the server's movie id, which loadStages sends, and the name are
                // stored before the first stills load; otherwise the empty view is shown.
                if (response.isSuccess()) {
                    movieId = response.model.getId();
                    movieName = response.model.getName();
                    updateRightViewVisibility();
                    loadStages(0);
                } else {
                    mLoadView.noData(R.string.movie_detail_empty);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, MovieGetInfoByDouban
                    .Response response) {
                mLoadView.noNetWork(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mLoadView.loading();
                        // The retry reads the field, which holds the same Douban id that was
                        // passed to the first call.
                        createMovie(MovieDetail2Activity.this.doubanId);
                    }
                });
            }
        });
    }

    /**
     * 通过movie_id获取电影信息，以取得doubanId
     */
    private void loadMovieInfo(int movieId) {
        RequestParams params = new RequestParams();
        params.put("movie_id", movieId);
        // Both a cached and a network answer store the Douban id. A failure of either leaves
        // doubanId as it was, and the right button stays as it was.
        RestClient.postC(true, "movie/info", params, new CacheResponseHandler<MovieGetInfo.Response>() {
            @Override
            public void onCacheSuccess(MovieGetInfo.Response response) {
                doubanId = response.model.getDouban_id();
                updateRightViewVisibility();
            }

            @Override
            public void onCacheFailure(Throwable throwable) {
            }

            @Override
            public void onNetworkSuccess(int statusCode, Header[] headers, String rawResponse, MovieGetInfo.Response response) {
                doubanId = response.model.getDouban_id();
                updateRightViewVisibility();
            }

            @Override
            public void onNetworkFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, MovieGetInfo
                    .Response response) {
            }

        });
    }

    private void updateRightViewVisibility() {
        // This only ever shows the right view, never hides it; the view stays as it was until both
        // ids are positive.
        if (movieId > 0 && doubanId > 0) {
            mTopBar.showRightView(true);
        }
    }

    /**
     * Paging is the same as the type values: 0 first load, 1 refresh, 2 load-more. currentPage
     * changes only on a non-empty page (back to 1 when page 1 replaces the list), so a failed
     * request asks for the same page again.
     */
    private void loadStages(final int type) {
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
        // The movie id must be set by now; with only a Douban id, this call comes from
        // createMovie's success.
        params.put("user_id", AccountUtils.getUserId(mContext));
        params.put("movie_id", movieId);
        RestClient.post(RestClient.getPageUrl("stage/list", page), params, new ResponseHandler<StageList
                .Response>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, StageList.Response response) {
                // A null or unsuccessful response goes through onFailure with a null throwable, so
                // it is handled as a failure too.
                if (response != null && response.isSuccess() && response.models != null) {
                    response.bundleLikes();
                    showStages(response, type);
                } else {
                    onFailure(statusCode, headers, null, rawResponse, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, StageList
                    .Response response) {
                // Both the refresh and the load-more indicators are stopped, whatever the type.
                mDRecyclerView.setRefreshing(false);
                mDRecyclerView.setLoading(false);
                // The full-screen retry view is for the first load only; a failed refresh or
                // load-more keeps the stills shown.
                if (type != 0) {
                    ToastUtils.shortT(mContext, R.string.net_failure);
                    return;
                }
                mLoadView.noNetWork(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mLoadView.loading();
                        loadStages(0);
                    }
                });
            }
        });
    }

    private void showStages(StageList.Response response, int type) {
        switch (type) {
            case 0:
                // Case 0 closes the full-screen load view and then falls through into case 1, so a
                // first load and a refresh share the same data handling.
                mLoadView.close();
            case 1:
                // An empty page leaves the shown stills and currentPage untouched.
                if (response.models.size() > 0) {
                    currentPage = 1;
                    adapter.setData(response.models);
                }
                mDRecyclerView.setRefreshing(false);
                break;
            case 2:
                if (response.models.size() > 0) {
                    // Load-more advances currentPage only for a non-empty page, so an empty reply
                    // is asked for again as the same page next time.
                    currentPage++;
                    adapter.addData(response.models);
                }
                mDRecyclerView.setLoading(false);
                break;
        }

        // Example: with pageCount 3, after the first load currentPage is 1 and load-more is on;
        // two non-empty load-mores bring it to 3, and promptEnd shows. A count of zero or less
        // shows the empty prompt.
        if (response.pageCount <= 0) {
            mDRecyclerView.promptEmpty();
        } else {
            if (currentPage < response.pageCount) {
                mDRecyclerView.setLoadMoreEnabled(true);
            } else {
                mDRecyclerView.promptEnd();
            }
        }
    }

}
