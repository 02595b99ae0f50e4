/*
 * Binds the card edit screen's views onto a CardEditActivity. inject looks up each required id in
 * the source and assigns it to the matching field, and fails naming the quoted field if an id is
 * absent. reset nulls the same five fields.
 */
package com.lanvavia.next.ui.weibo;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class CardEditActivity$$ViewInjector<T extends CardEditActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.mTopBar = finder.castView(finder.findRequiredView(source, R.id.topbar, "field 'mTopBar'"), R.id.topbar, "field 'mTopBar'");
    target.mCardView = finder.castView(finder.findRequiredView(source, R.id.card, "field 'mCardView'"), R.id.card, "field 'mCardView'");
    target.mTagLayout = finder.castView(finder.findRequiredView(source, R.id.tag_layout, "field 'mTagLayout'"), R.id.tag_layout, "field 'mTagLayout'");
    target.mAddTagButton = finder.findRequiredView(source, R.id.btn_addtag, "field 'mAddTagButton'");
    target.releaseButton = finder.findRequiredView(source, R.id.btn_release, "field 'releaseButton'");
  }

  /**
   * Every field set in inject must be cleared here, so a new binding has to be added to both
   * methods.
   */
  @Override public void reset(T target) {
    target.mTopBar = null;
    target.mCardView = null;
    target.mTagLayout = null;
    target.mAddTagButton = null;
    target.releaseButton = null;
  }
}
