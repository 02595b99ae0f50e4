/*
 * Searches Douban's movie site for the typed title and lists the hits. When the box is empty, it
 * shows instead a saved history of picked movies. Each text change goes either to showHistory or
 * to search, which fetches the search page's HTML and has MovieSearchHelper turn it into movies.
 * currentQuery ties each reply to the text that asked for it. Both lists live in the adapter, and
 * showHistory mirrors which one it draws, so a tap maps to the right list. pickMovie puts the
 * movie at the top of the history, which is saved as Gson JSON in SharedPreferences, and then
 * opens the stills or detail screen.
 */
package com.lanvavia.next.ui.movie;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanvavia.next.R;
import com.lanvavia.next.model.DoubanMovieInfo;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.ui.stage.StagePhotoActivity;
import com.lanvavia.next.ui.weibo.WeiboHelper;
import com.lanvavia.next.util.CommonUtils;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.util.recyclerview.ItemClickSupport;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Searches Douban for a movie by title. With an empty box it lists the movies picked before. A
 * picked movie opens its stills for upload in add mode ("moviesearch_is_add"), otherwise its
 * detail.
 */
public class MovieSearchActivity extends BaseActivity {

    /**
     * The %s receives the URL-encoded query.
     */
    private static final String SEARCH_URL = "http://movie.douban.com/subject_search?search_text=%s";
    private static final String PREFS_NAME = "movie_search";
    private static final String KEY_HISTORY = "history";
    /**
     * Upper bound on saved picks; addHistory trims the oldest beyond it.
     */
    private static final int MAX_HISTORY = 10;

    private View mBackView;
    private EditText mInputView;
    private RecyclerView mRecyclerView;

    private boolean isAdd;
    private MovieSearchAdapter adapter;
    private MovieSearchHelper searchHelper;
    /**
     * Loaded once in init, shared with the adapter, and edited in place by addHistory.
     */
    private List<DoubanMovieInfo> historyList;
    /**
     * The same object is handed to the adapter; showMovies refills it in place rather than
     * replacing it.
     */
    private List<DoubanMovieInfo> movieList = new ArrayList<>();
    /**
     * Mirrors what the adapter shows, since the adapter has no getter for it.
     */
    private boolean showHistory = true;
    /**
     * The text of the latest search. A reply for any other text is stale and dropped.
     */
    private String currentQuery;

    @Override
    protected void init() {
        super.init();
        isAdd = getIntent().getBooleanExtra("moviesearch_is_add", false);
        searchHelper = new MovieSearchHelper();
        // loadHistory never returns null, so the adapter and addHistory can use the list directly.
        historyList = loadHistory();
        adapter = new MovieSearchAdapter();
        adapter.setHistoryList(historyList);
        adapter.setMovieList(movieList);
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_moviesearch;
    }

    @Override
    protected void initPageView() {
        mBackView = findViewById(R.id.searchbar_back);
        mInputView = (EditText) findViewById(R.id.searchbar_input);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(adapter);
        // Starts on the history view.
        showHistory();
    }

