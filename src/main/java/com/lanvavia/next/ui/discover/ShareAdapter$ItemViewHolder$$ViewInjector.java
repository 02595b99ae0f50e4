/*
 * Binds a share-list row's image and text views through ButterKnife. inject finds each required
 * view by id in the row's view and casts it, and reset sets both fields to null.
 */
package com.lanvavia.next.ui.discover;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class ShareAdapter$ItemViewHolder$$ViewInjector<T extends ShareAdapter.ItemViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.text, "field 'textView'");
    target.textView = finder.castView(view, R.id.text, "field 'textView'");
  }

  @Override public void reset(T target) {
    target.imageView = null;
    target.textView = null;
  }
}
