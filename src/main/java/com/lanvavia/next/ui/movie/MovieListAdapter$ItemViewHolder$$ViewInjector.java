/*
 * Finds the poster icon and title views of a MovieListAdapter.ItemViewHolder by id, casts them to
 * ImageView and TextView, and stores them; reset drops both references.
 */
package com.lanvavia.next.ui.movie;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class MovieListAdapter$ItemViewHolder$$ViewInjector<T extends MovieListAdapter.ItemViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'iconView'");
    target.iconView = (ImageView) finder.castView(view, R.id.icon, "field 'iconView'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = (TextView) finder.castView(view, R.id.title, "field 'titleView'");
  }

  /**
   * After reset the holder's icon and title fields stay null until inject runs again.
   */
  @Override public void reset(T target) {
    target.iconView = null;
    target.titleView = null;
  }
}
