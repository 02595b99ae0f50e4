/*
 * Binds the top bar, the recycler and the load view of the movie detail screen to their fields.
 * Each lookup is required and fails when its id is absent, and each cast follows the field's
 * declared type. reset sets all three back to null.
 */
package com.lanvavia.next.ui.movie;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class MovieDetail2Activity$$ViewInjector<T extends MovieDetail2Activity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topbar, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, R.id.topbar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'mDRecyclerView'");
    target.mDRecyclerView = finder.castView(view, R.id.recycler, "field 'mDRecyclerView'");
    view = finder.findRequiredView(source, R.id.loadview, "field 'mLoadView'");
    target.mLoadView = finder.castView(view, R.id.loadview, "field 'mLoadView'");
  }

  @Override public void reset(T target) {
    target.mTopBar = null;
    target.mDRecyclerView = null;
    target.mLoadView = null;
  }
}
