/*
 * Shows a set of discovered weibo cards in a ViewPager, one page per card, and lets the user like
 * or skip the current card. process fetches the list from weibo/discover, and showWeibos appends
 * it to weibos, which is the same list the pager adapter counts; each page's fragment reads its
 * card back through getInfoAt. A like goes through WeiboHelper and a skip through weibo/down. Both
 * set busy and fade in a hint image. On success, showNext runs after advanceDelay and moves one
 * page on, or closes the activity after the last card. On failure, onLikeError clears busy and the
 * pager stays on the same card.
 */
package com.lanvavia.next.ui.discover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.lanvavia.next.R;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.net.BaseResponse;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.net.api.WeiboDiscover;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.ui.weibo.WeiboHelper;
import com.lanvavia.next.util.AccountUtils;
import com.lanvavia.next.util.UmengHelper;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.view.LoadView;
import com.lanvavia.next.view.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DiscoverActivity extends BaseActivity {

    @InjectView(R.id.topbar)
    TopBar mTopBar;
    @InjectView(R.id.pager)
    ViewPager mViewPager;
    @InjectView(R.id.btn_like)
    View likeButton;
    @InjectView(R.id.btn_next)
    View unlikeButton;
    @InjectView(R.id.hint_image)
    ImageView hintView;
    @InjectView(R.id.loadview)
    LoadView mLoadView;

    /**
     * Set from a like or unlike click until showNext or onLikeError runs. While it is set, clicks
     * on like, unlike and share are ignored.
     */
    private boolean busy;
    /**
     * The single list of cards, shared by reference with pagerAdapter and read by the fragments;
     * showWeibos is the only place that adds to it.
     */
    private List<WeiboInfo> weibos;
    private DiscoverPagerAdapter pagerAdapter;
    private WeiboHelper weiboHelper;
    /**
     * Milliseconds waited after a successful like or unlike before showNext runs.
     */
    private int advanceDelay = 800;
    /**
     * The last fade-out of the hint; a new hint cancels it so that its end does not hide the new
     * one.
     */
    private Animator hintHideAnimator;

    @Override
    protected void init() {
        super.init();
        // The list is created before the adapter because the adapter keeps this same instance, so
        // a later addAll changes what it counts.
        weibos = new ArrayList<>();
        pagerAdapter = new DiscoverPagerAdapter(getSupportFragmentManager(), weibos);
        weiboHelper = new WeiboHelper(mContext);
        // Like results come back through this listener. Success advances after advanceDelay, and
        // both kinds of failure go through onLikeError to clear busy.
        weiboHelper.setOnLikeListener(new WeiboHelper.OnLikeListener() {
            @Override
            public void onLikeSuccess(boolean like, int weiboId) {
                // postDelayed on a view runs showNext on the UI thread once the delay has passed.
                likeButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNext();
                    }
                }, advanceDelay);
            }

            @Override
            public void onLikeFailure(boolean like) {
                onLikeError();
            }

            @Override
            public void onNetworkFailure() {
                onLikeError();
            }
        });
    }

    WeiboInfo getInfoAt(int index) {
        // index is a page position from the adapter, so it must be below weibos.size() or get
        // throws.
        return weibos.get(index);
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_discover;
    }

    @Override
    protected void initPageView() {
        // The loading state stays until loadDiscover's reply closes it or replaces it with a retry
        // or empty view.
        mLoadView.loading(R.string.discover_loading);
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
                // Sharing is skipped while a like or unlike is still waiting for its reply.
                if (!busy) {
                    shareCurrent();
                }
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is within weibos because the adapter counts the same list. If a card
                // has no stage, the previous title stays.
                WeiboInfo info = weibos.get(position);
                if (info.getStage() != null) {
                    mTopBar.setTitle(info.getStage().getMovieName());
                }
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!busy) {
                    // getCurrentInfo shows its own empty-list toast when it returns null.
                    WeiboInfo info = getCurrentInfo();
                    if (info != null) {
                        // busy is set before the request is sent, so a second tap cannot send a
                        // duplicate.
                        busy = true;
                        showHint(true);
                        weiboHelper.likeWeibo(info.getStage(), info);
                    }

                }
            }
        });

        unlikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!busy && getCurrentInfo() != null) {
                    busy = true;
                    showHint(false);
                    // getCurrentInfo has just checked this index, so the get is in range.
                    WeiboInfo info = weibos.get(mViewPager.getCurrentItem());
                    sendUnlike(info.getId());
                }
            }
        });
    }

    /**
     * Returns the card on the current page, or null with a toast when the index is out of range.
     * For example, position 0 with no cards loaded (size 0) gives null.
     */
    private WeiboInfo getCurrentInfo() {
        int position = mViewPager.getCurrentItem();
        WeiboInfo info;
        if (position < weibos.size() && position >= 0) {
            info = weibos.get(position);
        } else {
            ToastUtils.shortT(mContext, R.string.discover_empty);
            info = null;
        }
        return info;
    }

    private void shareCurrent() {
        // getFragment returns null for a page that is not in the adapter's map; in that case
        // nothing is shared.
        DiscoverFragment fragment = pagerAdapter.getFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            fragment.shareCard();
        }
    }

    /**
     * Ends the current action before moving on. On the last page nothing follows: for item 4 of 5,
     * 4 + 1 < 5 is false, so the empty toast shows and the activity finishes.
     */
    private void showNext() {
        busy = false;
        hideHint();

        if (mViewPager.getCurrentItem() + 1 < weibos.size()) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        } else {
            ToastUtils.shortT(mContext, R.string.discover_empty);
            finish();
        }
    }

    private void showHint(boolean up) {
        // The cancel has to come before setVisibility, because a cancelled Animator still calls
        // onAnimationEnd, and that sets the view GONE.
        if (hintHideAnimator != null) {
            hintHideAnimator.cancel();
        }
        hintView.setImageResource(up ? R.drawable.dialog_discover_like : R.drawable.dialog_discover_unlike);
        // Starting from alpha 0 makes each hint fade in over 300 ms, even if an earlier fade-out
        // stopped halfway.
        hintView.setAlpha(0f);
        hintView.setVisibility(View.VISIBLE);
        hintView.animate().alpha(1f).setDuration(300).start();
    }

    private void hideHint() {
        // Fades the hint out over 150 ms and sets it GONE only at the end. The animator is kept so
        // the next showHint can cancel it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(hintView, "alpha", 0f)
                .setDuration(150);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hintView.setVisibility(View.GONE);
            }
        });
        animator.start();
        hintHideAnimator = animator;
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        loadDiscover();
    }

    private void loadDiscover() {
        // Posts the user id to weibo/discover. A reply counts only if it is successful and carries
        // a list; anything else goes to handleFailure.
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(mContext));
        RestClient.post("weibo/discover", params, new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Object response) {
                handleSuccess(statusCode, headers, rawResponse, (WeiboDiscover.Response) response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object response) {
                handleFailure(statusCode, headers, throwable, rawResponse, (WeiboDiscover.Response) response);
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawResponse, WeiboDiscover.Response parsedResponse) {
                if (parsedResponse.isSuccess() && parsedResponse.models != null) {
                    mLoadView.close();
                    showWeibos(parsedResponse.models);
                } else {
                    handleFailure(statusCode, headers, null, rawResponse, parsedResponse);
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, WeiboDiscover.Response parsedResponse) {
                // Every failure, including an unsuccessful reply, shows the no-network view, and
                // its click restarts loading.
                mLoadView.noNetWork(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns to the loading state and sends the same request again with a new
                        // handler.
                        mLoadView.loading();
                        loadDiscover();
                    }
                });
            }
        });
    }

    /**
     * Cards are appended before the adapter is attached, so the pager first counts the filled
     * list. The first card's title is set here because showing page 0 does not fire
     * onPageSelected. An empty reply shows the no-data view and never calls showRightView.
     */
    private void showWeibos(List<WeiboInfo> items) {
        if (items.size() > 0) {
            mTopBar.showRightView(true);
            if (items.get(0).getStage() != null) {
                mTopBar.setTitle(items.get(0).getStage().getMovieName());
            }
            weibos.addAll(items);
            mViewPager.setAdapter(pagerAdapter);
        } else {
            mLoadView.noData(R.string.discover_empty);
        }
    }

    private void sendUnlike(int weiboId) {
        // Sends the user id and the card's id to weibo/down. A successful reply advances after
        // advanceDelay, the same as a like.
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(mContext));
        params.put("weibo_id", weiboId);
        RestClient.post("weibo/down", params, new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Object response) {
                handleSuccess(statusCode, headers, rawResponse, (BaseResponse) response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object response) {
                handleFailure(statusCode, headers, throwable, rawResponse, (BaseResponse) response);
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawResponse, BaseResponse parsedResponse) {
                // An unsuccessful reply takes the same path as a network failure.
                if (!parsedResponse.isSuccess()) {
                    handleFailure(statusCode, headers, null, rawResponse, parsedResponse);
                    return;
                }
                unlikeButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNext();
                    }
                }, advanceDelay);
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, BaseResponse parsedResponse) {
                onLikeError();
            }
        });
    }

    /**
     * Shared failure path for like and unlike. It clears busy so the user can try again, fades the
     * hint out and shows a network-failure toast.
     */
    private void onLikeError() {
        busy = false;
        hideHint();
        ToastUtils.shortT(mContext, R.string.net_failure);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so UmengHelper can complete share flows started from a card.
        UmengHelper.onActivityResult(mContext, requestCode, resultCode, data);
    }

    /**
     * Makes one DiscoverFragment per page and passes it only the position; the fragment reads its
     * card back from the activity. fragments maps positions to live fragments for shareCurrent:
     * getItem adds entries and destroyItem removes them.
     */
    private static class DiscoverPagerAdapter extends FragmentStatePagerAdapter {

        private List<WeiboInfo> weibos;
        private SparseArray<DiscoverFragment> fragments = new SparseArray<>();

        public DiscoverPagerAdapter(FragmentManager fm, List<WeiboInfo> items) {
            super(fm);
            weibos = items;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return weibos != null ? weibos.size() : 0;
        }

        public DiscoverFragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            DiscoverFragment fragment = new DiscoverFragment();
            // Recorded so that shareCurrent can reach the fragment for the current position.
            fragments.put(position, fragment);
            Bundle arguments = new Bundle();
            arguments.putInt("position", position);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Dropping the entry makes getFragment return null for a page that has been torn down.
            fragments.remove(position);
        }
    }
}
