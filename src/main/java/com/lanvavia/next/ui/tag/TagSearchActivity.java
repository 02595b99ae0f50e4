/*
 * Lets the user pick or type a tag title and hands it back as the activity result. Each text
 * change records currentQuery and shows the typed text alone as the new-tag row. For non-empty
 * text it also posts tag/search, and a reply replaces the rows only if it matches the text still
 * in the box. A tap on a row, or the keyboard action with non-empty text, calls returnTag, which
 * sets RESULT_OK and finishes. TagTitleAdapter keeps the typed text and the found titles apart, so
 * row positions map back to a title through getTitle.
 */
package com.lanvavia.next.ui.tag;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.lanvavia.next.R;
import com.lanvavia.next.model.TagInfo;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.net.api.TagSearch;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.util.recyclerview.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Picks a tag for a card. Typing lists the existing tags that contain the text; a listed tag, or
 * the typed text itself as a new tag, goes back to the caller as the String extra "taginfo".
 */
public class TagSearchActivity extends BaseActivity {

    private View mBackView;
    private EditText mInputView;
    private RecyclerView mRecyclerView;

    private TagTitleAdapter adapter;
    /**
     * The text of the latest search. A reply for any other text is stale and dropped.
     */
    private String currentQuery;

    @Override
    protected void init() {
        super.init();
        // A new adapter has no typed text and no titles, so it shows zero rows.
        adapter = new TagTitleAdapter();
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_tag_search;
    }

    @Override
    protected void initPageView() {
        mBackView = findViewById(R.id.searchbar_back);
        mInputView = (EditText) findViewById(R.id.searchbar_input);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(adapter);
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
                String query = s.toString().trim();
                // Set before any request, and for empty text too, so a reply for earlier text is
                // then stale.
                currentQuery = query;
                // Dropping old hits right away keeps results for earlier text from staying on
                // screen while the new request runs.
                adapter.setTitles(query, new ArrayList<String>());
                if (!TextUtils.isEmpty(query)) {
                    searchTags(query);
                }
            }
        });
        mInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard action returns the typed text as it stands, whether or not it
                // matches a found tag.
                String title = mInputView.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.shortT(mContext, R.string.card_edit_empty);
                } else {
                    returnTag(title);
                }
                return true;
            }
        });
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View v, int position, long id) {
                // A null title, for a position outside the rows, is ignored.
                String title = adapter.getTitle(position);
                if (title != null) {
                    returnTag(title);
                }
            }
        });
    }

    private void searchTags(final String query) {
        RequestParams params = new RequestParams();
        // The typed text goes as the "title" form field.
        params.put("title", query);
        RestClient.post("tag/search", params, new ResponseHandler<TagSearch.Response>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, TagSearch.Response response) {
                // A stale, failed or model-less reply leaves the rows as afterTextChanged set
                // them: only the new-tag row.
                if (query.equals(currentQuery) && response != null && response.isSuccess()
                        && response.models != null) {
                    List<String> titles = new ArrayList<>();
                    for (TagInfo tag : response.models) {
                        // Null tags and blank titles are skipped, so no empty row is offered.
                        if (tag != null && !TextUtils.isEmpty(tag.getTitle())) {
                            titles.add(tag.getTitle());
                        }
                    }
                    // Passing the query again recomputes whether the new-tag row still appears
                    // against the found titles.
                    adapter.setTitles(query, titles);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse,
                                  TagSearch.Response response) {
                // The typed text stays offered as a new tag.
            }
        });
    }

    private void returnTag(String title) {
        Intent data = new Intent();
        data.putExtra("taginfo", title);
        // Only the title string is returned; no tag id goes back.
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Row 0 offers the typed text as a new tag, unless a found tag has exactly that title; the
     * found tags follow.
     */
    private static class TagTitleAdapter extends RecyclerView.Adapter<TagTitleAdapter.TitleViewHolder> {

        private String newTitle;
        private List<String> titles = new ArrayList<>();

        /**
         * The found titles are copied into this adapter's own list, which is never replaced.
         */
        public void setTitles(String typed, List<String> found) {
            titles.clear();
            titles.addAll(found);
            // If "drama" is typed and "drama" and "dramatic" are found, there is no new row. If
            // only "dramatic" is found, row 0 offers "drama". The match is exact and
            // case-sensitive.
            newTitle = (TextUtils.isEmpty(typed) || found.contains(typed)) ? null : typed;
            notifyDataSetChanged();
        }

        /**
         * Null for a position outside the rows.
         */
        public String getTitle(int position) {
            // With a new-tag row, later positions shift down by one: position 1 maps to titles
            // index 0.
            if (newTitle != null) {
                if (position == 0) {
                    return newTitle;
                }
                position--;
            }
            return (position >= 0 && position < titles.size()) ? titles.get(position) : null;
        }

        @Override
        public int getItemCount() {
            // The count includes one extra row while a new title is offered.
            return titles.size() + (newTitle != null ? 1 : 0);
        }

        @Override
        public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_tag_search_item, parent, false);
            return new TitleViewHolder(v);
        }

        @Override
        public void onBindViewHolder(TitleViewHolder holder, int position) {
            String title = getTitle(position);
            // Row 0 formats the typed title into the tagsearch_new string; the other rows show the
            // title bare.
            if (newTitle != null && position == 0) {
                holder.titleView.setText(String.format(
                        holder.titleView.getResources().getString(R.string.tagsearch_new), title));
            } else {
                holder.titleView.setText(title);
            }
        }

        static class TitleViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            public TitleViewHolder(View v) {
                super(v);
                // The cast requires the item layout's root view to be a TextView.
                titleView = (TextView) v;
            }
        }
    }
}
