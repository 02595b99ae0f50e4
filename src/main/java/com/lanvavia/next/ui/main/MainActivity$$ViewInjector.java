/*
 * Binds MainActivity's tab host field to the platform's standard tabhost id, failing when that
 * view is missing, and nulls the field on reset.
 */
package com.lanvavia.next.ui.main;

import android.support.v4.app.FragmentTabHost;
import android.view.View;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.tabhost, "field 'mTabHost'");
    // The view must be a FragmentTabHost or castView fails.
    target.mTabHost = (FragmentTabHost) finder.castView(view, android.R.id.tabhost, "field 'mTabHost'");
  }

  @Override public void reset(T target) {
    target.mTabHost = null;
  }
}
