/*
 * Shows one discover card as a ViewPager page. init reads the "position" argument and fetches that
 * card from the hosting DiscoverActivity, so the fragment must be created with that argument
 * inside that activity. initPageView then fills the weibo view, and the activity calls shareCard
 * for the current page.
 */
package com.lanvavia.next.ui.discover;

import android.view.View;

import butterknife.InjectView;

import com.lanvavia.next.R;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.ui.card.CardShareDialogFragment;
import com.lanvavia.next.ui.common.BaseFragment;
import com.lanvavia.next.view.SingleWeiboView;

/**
 *
 * An fragment page for discover card.
 *
 */
public class DiscoverFragment extends BaseFragment {

    @InjectView(R.id.weiboview)
    SingleWeiboView mSingleWeiboView;

    private int position;
    private WeiboInfo info;
    private DiscoverActivity activity;

    @Override
    protected void init() {
        super.init();
        // Clears the base class's isStatistics flag for these pages.
        isStatistics = false;
        position = getArguments().getInt("position");
        activity = (DiscoverActivity) getActivity();
        // The cast and lookup depend on the host being a DiscoverActivity whose list already holds
        // this position.
        info = activity.getInfoAt(position);
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    protected void initPageView(View v) {
        // A card without a stage leaves the weibo view unfilled.
        if (info.getStage() != null) {
            mSingleWeiboView.updateView(info.getStageGalleryUrl(), info.getStage().getMovieName(), info);
        }
    }

    /**
     * Opens the share dialog for this page's card. The dialog needs the stage, so a card without
     * one is not shared.
     */
    public void shareCard() {
        if (info.getStage() != null) {
            new CardShareDialogFragment().show(mContext.getSupportFragmentManager(), "dialog",
                    info.getStage(), info);
        }
    }

}
