/*
 * Renders one stage card as a page inside CardPagerActivity, fetching its stage and optional weibo
 * from the host by the position argument rather than from Intent extras. Display follows the
 * activity version: a preset weibo is shown alone, otherwise the stage's weibos become chips with
 * the first one selected. Only liking is offered here; there is no top bar, share, add or remove.
 * onAttach must supply stageInfo before initPageView runs, and init must create weiboHelper before
 * initPageViewListener uses it.
 */
package com.lanvavia.next.ui.card;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.lanvavia.next.R;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.ui.common.BaseFragment;
import com.lanvavia.next.ui.weibo.WeiboHelper;
import com.lanvavia.next.view.MovieCardItemView;

import org.apmem.tools.layouts.FlowLayout;

public class CardDetailFragment extends BaseFragment {
    private StageInfo stageInfo;
    private WeiboInfo weiboInfo;
    private WeiboHelper weiboHelper;
    private WeiboInfo selectedWeibo;
    private CardPagerActivity pagerActivity;
    /**
     * Page index taken from the arguments; both host lookups are keyed on it.
     */
    private int position;

    @InjectView(R.id.carditem)
    MovieCardItemView mCardItemView;
    @InjectView(R.id.weibo_container)
    View weiboContainer;
    @InjectView(R.id.weibo_layout)
    FlowLayout weiboLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isStatistics = false;
        // The cast throws ClassCastException under any other activity, so this fragment works only
        // inside CardPagerActivity.
        pagerActivity = (CardPagerActivity) activity;
        Bundle bundle = getArguments();
        // Precondition: arguments must be set; a missing position key reads as 0, the first page.
        position = bundle.getInt("position");
        stageInfo = pagerActivity.getStage(position);
        weiboInfo = pagerActivity.getWeibo(position);
        // Checked at attach time, which precedes view creation, so initPageView can use stageInfo
        // without a null check.
        if (stageInfo == null) {
            throw new NullPointerException("stage not be null");
        }
    }

    @Override
    protected void init() {
        super.init();
        // Must exist before initPageViewListener registers the like listener on it.
        weiboHelper = new WeiboHelper(mContext);
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.fragment_card_detail;
    }

    @Override
    protected void initPageView(View view) {
        mCardItemView.setImageUrl(stageInfo.getPhotoGalleryUrl(), stageInfo.getPhotoThumbwideUrl());
        mCardItemView.setImageSize(stageInfo.getWidth(), stageInfo.getHeight());
        if (weiboInfo != null) {
            selectedWeibo = weiboInfo;
            weiboContainer.setVisibility(View.GONE);
            mCardItemView.setWeiboInfo(weiboInfo);
        } else {
            weiboContainer.setVisibility(View.VISIBLE);
            if (stageInfo.getWeibos() != null && stageInfo.getWeibos().size() > 0) {
                for (final WeiboInfo weibo : stageInfo.getWeibos()) {
                    if (weibo != null) {
                        // Reuses the activity's chip layout, inflated without attaching so that
                        // addView below places it.
                        TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.activity_card_detail_weibo, weiboLayout, false);
                        textView.setText(weibo.getContent());
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectWeibo(weibo, v);
                            }
                        });
                        weiboLayout.addView(textView);
                    }
                }
            }
            // Clicking the first chip selects it through selectWeibo; with no non-null weibos
            // there are no chips, and selectedWeibo stays null.
            if (weiboLayout.getChildCount() > 0) {
                weiboLayout.getChildAt(0).performClick();
            }
        }
    }

    /**
     * Makes weibo the like target, shows it on the card, and highlights only the tapped chip.
     */
    private void selectWeibo(WeiboInfo weibo, View view) {
        selectedWeibo = weibo;
        mCardItemView.setWeiboInfo(selectedWeibo);
        for (int i = 0; i < weiboLayout.getChildCount(); i++) {
            View childView = weiboLayout.getChildAt(i);
            // Identity comparison leaves exactly the clicked chip selected; for example, tapping
            // the third of three gives false, false, true.
            childView.setSelected(childView == view);
        }
    }

    @Override
    protected void initPageViewListener() {
        // Left empty because the like click handler already updates the card view before the
        // request returns.
        weiboHelper.setOnLikeListener(new WeiboHelper.OnLikeListener() {
            @Override
            public void onLikeSuccess(boolean like, int weiboId) {
            }

            @Override
            public void onLikeFailure(boolean like) {

            }

            @Override
            public void onNetworkFailure() {

            }
        });
        mCardItemView.setOnLikeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new like state is computed before the request and applied locally right
                // after, without waiting for the response. A stage without weibos has none to like.
                if (selectedWeibo == null) return;
                boolean like = !selectedWeibo.isLike();
                weiboHelper.likeWeibo(stageInfo, selectedWeibo);
                selectedWeibo.like(like);
                mCardItemView.updateLikeView(selectedWeibo);
            }
        });
    }
}
