/*
 * ButterKnife injector for TagActivity: inject looks up the topbar, recycler and loadview views in
 * the source, casts each to its field's type and assigns it, and reset sets all three fields back
 * to null.
 */
package com.lanvavia.next.ui.tag;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class TagActivity$$ViewInjector<T extends com.lanvavia.next.ui.tag.TagActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView throws when an id is absent, so the layout must contain all three ids.
    target.mTopBar = finder.castView((View) finder.findRequiredView(source, R.id.topbar, "field 'mTopBar'"), R.id.topbar, "field 'mTopBar'");
    target.mDRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recycler, "field 'mDRecyclerView'"), R.id.recycler, "field 'mDRecyclerView'");
    target.mLoadView = finder.castView((View) finder.findRequiredView(source, R.id.loadview, "field 'mLoadView'"), R.id.loadview, "field 'mLoadView'");
  }

  @Override public void reset(T target) {
    target.mTopBar = null;
    target.mDRecyclerView = null;
    target.mLoadView = null;
  }
}
