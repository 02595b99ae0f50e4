/*
 * Lets the user type text, posts it to the "weibo/search" endpoint and shows the matching weibos
 * as cards in a two-column grid. The editor action trims the input and rejects empty text with a
 * toast; otherwise it starts the search and hides the keyboard. The response handler shows the
 * LoadView while the request runs, replaces the adapter's list on a good reply and shows a
 * network-error toast otherwise. Tapping a card opens CardPagerActivity with the full result list
 * and the tapped index.
 */
package com.lanvavia.next.ui.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.next.R;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.net.api.WeiboListByContent;
import com.lanvavia.next.ui.card.CardPagerActivity;
import com.lanvavia.next.ui.card.CardViewHolder;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.util.CommonUtils;
import com.lanvavia.next.util.PixelUtil;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.view.LoadView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CardSearchActivity extends BaseActivity {
    @InjectView(R.id.searchbar_back)
    View mBackView;
    @InjectView(R.id.searchbar_input)
    EditText mInputView;
    @InjectView(R.id.loadview)
    LoadView mLoadView;
    @InjectView(R.id.recycler)
    RecyclerView mRecyclerView;

    private SearchResultAdapter searchAdapter;

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_card_search;
    }

    @Override
    protected void initPageView() {
        mInputView.setHint(R.string.card_edit_empty);
        mInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String content = mInputView.getText().toString().trim();
                if (isContentValid(content)) {
                    searchWeibo(content);
                    CommonUtils.hideSoftInput(mContext, mInputView);
                } else {
                    ToastUtils.shortT(mContext, R.string.card_edit_empty);
                }
                return true;
            }
        });
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // Every card gets 4dp below it; even positions, the left column, get 2dp on the right and
        // odd positions 2dp on the left, giving a 4dp gap between columns. Example: position 4 is
        // in the left column and gets right = 2dp.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                outRect.top = 0;
                outRect.bottom = PixelUtil.dp2px(4);
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.right = PixelUtil.dp2px(2);
                } else {
                    outRect.left = PixelUtil.dp2px(2);
                }
            }
        });
        searchAdapter = new SearchResultAdapter();
        mRecyclerView.setAdapter(searchAdapter);
    }

    private boolean isContentValid(String content) {
        return !TextUtils.isEmpty(content);
    }

    private void searchWeibo(String content) {
        RestClient.cancelAllRequests(true);
        RequestParams params = new RequestParams();
        params.put("content", content);
        RestClient.post(mContext, "weibo/search", params, new ResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String responseString, Object data) {
                // Both callbacks cast data to WeiboListByContent.Response, so the handler must
                // deliver that type or the cast throws.
                handleFailure(statusCode, headers, e, responseString, (WeiboListByContent.Response) data);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object data) {
                handleSuccess(statusCode, headers, response, (WeiboListByContent.Response) data);
            }

            @Override
            public void onStart() {
                mLoadView.loading();
            }

            @Override
            public void onFinish() {
                mLoadView.close();
            }

            public void handleSuccess(int statusCode, Header[] headers, String response, WeiboListByContent.Response data) {
                // Success needs both the isSuccess flag and a non-null models list; anything else
                // goes to handleFailure with no Throwable, so a rejected search shows the same
                // toast as a network error.
                if (data.isSuccess() && data.models != null) {
                    searchAdapter.setWeibos(data.models);
                } else {
                    handleFailure(statusCode, headers, null, response, data);
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable e, String responseString, WeiboListByContent.Response data) {
                // Shows the same toast whatever the status code or cause.
                ToastUtils.shortT(mContext, R.string.net_failure);
            }
        });
    }

    static class SearchResultAdapter extends RecyclerView.Adapter {
        private ArrayList<WeiboInfo> weibos = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCardViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCardViewHolder((CardViewHolder) holder, position);
        }

        /**
         * Copies into the adapter's own list, clearing it first, so each search replaces the
         * previous results instead of adding to them.
         */
        public void setWeibos(List<WeiboInfo> weibos) {
            this.weibos.clear();
            this.weibos.addAll(weibos);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return weibos.size();
        }

        public CardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
            return CardViewHolder.createViewHolder(parent);
        }

        /**
         * The index captured at bind time and the adapter's whole ArrayList are put in the intent
         * as "position" and "weiboinfo_list".
         */
        public void bindCardViewHolder(CardViewHolder holder, final int position) {
            final WeiboInfo weiboInfo = weibos.get(position);
            ImageLoader.getInstance().displayImage(weiboInfo.getStageThumbwideUrl(), holder.imageView);
            holder.likeView.setText(String.valueOf(weiboInfo.getLikeCount()));
            holder.contentView.setText(weiboInfo.getContent());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = holder.itemView.getContext();
                    Intent intent = new Intent(context, CardPagerActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("weiboinfo_list", weibos);
                    context.startActivity(intent);
                }
            });
        }
    }
}
