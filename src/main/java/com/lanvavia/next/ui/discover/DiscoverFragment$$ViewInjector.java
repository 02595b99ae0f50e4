/*
 * Binds a DiscoverFragment's weibo view through ButterKnife: inject finds the required view by id
 * in the source and casts it, and reset sets the field back to null.
 */
package com.lanvavia.next.ui.discover;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class DiscoverFragment$$ViewInjector<T extends DiscoverFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.weiboview, "field 'mSingleWeiboView'");
    target.mSingleWeiboView = finder.castView(view, R.id.weiboview, "field 'mSingleWeiboView'");
  }

  @Override public void reset(T target) {
    target.mSingleWeiboView = null;
  }
}
