/*
 * Binds GuideActivity's pager, indicator container and enter button to their layout views, failing
 * when any of them is absent, and nulls all three fields on reset.
 */
package com.lanvavia.next.ui.main;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class GuideActivity$$ViewInjector<T extends GuideActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicatorGroup'");
    target.mIndicatorGroup = (ViewGroup) finder.castView(view, R.id.indicator, "field 'mIndicatorGroup'");
    view = finder.findRequiredView(source, R.id.btn_enter, "field 'enterButton'");
    // The enter button field is a plain View, so unlike the other two it needs no castView type
    // check.
    target.enterButton = view;
  }

  @Override public void reset(T target) {
    target.mViewPager = null;
    target.mIndicatorGroup = null;
    target.enterButton = null;
  }
}
