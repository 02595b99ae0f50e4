/*
 * Binds the five views of a like-message row to the matching fields of an ItemViewHolder, and
 * clears them again. inject looks up each id in source through the finder, which fails when a
 * required view is absent, then casts the view to the field's type. reset sets every field back to
 * null.
 */
package com.lanvavia.next.ui.message;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class MessageLikeAdapter$ItemViewHolder$$ViewInjector<T extends MessageLikeAdapter.ItemViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted field name is passed only for the finder's error messages.
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.vip, "field 'vipView'");
    target.vipView = finder.castView(view, R.id.vip, "field 'vipView'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.time, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.time, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.stage, "field 'stageView'");
    target.stageView = finder.castView(view, R.id.stage, "field 'stageView'");
  }

  @Override public void reset(T target) {
    target.avatarView = null;
    target.vipView = null;
    target.nameView = null;
    target.timeView = null;
    target.stageView = null;
  }
}
