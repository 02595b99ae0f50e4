/*
 * Wires the fragment's mDRecyclerView to the view with id recycler when ButterKnife injects,
 * failing if the view is missing or of another type, and sets the field back to null on reset.
 */
package com.lanvavia.next.ui.stage;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class StagePhotoFragment$$ViewInjector<T extends com.lanvavia.next.ui.stage.StagePhotoFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.mDRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recycler, "field 'mDRecyclerView'"), R.id.recycler, "field 'mDRecyclerView'");
  }

  @Override public void reset(T target) {
    target.mDRecyclerView = null;
  }
}
