/*
 * Shows a movie's photos, parsed out of an HTML photo page, and opens StageCreateByNetworkActivity
 * for the one tapped. init reads the ids, name and photo kind from the fragment arguments,
 * initPageView sets spacing and the adapter, and initPageViewListener routes refresh, load more
 * and taps. Every fetch goes through loadPhotos with a mode (0 first, 1 refresh, 2 more), which
 * builds the URL, gets the page as text and hands it to onPhotosLoaded. The photos list is shared
 * state: its size sets the paging offset and its indices back item taps.
 */
package com.lanvavia.next.ui.stage;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanvavia.next.R;
import com.lanvavia.next.model.DoubanMoviePhoto;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.ui.common.BaseFragment;
import com.lanvavia.next.util.PixelUtil;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.util.recyclerview.ItemClickSupport;
import com.lanvavia.next.view.DRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class StagePhotoFragment extends BaseFragment {
    private static final String PHOTO_URL_FORMAT = "http://movie.douban.com/subject/%d/photos?type=S&start=%d&sortby=vote&size=a&subtype=%s";
    private static final String SUBTYPE_OPEN = "o";
    private static final String SUBTYPE_CLOSED = "c";
    /**
     * Each match captures, in order, the data-id attribute value, the img src, and the text after
     * the prop div's opening tag; the lazy [\s\S]*? gaps may span lines, while each (.*) stays on
     * one line because . does not match line breaks.
     */
    private static final String PHOTO_PATTERN = "data-id=\"(.*)\">[\\s\\S]*?<img src=\"(.*)\"[\\s\\S]*?<div class=\"prop\">\\s*(.*)";

    @InjectView(R.id.recycler)
    DRecyclerView mDRecyclerView;

    private boolean isStage;
    private int movieId;
    private int doubanId;
    private String movieName;
    private StagePhotoAdapter adapter;
    /**
     * Rows currently shown; replaced by each non-empty first load or refresh, appended to by load
     * more, and its size is the next page's start offset.
     */
    private List<DoubanMoviePhoto> photos;

    @Override
    protected void init() {
        super.init();
        isStatistics = false;

        Bundle args = getArguments();
        // A missing is_stage argument counts as true, which makes buildPhotoUrl send SUBTYPE_OPEN.
        isStage = args.getBoolean("is_stage", true);
        movieId = args.getInt("movie_id");
        doubanId = args.getInt("douban_id");
        movieName = args.getString("movie_name");

        photos = new ArrayList<>();
        adapter = new StagePhotoAdapter();
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.fragment_stage_photo;
    }

    @Override
    protected void initPageView(View baseView) {
        mDRecyclerView.setRefreshColorSchemeResources(R.color.main, R.color.main_dark);
        mDRecyclerView.setHasFixedSize(true);
        mDRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Offsets repeat every four positions: 0 gets 6dp left and 3dp right, 1 and 2 get
                // 3dp on both sides, 3 gets 3dp left and 6dp right; position 9 gives mod4 1, so
                // 3dp and 3dp. A position of -1 gives mod4 -1 in Java, which matches no branch, so
                // only the top is set.
                int mod4 = position % 4;

                if (mod4 == 0) {
                    outRect.left = PixelUtil.dp2px(6);
                    outRect.right = PixelUtil.dp2px(3);
                } else if (mod4 == 1 || mod4 == 2) {
                    outRect.left = PixelUtil.dp2px(3);
                    outRect.right = PixelUtil.dp2px(3);
                } else if (mod4 == 3) {
                    outRect.left = PixelUtil.dp2px(3);
                    outRect.right = PixelUtil.dp2px(6);
                }

                outRect.top = PixelUtil.dp2px(6);
            }
        });
        mDRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initPageViewListener() {
        mDRecyclerView.setOnLoadListener(new DRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                loadPhotos(1);
            }

            @Override
            public void onLoadMore() {
                loadPhotos(2);
            }
        });
        ItemClickSupport.addTo(mDRecyclerView.getRecyclerView()).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                // Taps at positions outside photos, including negative ones, are ignored;
                // otherwise the tapped photo's gallery URL goes out with this fragment's movie_id
                // and movie_name.
                if (position >= 0 && position < photos.size()) {
                    Intent intent = new Intent(mContext, StageCreateByNetworkActivity.class);
                    intent.putExtra("movie_id", movieId);
                    intent.putExtra("movie_name", movieName);
                    intent.putExtra("image_url", photos.get(position).getGalleryUrl());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {}

    @Override
    public void onPageFirstVisible() {
        super.onPageFirstVisible();

        // The first fetch waits until the page first becomes visible rather than running in
        // process.
        loadPhotos(0);
    }

    // mode: 0 = first load, 1 = pull to refresh, 2 = load more
    private String buildPhotoUrl(int mode) {
        // Only load more offsets the request: with 40 photos loaded, mode 2 asks for start 40,
        // while modes 0 and 1 ask again from 0.
        int start = 0;
        switch (mode) {
            case 2:
                start = photos.size();
                break;
        }
        return String.format(PHOTO_URL_FORMAT, doubanId, start, isStage ? SUBTYPE_OPEN : SUBTYPE_CLOSED);
    }

    private void loadPhotos(final int mode) {
        RestClient.get(buildPhotoUrl(mode), new RequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                onPhotosLoaded(mode, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Both indicators are cleared because one handler serves refresh and load more;
                // the photos list is left as it was.
                mDRecyclerView.setRefreshing(false);
                mDRecyclerView.setLoading(false);
                ToastUtils.shortT(mContext, R.string.net_failure);
            }
        });
    }

    /**
     * A non-empty result in modes 0 and 1 replaces photos and hands it to the adapter, re-enabling
     * load more; an empty one keeps the old rows and shows the empty prompt. In mode 2 new items
     * are appended to photos, the list last passed to setData, and an empty page calls promptEnd.
     */
    private void onPhotosLoaded(int mode, String html) {
        List<DoubanMoviePhoto> list = parsePhotos(html);

        switch (mode) {
            case 0:
            case 1:
                if (list.size() > 0) {
                    photos = list;
                    adapter.setData(photos);
                    adapter.notifyDataSetChanged();

                    mDRecyclerView.setRefreshing(false);
                    mDRecyclerView.setLoadMoreEnabled(true);
                } else {
                    mDRecyclerView.setRefreshing(false);
                    mDRecyclerView.promptEmpty();
                }
                break;
            case 2:
                if (list.size() > 0) {
                    photos.addAll(list);
                    adapter.notifyDataSetChanged();

                    mDRecyclerView.setLoading(false);
                } else {
                    mDRecyclerView.promptEnd();
                }
                break;
        }
    }

    /**
     * find scans the whole HTML, so each non-overlapping match becomes one photo in page order;
     * HTML with no match gives an empty list, which onPhotosLoaded reads as an empty or final
     * page. The pattern is compiled again on each call.
     */
    private List<DoubanMoviePhoto> parsePhotos(String html) {
        List<DoubanMoviePhoto> list = new ArrayList<>();
        DoubanMoviePhoto photo;

        Pattern pattern = Pattern.compile(PHOTO_PATTERN);
        Matcher matcher = pattern.matcher(html);

        while (matcher.find()) {
            photo = new DoubanMoviePhoto();
            photo.id = matcher.group(1);
            photo.url = matcher.group(2);
            photo.prop = matcher.group(3);
            list.add(photo);
        }

        return list;
    }
}
