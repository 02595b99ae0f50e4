/*
 * Shows three movie feed pages in a ViewPager kept in step with a three-button RadioGroup:
 * checking a tab moves the pager, and swiping the pager checks the matching tab. The pager adapter
 * is built in init with the child fragment manager and attached in process. Each page is a
 * MovieListFragment told which feed to load through a "feed_type" argument.
 */
package com.lanvavia.next.ui.movie;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import butterknife.InjectView;

import com.lanvavia.next.R;
import com.lanvavia.next.ui.common.BaseFragment;

public class MovieFragment extends BaseFragment {

    @InjectView(R.id.tab_group) RadioGroup mTabGroup;
    @InjectView(R.id.pager) ViewPager mViewPager;

    private PagerAdapter pagerAdapter;

    @Override
    protected void init() {
        super.init();
        pagerAdapter = new MovieTabsAdapter(getChildFragmentManager());
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.fragment_movie;
    }

    @Override
    protected void initPageViewListener() {
        // Tab to page mapping: cinema 0, internet 1, classics 2, anything else 0; the page
        // listener below maps back the same way.
        mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab_cinema:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.tab_internet:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.tab_classics:
                        mViewPager.setCurrentItem(2);
                        break;
                    default:
                        mViewPager.setCurrentItem(0);
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mTabGroup.check(R.id.tab_cinema);
                        break;
                    case 1:
                        mTabGroup.check(R.id.tab_internet);
                        break;
                    case 2:
                        mTabGroup.check(R.id.tab_classics);
                        break;
                    default:
                        mTabGroup.check(R.id.tab_cinema);
                }
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // A limit of 2 with 3 pages keeps every page alive, so switching tabs does not recreate
        // its list.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(pagerAdapter);
    }

    private static class MovieTabsAdapter extends FragmentPagerAdapter {

        public MovieTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * FragmentPagerAdapter calls this only when it holds no fragment for the position. Pages
         * map to feed types 1, 2 and 3, so page 1 (internet) loads feed_type 2; any other position
         * falls back to 1.
         */
        @Override
        public Fragment getItem(int position) {
            int feed_type;
            switch (position) {
                case 1:
                    feed_type = 2;
                    break;
                case 2:
                    feed_type = 3;
                    break;
                case 0:
                default:
                    feed_type = 1;
            }
            Fragment fragment = new MovieListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("feed_type", feed_type);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
