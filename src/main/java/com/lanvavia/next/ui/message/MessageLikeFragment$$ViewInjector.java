/*
 * Binds the recycler and the load view of the like-message fragment to their fields, failing if
 * either id is missing from source. reset nulls both fields again.
 */
package com.lanvavia.next.ui.message;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class MessageLikeFragment$$ViewInjector<T extends MessageLikeFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'mDRecyclerView'");
    target.mDRecyclerView = finder.castView(view, R.id.recycler, "field 'mDRecyclerView'");
    view = finder.findRequiredView(source, R.id.loadview, "field 'loadView'");
    target.loadView = finder.castView(view, R.id.loadview, "field 'loadView'");
  }

  /**
   * Drops both view references so the fragment no longer holds them.
   */
  @Override public void reset(T target) {
    target.mDRecyclerView = null;
    target.loadView = null;
  }
}
