/*
 * Binds the views of a DiscoverActivity to its fields through ButterKnife. inject looks up each
 * required view by id in the source and casts it to the field's type. reset sets the same six
 * fields back to null.
 */
package com.lanvavia.next.ui.discover;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class DiscoverActivity$$ViewInjector<T extends DiscoverActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and the description string names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.topbar, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, R.id.topbar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
    // likeButton and unlikeButton are declared as plain View, so the found view is assigned
    // without castView.
    view = finder.findRequiredView(source, R.id.btn_like, "field 'likeButton'");
    target.likeButton = view;
    view = finder.findRequiredView(source, R.id.btn_next, "field 'unlikeButton'");
    target.unlikeButton = view;
    view = finder.findRequiredView(source, R.id.hint_image, "field 'hintView'");
    target.hintView = finder.castView(view, R.id.hint_image, "field 'hintView'");
    view = finder.findRequiredView(source, R.id.loadview, "field 'mLoadView'");
    target.mLoadView = finder.castView(view, R.id.loadview, "field 'mLoadView'");
  }

  @Override public void reset(T target) {
    target.mTopBar = null;
    target.mViewPager = null;
    target.likeButton = null;
    target.unlikeButton = null;
    target.hintView = null;
    target.mLoadView = null;
  }
}