    @Override
    protected void initPageViewListener() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes text of only spaces count as empty, which brings back the
                // history.
                String query = s.toString().trim();
                if (TextUtils.isEmpty(query)) {
                    showHistory();
                } else {
                    // Every edit can fire a request. search drops text equal to the latest query,
                    // so a change that trims to the same string sends nothing.
                    search(query);
                }
            }
        });
        mInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String query = mInputView.getText().toString().trim();
                if (TextUtils.isEmpty(query)) {
                    ToastUtils.shortT(mContext, R.string.card_edit_empty);
                } else {
                    // After typing, this usually repeats the query afterTextChanged already sent
                    // and returns early, unless that search failed and cleared currentQuery. The
                    // keyboard is hidden either way.
                    search(query);
                    CommonUtils.hideSoftInput(mContext, mInputView);
                }
                // Returning true consumes every editor action, whatever its id.
                return true;
            }
        });
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View v, int position, long id) {
                // The flag picks which list the tapped row belongs to; the bounds check skips a
                // tap on a row that the list no longer has.
                List<DoubanMovieInfo> list = showHistory ? historyList : movieList;
                if (position >= 0 && position < list.size()) {
                    pickMovie(list.get(position));
                }
            }
        });
    }

    private void showHistory() {
        // Clearing the query drops any reply still on its way, and lets the same text be searched
        // again after the box was emptied.
        currentQuery = null;
        showHistory = true;
        adapter.setIsShowHistory(true);
        adapter.notifyDataSetChanged();
    }

    private void showMovies(List<DoubanMovieInfo> movies) {
        movieList.clear();
        movieList.addAll(movies);
        showHistory = false;
        adapter.setIsShowHistory(false);
        adapter.notifyDataSetChanged();
    }

    private void search(final String query) {
        // For example, "Alien" followed by "Alien " trims to the same text, so no second request
        // goes out.
        if (query.equals(currentQuery)) {
            return;
        }
        currentQuery = query;

        String url;
        try {
            // Encoding keeps spaces and non-ASCII titles valid in the URL. UTF-8 is always
            // available in Java, so the catch only rethrows.
            url = String.format(SEARCH_URL, URLEncoder.encode(query, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        // All input is in the URL, so the params are empty; the reply is taken as raw text for the
        // helper to parse.
        RestClient.get(url, new RequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A reply for text the user has since changed or cleared is ignored.
                if (query.equals(currentQuery)) {
                    showMovies(searchHelper.getMovieList(responseString));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (query.equals(currentQuery)) {
                    // Clears the mark, so submitting the same text again retries.
                    currentQuery = null;
                    ToastUtils.shortT(mContext, R.string.net_failure);
                }
            }
        });
    }

    private void pickMovie(DoubanMovieInfo movie) {
        // The pick is recorded in both modes, before leaving the screen.
        addHistory(movie);

        if (isAdd) {
            Intent intent = new Intent(mContext, StagePhotoActivity.class);
            intent.putExtra("douban_id", movie.id);
            // Only the Douban id is known here, so the app's own movie id is sent as 0.
            intent.putExtra("movie_id", 0);
            intent.putExtra("movie_name", movie.title);
            startActivity(intent);
        } else {
            // As in add mode, 0 stands for the unknown app movie id, and the Douban id identifies
            // the film.
            new WeiboHelper(mContext).startMovieDetail(0, movie.id, movie.title);
        }
    }

    /**
     * The picked movie moves to the top; the list keeps the latest MAX_HISTORY movies.
     */
    private void addHistory(DoubanMovieInfo movie) {
        // Walking backward lets removals happen without skipping the next element, and drops every
        // earlier entry with the same id.
        for (int i = historyList.size() - 1; i >= 0; i--) {
            if (historyList.get(i).id == movie.id) {
                historyList.remove(i);
            }
        }
        // Picking a new movie with 10 saved gives 11 entries, and the oldest is trimmed.
        // Re-picking the one at index 4 moves it to index 0 with the size unchanged.
        historyList.add(0, movie);
        while (historyList.size() > MAX_HISTORY) {
            historyList.remove(historyList.size() - 1);
        }
        // The whole list is rewritten each time; apply saves in the background.
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                .putString(KEY_HISTORY, new Gson().toJson(historyList))
                .apply();
        // While search results are shown the history is not drawn, so no refresh is needed.
        if (showHistory) {
            adapter.notifyDataSetChanged();
        }
    }

    private List<DoubanMovieInfo> loadHistory() {
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String json = preferences.getString(KEY_HISTORY, null);
        List<DoubanMovieInfo> list = null;
        if (json != null) {
            // The TypeToken carries the generic element type, so Gson builds DoubanMovieInfo
            // objects rather than maps.
            list = new Gson().fromJson(json, new TypeToken<List<DoubanMovieInfo>>() {
            }.getType());
        }
        // A missing key, or JSON that parses to null, yields an empty list.
        return list != null ? list : new ArrayList<DoubanMovieInfo>();
    }

}
