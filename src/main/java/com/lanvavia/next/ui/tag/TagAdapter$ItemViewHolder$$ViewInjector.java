/*
 * ButterKnife injector for TagAdapter's row holder: inject assigns the image and text views found
 * by id in the row, cast to the holder's field types, and reset clears both references.
 */
package com.lanvavia.next.ui.tag;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class TagAdapter$ItemViewHolder$$ViewInjector<T extends com.lanvavia.next.ui.tag.TagAdapter.ItemViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.imageView = finder.castView((View) finder.findRequiredView(source, R.id.image, "field 'imageView'"), R.id.image, "field 'imageView'");
    target.textView = finder.castView((View) finder.findRequiredView(source, R.id.text, "field 'textView'"), R.id.text, "field 'textView'");
  }

  @Override public void reset(T target) {
    target.imageView = null;
    target.textView = null;
  }
}
