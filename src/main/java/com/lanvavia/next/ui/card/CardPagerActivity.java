/*
 * Pages through a list of posts passed in the launching intent, one CardDetailFragment per post,
 * with the top bar titled by the current post's movie name. init reads the list, the start
 * position and whether the title is clickable, and initPageView builds an adapter sized to the
 * list. currentPosition is shared state: page changes update it, and the title, share and add
 * actions all read the post at that index. Each fragment gets only its position, and the public
 * getters look up the post, stage or movie name at a given index.
 */
package com.lanvavia.next.ui.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lanvavia.next.R;
import com.lanvavia.next.model.MovieInfo;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.ui.weibo.WeiboHelper;
import com.lanvavia.next.util.UmengHelper;
import com.lanvavia.next.view.TopBar;

import java.util.ArrayList;
import java.util.List;

public class CardPagerActivity extends BaseActivity {

    @InjectView(R.id.topbar)
    TopBar mTopBar;
    @InjectView(R.id.pager)
    ViewPager mViewPager;
    @InjectView(R.id.btn_share)
    View shareButton;
    @InjectView(R.id.btn_add)
    View addButton;

    /**
     * Index of the page on screen, starting from the intent's position and updated on every page
     * change.
     */
    private int currentPosition;
    private CardPagerAdapter pagerAdapter;
    private List<WeiboInfo> weiboList = new ArrayList<>();

    private static class CardPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Fixed at construction; the adapter holds no list, so the page count does not follow
         * later changes to weiboList.
         */
        private int count;

        public CardPagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            // Makes a new fragment on each call that carries only its position. A state pager
            // adapter may destroy pages that scroll away and ask for them again.
            Fragment fragment = new CardDetailFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Defaults to true when the intent does not say, which shows the title indicator and enables
     * title clicks.
     */
    private boolean titleClickable;

    public WeiboInfo getWeibo(int position) {
        return weiboList.get(position);
    }

    public StageInfo getStage(int position) {
        return weiboList.get(position).getStage();
    }

    public String getMovieName(int position) {
        return weiboList.get(position).getMovieName();
    }

    @Override
    protected void init() {
        super.init();
        titleClickable = getIntent().getBooleanExtra("is_title_clickable", true);
        currentPosition = getIntent().getIntExtra("position", 0);
        // Replaces the empty initial list with the intent's list, and every position used by the
        // getters indexes into it.
        weiboList = (List<WeiboInfo>) getIntent().getSerializableExtra("weiboinfo_list");
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_card_pager;
    }

    @Override
    protected void initPageView() {
        initTopBar();
        pagerAdapter = new CardPagerAdapter(getSupportFragmentManager(), weiboList.size());
        mViewPager.setAdapter(pagerAdapter);
        // Comes after setAdapter because the pager has no pages to select before an adapter is
        // set.
        mViewPager.setCurrentItem(currentPosition);
    }

    private void initTopBar() {
        // Sets the title for the start position; onPageSelected keeps it current afterward.
        mTopBar.setTitle(getMovieName(currentPosition));
        mTopBar.showTitleIndicator(titleClickable);
        mTopBar.setTitleClickable(titleClickable);
        mTopBar.setTitleClickListener(new TopBar.OnTitleClickListener() {
            @Override
            public void onTitleClick(View v) {
                MovieInfo movie = weiboList.get(currentPosition).getMovie();
                // Nothing happens when the current post has no movie.
                if (movie != null) {
                    WeiboHelper helper = new WeiboHelper(mContext);
                    helper.startMovieDetail(movie.getId(), 0, movie.getName());
                }
            }
        });
    }

    @Override
    protected void initPageViewListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Updating currentPosition first makes the title, share and add actions follow the
                // page now shown.
                mTopBar.setTitle(getMovieName(currentPosition));
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardShareDialogFragment dialog = new CardShareDialogFragment();
                // The dialog receives the stage and post at the current index.
                dialog.show(getSupportFragmentManager(), "dialog", getStage(currentPosition), getWeibo(currentPosition));
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeiboHelper weiboHelper = new WeiboHelper(mContext);
                // Starts creating a new card on the current post's stage.
                weiboHelper.startCardCreate(getStage(currentPosition));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to UmengHelper after the base class handles it.
        UmengHelper.onActivityResult(mContext, requestCode, resultCode, data);
    }

    private void showMoreDialog() {
        new MaterialDialog.Builder(mContext)
                .items(R.array.stage_more_item)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                    }
                })
                .show();
    }
}
