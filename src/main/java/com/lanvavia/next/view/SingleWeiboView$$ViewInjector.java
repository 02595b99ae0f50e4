/*
 * Binds the six child views of a SingleWeiboView, found by id in the given source, to its
 * package-private fields, and nulls them in reset. Each lookup is required, so any id missing from
 * the inflated layout makes inject fail. castView also checks each view against its field's type
 * before the assignment.
 */
package com.lanvavia.next.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

import org.apmem.tools.layouts.FlowLayout;

@SuppressWarnings("unchecked")
public class SingleWeiboView$$ViewInjector<T extends com.lanvavia.next.view.SingleWeiboView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is used in the error message when the id is not found.
    view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
    target.mImageView = (ImageView) finder.castView(view, R.id.image, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.movie_name, "field 'movieNameView'");
    target.movieNameView = (TextView) finder.castView(view, R.id.movie_name, "field 'movieNameView'");
    view = finder.findRequiredView(source, R.id.flow_layout, "field 'flowLayout'");
    target.flowLayout = (FlowLayout) finder.castView(view, R.id.flow_layout, "field 'flowLayout'");
    view = finder.findRequiredView(source, R.id.content, "field 'contentView'");
    target.contentView = (TextView) finder.castView(view, R.id.content, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
    target.avatarView = (ImageView) finder.castView(view, R.id.avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = (TextView) finder.castView(view, R.id.name, "field 'nameView'");
  }

  /**
   * Clears every field set in inject, in the same order.
   */
  @Override public void reset(T target) {
    target.mImageView = null;
    target.movieNameView = null;
    target.flowLayout = null;
    target.contentView = null;
    target.avatarView = null;
    target.nameView = null;
  }
}
