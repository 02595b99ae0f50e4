/*
 * Binds the history row's TextView with id content into HistoryViewHolder.contentView when the
 * holder calls ButterKnife.inject, and sets it back to null on reset.
 */
package com.lanvavia.next.ui.movie;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class MovieSearchAdapter$HistoryViewHolder$$ViewInjector<T extends MovieSearchAdapter.HistoryViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when R.id.content is absent from the row
    // layout, and the string names the field in that error.
    view = finder.findRequiredView(source, R.id.content, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.content, "field 'contentView'");
  }

  @Override public void reset(T target) {
    target.contentView = null;
  }
}
