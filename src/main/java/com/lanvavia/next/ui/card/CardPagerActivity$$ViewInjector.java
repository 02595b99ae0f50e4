/*
 * Binds the pager screen's top bar, ViewPager, share button and add button onto the activity's
 * fields. inject finds each view by id in the source, failing with the field name if one is
 * absent, and casts the top bar and pager to their field types. reset nulls all four fields.
 */
package com.lanvavia.next.ui.card;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;
import com.lanvavia.next.view.TopBar;

public class CardPagerActivity$$ViewInjector<T extends CardPagerActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.topbar, "field 'mTopBar'");
    target.mTopBar = (TopBar) finder.castView(view, R.id.topbar, "field 'mTopBar'");
    view = (View) finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.pager, "field 'mViewPager'");
    view = (View) finder.findRequiredView(source, R.id.btn_share, "field 'shareButton'");
    target.shareButton = view;
    view = (View) finder.findRequiredView(source, R.id.btn_add, "field 'addButton'");
    target.addButton = view;
  }

  @Override public void reset(T target) {
    target.mTopBar = null;
    target.mViewPager = null;
    target.shareButton = null;
    target.addButton = null;
  }
}
