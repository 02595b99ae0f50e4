/*
 * Fills MovieFragment's tab group and pager fields from the inflated layout, casting each found
 * view to RadioGroup or ViewPager, and nulls both fields on reset.
 */
package com.lanvavia.next.ui.movie;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class MovieFragment$$ViewInjector<T extends MovieFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_group, "field 'mTabGroup'");
    // A view under tab_group that is not a RadioGroup makes this cast fail, and mTabGroup is named
    // in the error.
    target.mTabGroup = (RadioGroup) finder.castView(view, R.id.tab_group, "field 'mTabGroup'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.pager, "field 'mViewPager'");
  }

  @Override public void reset(T target) {
    target.mTabGroup = null;
    target.mViewPager = null;
  }
}
