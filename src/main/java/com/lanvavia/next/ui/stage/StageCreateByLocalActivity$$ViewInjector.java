/*
 * Binds the top bar and movie card image of StageCreateByLocalActivity to its topBar and imageView
 * fields from views found under the given source, and clears both on reset.
 */
package com.lanvavia.next.ui.stage;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;
import com.lanvavia.next.view.MovieCardImageView;
import com.lanvavia.next.view.TopBar;

public class StageCreateByLocalActivity$$ViewInjector<T extends StageCreateByLocalActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both lookups are required; a layout without either id stops injection with an error naming
    // the field.
    view = finder.findRequiredView(source, R.id.topbar, "field 'topBar'");
    target.topBar = finder.<TopBar>castView(view, R.id.topbar, "field 'topBar'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.<MovieCardImageView>castView(view, R.id.image, "field 'imageView'");
  }

  @Override public void reset(T target) {
    target.topBar = null;
    target.imageView = null;
  }
}
