/*
 * Binds CardViewHolder's five view fields to the views in an inflated list item, and clears them
 * again. inject looks up each id from the source in turn and type-checks it with castView, and
 * reset sets all five back to null.
 */
package com.lanvavia.next.ui.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class CardViewHolder$$ViewInjector<T extends CardViewHolder> implements ButterKnife.Injector<T> {
  /**
   * A missing id or a view of the wrong type fails here, quoting the field name, so the item
   * layout must contain all five ids.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
    target.avatarView = (ImageView) finder.castView(view, R.id.avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.time, "field 'timeView'");
    target.timeView = (TextView) finder.castView(view, R.id.time, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.like, "field 'likeView'");
    target.likeView = (TextView) finder.castView(view, R.id.like, "field 'likeView'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = (ImageView) finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.content, "field 'contentView'");
    target.contentView = (TextView) finder.castView(view, R.id.content, "field 'contentView'");
  }

  @Override public void reset(T target) {
    target.avatarView = null;
    target.timeView = null;
    target.likeView = null;
    target.imageView = null;
    target.contentView = null;
  }
}
