/*
 * Finds the comment list, text input and send button in the source and assigns them to the detail
 * activity's fields, failing with the quoted field name if an id is missing. reset nulls those
 * three fields again.
 */
package com.lanvavia.next.ui.weibo;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class WeiboDetailActivity$$ViewInjector<T extends WeiboDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.mDRecyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler, "field 'mDRecyclerView'"), R.id.recycler, "field 'mDRecyclerView'");
    target.inputView = finder.castView(finder.findRequiredView(source, R.id.input, "field 'inputView'"), R.id.input, "field 'inputView'");
    // Kept as a plain View, so no cast is needed.
    target.commentButton = finder.findRequiredView(source, R.id.btn_ok, "field 'commentButton'");
  }

  @Override public void reset(T target) {
    target.mDRecyclerView = null;
    target.inputView = null;
    target.commentButton = null;
  }
}
