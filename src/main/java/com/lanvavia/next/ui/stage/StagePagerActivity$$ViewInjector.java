/*
 * Binds StagePagerActivity's two view fields: inject finds the required views R.id.topbar and
 * R.id.pager, casts them to TopBar and ViewPager, and fails with the quoted field name if either
 * is missing.
 */
package com.lanvavia.next.ui.stage;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;
import com.lanvavia.next.view.TopBar;

public class StagePagerActivity$$ViewInjector<T extends StagePagerActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topbar, "field 'topBar'");
    target.topBar = (TopBar) finder.castView(view, R.id.topbar, "field 'topBar'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.pager, "field 'mViewPager'");
  }

  /**
   * Clears both references set by inject, so the activity no longer holds those views.
   */
  @Override public void reset(T target) {
    target.topBar = null;
    target.mViewPager = null;
  }
}
