/*
 * Binds the five comment-row views (avatar, verified badge, name, time and text) into a
 * CommentViewHolder, failing with the quoted field name when an id is missing. reset nulls the
 * same five fields.
 */
package com.lanvavia.next.ui.weibo;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class WeiboDetailAdapter$CommentViewHolder$$ViewInjector<T extends WeiboDetailAdapter.CommentViewHolder> implements ButterKnife.Injector<T> {
  /**
   * The holder constructor's ButterKnife.inject(this, itemView) runs this with the inflated row as
   * source, once for each created holder.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.avatarView = finder.castView(finder.findRequiredView(source, R.id.avatar, "field 'avatarView'"), R.id.avatar, "field 'avatarView'");
    target.vipView = finder.castView(finder.findRequiredView(source, R.id.vip, "field 'vipView'"), R.id.vip, "field 'vipView'");
    target.nameView = finder.castView(finder.findRequiredView(source, R.id.name, "field 'nameView'"), R.id.name, "field 'nameView'");
    target.timeView = finder.castView(finder.findRequiredView(source, R.id.time, "field 'timeView'"), R.id.time, "field 'timeView'");
    target.contentView = finder.castView(finder.findRequiredView(source, R.id.content, "field 'contentView'"), R.id.content, "field 'contentView'");
  }

  @Override public void reset(T target) {
    target.avatarView = null;
    target.vipView = null;
    target.nameView = null;
    target.timeView = null;
    target.contentView = null;
  }
}
