/*
 * Binds a ShareActivity's top bar and recycler view through ButterKnife. inject finds each
 * required view by id in the source and casts it to the field's type, and reset sets both fields
 * to null.
 */
package com.lanvavia.next.ui.discover;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class ShareActivity$$ViewInjector<T extends ShareActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topbar, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, R.id.topbar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'mDRecyclerView'");
    target.mDRecyclerView = finder.castView(view, R.id.recycler, "field 'mDRecyclerView'");
  }

  @Override public void reset(T target) {
    target.mTopBar = null;
    target.mDRecyclerView = null;
  }
}
