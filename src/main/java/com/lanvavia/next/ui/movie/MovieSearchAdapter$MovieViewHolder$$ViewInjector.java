/*
 * Looks up the image and name views of a movie row and assigns them, in that order, to
 * MovieViewHolder's imageView and nameView when the holder calls ButterKnife.inject; reset clears
 * both references.
 */
package com.lanvavia.next.ui.movie;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class MovieSearchAdapter$MovieViewHolder$$ViewInjector<T extends MovieSearchAdapter.MovieViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a row layout missing either id stops injection with an error
    // naming the field.
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.<ImageView>castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.<TextView>castView(view, R.id.name, "field 'nameView'");
  }

  @Override public void reset(T target) {
    target.imageView = null;
    target.nameView = null;
  }
}
