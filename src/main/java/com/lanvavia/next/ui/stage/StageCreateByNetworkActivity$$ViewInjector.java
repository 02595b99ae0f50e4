/*
 * Binds StageCreateByNetworkActivity's mTopBar and mImageView fields to the topbar and image views
 * found under the source, and sets both back to null on reset.
 */
package com.lanvavia.next.ui.stage;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;
import com.lanvavia.next.view.MovieCardImageView;
import com.lanvavia.next.view.TopBar;

public class StageCreateByNetworkActivity$$ViewInjector<T extends StageCreateByNetworkActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required and fails with the field name in its message when the id is absent
    // from the layout.
    view = finder.findRequiredView(source, R.id.topbar, "field 'mTopBar'");
    target.mTopBar = finder.<TopBar>castView(view, R.id.topbar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
    target.mImageView = finder.<MovieCardImageView>castView(view, R.id.image, "field 'mImageView'");
  }

  @Override public void reset(T target) {
    target.mTopBar = null;
    target.mImageView = null;
  }
}
