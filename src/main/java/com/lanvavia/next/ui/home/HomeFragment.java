/*
 * Home screen with a tab bar over a pager holding a hot page and a movie page, plus a button that
 * opens movie search. init fills the pager adapter, and process attaches it to the injected pager
 * and builds the tabs, so process needs both to have run first.
 */
package com.lanvavia.next.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.lanvavia.next.R;
import com.lanvavia.next.ui.common.BaseFragment;
import com.lanvavia.next.ui.movie.MovieFragment;
import com.lanvavia.next.ui.movie.MovieSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    private TabPagerAdapter pagerAdapter;

    @InjectView(R.id.search) View mSearchButton;

    @InjectView(R.id.tabs) TabLayout mTabLayout;

    @InjectView(R.id.pager) ViewPager mViewPager;

    @Override
    protected void init() {
        super.init();

        // Pages are added here, before process sets the adapter on the pager; their order gives
        // the tab order.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pagerAdapter.addPage(new HotFragment(), getString(R.string.hot));
        pagerAdapter.addPage(new MovieFragment(), getString(R.string.movie));
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.fragment_home2;
    }

    @Override
    protected void initPageViewListener() {
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开电影搜索页面
                startActivity(new Intent(mContext, MovieSearchActivity.class));
                // Fade in for the entering search screen, no exit animation for this one.
                mContext.overridePendingTransition(R.anim.fade_in, 0);
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // With two pages, both stay attached whichever one is shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(pagerAdapter);
        setupTabs();
    }

    private void setupTabs() {
        mTabLayout.setupWithViewPager(mViewPager);
        // setupWithViewPager builds plain tabs from the adapter titles; they are removed and
        // rebuilt so each tab shows its title through the fragment_home_tab layout.
        mTabLayout.removeAllTabs();
        for (int position = 0; position < pagerAdapter.getCount(); position++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            TextView tabView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.fragment_home_tab, null);
            tabView.setText(pagerAdapter.getPageTitle(position));
            tab.setCustomView(tabView);
            mTabLayout.addTab(tab);
        }
        // These two listeners keep pager and tabs in step both ways: swipes select the tab, and
        // tab taps change the page.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

    private static class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Parallel lists: the fragment at index i has its title at index i, kept in step by
         * addPage.
         */
        private final List<Fragment> fragments =  new ArrayList<Fragment>();
        private final List<String> titles = new ArrayList<String>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void addPage(Fragment page, String title) {
            fragments.add(page);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance; FragmentPagerAdapter asks for an item only when its
            // fragment manager holds none for that position.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
