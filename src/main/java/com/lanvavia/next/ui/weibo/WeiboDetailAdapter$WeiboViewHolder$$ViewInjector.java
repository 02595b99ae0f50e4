/*
 * Binds the seven views of the post header row (stage image, avatar, username, time, text, tag
 * flow layout and comment count) into a WeiboViewHolder, failing with the quoted field name when
 * an id is missing. reset nulls all seven.
 */
package com.lanvavia.next.ui.weibo;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class WeiboDetailAdapter$WeiboViewHolder$$ViewInjector<T extends WeiboDetailAdapter.WeiboViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Runs from the holder constructor with the header row as source. Here nameView comes from
   * R.id.username, whereas the comment row's nameView comes from R.id.name.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.stageView = finder.castView(finder.findRequiredView(source, R.id.stage, "field 'stageView'"), R.id.stage, "field 'stageView'");
    target.avatarView = finder.castView(finder.findRequiredView(source, R.id.avatar, "field 'avatarView'"), R.id.avatar, "field 'avatarView'");
    target.nameView = finder.castView(finder.findRequiredView(source, R.id.username, "field 'nameView'"), R.id.username, "field 'nameView'");
    target.timeView = finder.castView(finder.findRequiredView(source, R.id.time, "field 'timeView'"), R.id.time, "field 'timeView'");
    target.contentView = finder.castView(finder.findRequiredView(source, R.id.content, "field 'contentView'"), R.id.content, "field 'contentView'");
    target.flowLayout = finder.castView(finder.findRequiredView(source, R.id.flow_layout, "field 'flowLayout'"), R.id.flow_layout, "field 'flowLayout'");
    target.commentView = finder.castView(finder.findRequiredView(source, R.id.comment, "field 'commentView'"), R.id.comment, "field 'commentView'");
  }

  @Override public void reset(T target) {
    target.stageView = null;
    target.avatarView = null;
    target.nameView = null;
    target.timeView = null;
    target.contentView = null;
    target.flowLayout = null;
    target.commentView = null;
  }
}
