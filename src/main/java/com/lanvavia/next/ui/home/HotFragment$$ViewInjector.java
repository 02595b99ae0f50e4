/*
 * Binds HotFragment's recycler field to the view with id recycler, failing when that view is
 * absent, and clears the field again on reset.
 */
package com.lanvavia.next.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;
import com.lanvavia.next.view.DRecyclerView;

public class HotFragment$$ViewInjector<T extends HotFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'mDRecyclerView'");
    // castView checks that the found view is a DRecyclerView, and the description string names the
    // field in any failure.
    target.mDRecyclerView = (DRecyclerView) finder.castView(view, R.id.recycler, "field 'mDRecyclerView'");
  }

  @Override public void reset(T target) {
    target.mDRecyclerView = null;
  }
}
