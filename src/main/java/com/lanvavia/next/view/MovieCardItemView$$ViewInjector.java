/*
 * Binds the card item's five child views, found by id in the given source, to the matching fields
 * of a MovieCardItemView, and clears them again in reset. Each lookup goes through
 * findRequiredView, so an id missing from the inflated layout fails the whole inject. The fields
 * it writes are package-private on the target, which is why this class shares its package.
 */
package com.lanvavia.next.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

import org.apmem.tools.layouts.FlowLayout;

@SuppressWarnings("unchecked")
public class MovieCardItemView$$ViewInjector<T extends com.lanvavia.next.view.MovieCardItemView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string names the field in the error that ButterKnife raises when the id is absent.
    view = finder.findRequiredView(source, R.id.card, "field 'cardView'");
    // castView checks the found view against the field type before the assignment.
    target.cardView = (MovieCardView) finder.castView(view, R.id.card, "field 'cardView'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
    target.avatarView = (ImageView) finder.castView(view, R.id.avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = (TextView) finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.like, "field 'likeView'");
    target.likeView = (TextView) finder.castView(view, R.id.like, "field 'likeView'");
    view = finder.findRequiredView(source, R.id.tag_layout, "field 'tagLayout'");
    target.tagLayout = (FlowLayout) finder.castView(view, R.id.tag_layout, "field 'tagLayout'");
  }

  /**
   * Drops every reference that inject set, so the target no longer holds these views.
   */
  @Override public void reset(T target) {
    target.cardView = null;
    target.avatarView = null;
    target.nameView = null;
    target.likeView = null;
    target.tagLayout = null;
  }
}
