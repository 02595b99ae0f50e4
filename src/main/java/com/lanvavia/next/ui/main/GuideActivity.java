/*
 * Runs a swipeable guide of three images cropped to fill the page, with one indicator dot per page
 * and an enter button that appears only on the last page. GuideAdapter owns the page views,
 * addIndicators builds the dots from its count, and the page-change listener keeps the selected
 * dot and the button in step with the current page. Pressing the button opens SplashActivity and
 * closes the guide.
 */
package com.lanvavia.next.ui.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.InjectView;

import com.lanvavia.next.R;
import com.lanvavia.next.ui.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    @InjectView(R.id.pager)
    ViewPager mViewPager;

    @InjectView(R.id.indicator)
    ViewGroup mIndicatorGroup;

    @InjectView(R.id.btn_enter)
    View enterButton;

    private GuideAdapter pagerAdapter;

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initPageView() {
        pagerAdapter = new GuideAdapter(mContext);
        // With three pages, a limit of 3 keeps every page within reach of the current one, so no
        // page is destroyed while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pagerAdapter);

        // Indicators are added after the adapter is set because their number comes from its page
        // count.
        addIndicators();
    }

    @Override
    protected void initPageViewListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);

                // On the last page the button waits 300ms, then fades in over 300ms. Leaving that
                // page hides it at once, also before the wait is over.
                if (position == pagerAdapter.getCount() - 1) {
                    enterButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The current page is checked again when the delayed task runs:
                            // without this, going from page 2 (the last) back to page 1 within
                            // 300ms would make the button appear on page 1.
                            if (mViewPager.getCurrentItem() != pagerAdapter.getCount() - 1) return;
                            // Alpha is set to zero before the view becomes visible, so the fade
                            // starts from transparent instead of flashing at full opacity.
                            enterButton.setAlpha(0);
                            enterButton.setVisibility(View.VISIBLE);
                            enterButton.animate().alpha(1f).setDuration(300).start();
                        }
                    }, 300);
                } else {
                    enterButton.setVisibility(View.GONE);
                }
            }
        });

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SplashActivity.class));
                // finish removes the guide, so going back from SplashActivity does not return
                // here.
                finish();
            }
        });
    }

    private void addIndicators() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(R.drawable.ic_guide_indicator);
            mIndicatorGroup.addView(imageView);

            // Only the first dot starts selected, matching the pager's first page; later changes
            // go through selectIndicator.
            if (i == 0) {
                imageView.setSelected(true);
            }
        }
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < mIndicatorGroup.getChildCount(); i++) {
            // Selects the dot at position and deselects all others; a position past the last dot
            // leaves none selected.
            mIndicatorGroup.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Builds every page view once in the constructor and hands out the same instances, so
     * instantiateItem adds the stored view and destroyItem removes it by position, with no views
     * created or thrown away while paging.
     */
    private static class GuideAdapter extends PagerAdapter {

        private int[] imageResIds = {
                R.drawable.img_guide_1,
                R.drawable.img_guide_2,
                R.drawable.img_guide_3,
        };

        private List<View> pageViews = new ArrayList<>();

        public GuideAdapter(Context context) {
            for (int imageResId : imageResIds) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(imageResId);

                pageViews.add(imageView);
            }
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the page view itself, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = pageViews.get(position);
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

    }

}
