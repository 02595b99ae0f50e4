package com.lanvavia.next.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvavia.next.R;
import com.lanvavia.next.util.PixelUtil;

/**
 * 下拉刷新 + RecyclerView + 加载更多。
 * The RecyclerView uses a GridLayoutManager whose column count comes from the XML attr
 * app:spanCount (default 1, a vertical list). The adapter given to setAdapter is wrapped, and the
 * wrapper adds one footer row after its items: the load-more prompt (loading, empty, end), which
 * spans all columns. When load more is enabled and the footer scrolls into view,
 * OnLoadListener.onLoadMore is called once; setLoading(false) allows the next call.
 */
public class DRecyclerView extends SwipeRefreshLayout {

    private static final int FOOTER_NONE = 0;
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_TEXT = 2;

    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup;
    private FooterAdapter mAdapter;
    private OnLoadListener mOnLoadListener;

    private boolean mLoadMoreEnabled;
    private boolean mLoading;
    private int mFooterState = FOOTER_NONE;
    private CharSequence mFooterText;

    public DRecyclerView(Context context) {
        this(context, null);
    }

    public DRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DRecyclerView);
        int spanCount = Math.max(1, a.getInt(R.styleable.DRecyclerView_spanCount, 1));
        a.recycle();

        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mLayoutManager = new GridLayoutManager(context, spanCount);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (isFooterPosition(position)) {
                    return mLayoutManager.getSpanCount();
                }
                return mSpanSizeLookup != null ? mSpanSizeLookup.getSpanSize(position) : 1;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Also called with 0, 0 after a layout that changes the visible range.
                checkLoadMore();
            }
        });

        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mOnLoadListener != null) {
                    mOnLoadListener.onRefresh();
                } else {
                    setRefreshing(false);
                }
            }
        });
    }

    private boolean isFooterPosition(int position) {
        return mAdapter != null && position == mAdapter.getItemCount() - 1;
    }

    private void checkLoadMore() {
        if (!mLoadMoreEnabled || mLoading || isRefreshing() || mOnLoadListener == null
                || mAdapter == null) {
            return;
        }
        int last = mLayoutManager.findLastVisibleItemPosition();
        if (last != RecyclerView.NO_POSITION && isFooterPosition(last)) {
            mLoading = true;
            // Posted: the listener usually changes the adapter, which is not allowed while the
            // RecyclerView is scrolling or laying out.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mOnLoadListener != null) {
                        mOnLoadListener.onLoadMore();
                    }
                }
            });
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setRefreshColorSchemeResources(int... colorResIds) {
        setColorSchemeResources(colorResIds);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    /**
     * A divider between rows, for the one-column list.
     */
    public void addDividerItemDecoration() {
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    /**
     * Positions given to the lookup are adapter positions of the caller's adapter; the footer
     * row is handled here.
     */
    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
        mLayoutManager.getSpanSizeLookup().invalidateSpanIndexCache();
    }

    public int getSpanCount() {
        return mLayoutManager.getSpanCount();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.release();
        }
        mAdapter = adapter != null ? new FooterAdapter(adapter) : null;
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /**
     * Called by the owner when a load more request has finished, whatever its result.
     */
    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    /**
     * Enabled shows the loading prompt in the footer and loads more when it comes into view;
     * disabled hides the footer. Either way it ends a pending load more, so a failed one does not
     * block the next.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        // Owners call this once a page has been handled, so no load more is pending any more.
        mLoading = false;
        setFooter(enabled ? FOOTER_LOADING : FOOTER_NONE, null);
    }

    public void promptLoading() {
        setFooter(FOOTER_LOADING, null);
    }

    public void promptEmpty() {
        promptEmpty(R.string.view_list_empty);
    }

    public void promptEmpty(@StringRes int resId) {
        mLoadMoreEnabled = false;
        setFooter(FOOTER_TEXT, getResources().getText(resId));
    }

    public void promptEnd() {
        mLoadMoreEnabled = false;
        setFooter(FOOTER_TEXT, getResources().getText(R.string.view_list_end));
    }

    private void setFooter(int state, CharSequence text) {
        mFooterState = state;
        mFooterText = text;
        if (mAdapter != null) {
            if (mRecyclerView.isComputingLayout()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        notifyFooterChanged();
                    }
                });
            } else {
                notifyFooterChanged();
            }
        }
    }

    private void notifyFooterChanged() {
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
        }
    }

    private void bindFooter(FooterViewHolder holder) {
        switch (mFooterState) {
            case FOOTER_LOADING:
                holder.contentView.setVisibility(VISIBLE);
                holder.progressView.setVisibility(VISIBLE);
                holder.textView.setText(R.string.view_loading);
                break;
            case FOOTER_TEXT:
                holder.contentView.setVisibility(VISIBLE);
                holder.progressView.setVisibility(GONE);
                holder.textView.setText(mFooterText);
                break;
            case FOOTER_NONE:
            default:
                holder.contentView.setVisibility(GONE);
                break;
        }
    }

    private FooterViewHolder createFooter(ViewGroup parent) {
        Context context = parent.getContext();
        // The root always stays visible; with its content gone it takes no height.
        FrameLayout root = new FooterLayout(context);
        root.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setMinimumHeight(PixelUtil.dp2px(48));

        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        int size = PixelUtil.dp2px(16);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(size, size);
        progressParams.rightMargin = PixelUtil.dp2px(8);
        content.addView(progress, progressParams);

        TextView text = new TextView(context);
        text.setTextColor(getResources().getColor(R.color.text_gray));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        content.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        root.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return new FooterViewHolder(root, content, progress, text);
    }

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The footer is not an item: item click helpers that set a listener on every attached child
     * (util.recyclerview.ItemClickSupport) must not make it report a click.
     */
    private static class FooterLayout extends FrameLayout {

        FooterLayout(Context context) {
            super(context);
        }

        @Override
        public void setOnClickListener(OnClickListener listener) {
            // ignored: see the class comment
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        ProgressBar progressView;
        TextView textView;

        FooterViewHolder(View itemView, View contentView, ProgressBar progressView, TextView textView) {
            super(itemView);
            this.contentView = contentView;
            this.progressView = progressView;
            this.textView = textView;
        }
    }

    /**
     * The caller's adapter plus one footer row. Item positions are the same in both, and the
     * caller's data set changes and range inserts are passed on unchanged.
     */
    @SuppressWarnings("unchecked")
    private class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_FOOTER = Integer.MAX_VALUE;

        private final RecyclerView.Adapter mInner;

        private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }
        };

        FooterAdapter(RecyclerView.Adapter inner) {
            mInner = inner;
            mInner.registerAdapterDataObserver(mObserver);
        }

        void release() {
            mInner.unregisterAdapterDataObserver(mObserver);
        }

        @Override
        public int getItemCount() {
            return mInner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == mInner.getItemCount() ? TYPE_FOOTER : mInner.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return createFooter(parent);
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FooterViewHolder) {
                bindFooter((FooterViewHolder) holder);
            } else {
                mInner.onBindViewHolder(holder, position);
            }
        }
    }
}
