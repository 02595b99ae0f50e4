/*
 * Binds the edit screen's five views onto the activity's fields, and clears those fields again.
 * inject looks up each view by id in the source through the finder, which fails with the quoted
 * field name if a view is absent. It casts a view only where the field has a narrower type. reset
 * nulls all five fields so the activity no longer holds the views.
 */
package com.lanvavia.next.ui.card;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;
import com.lanvavia.next.view.MovieCardView;
import com.lanvavia.next.view.TopBar;

import org.apmem.tools.layouts.FlowLayout;

public class CardEditActivity$$ViewInjector<T extends CardEditActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.topbar, "field 'mTopBar'");
    target.mTopBar = (TopBar) finder.castView(view, R.id.topbar, "field 'mTopBar'");
    view = (View) finder.findRequiredView(source, R.id.card, "field 'mCardView'");
    target.mCardView = (MovieCardView) finder.castView(view, R.id.card, "field 'mCardView'");
    view = (View) finder.findRequiredView(source, R.id.tag_layout, "field 'mTagLayout'");
    target.mTagLayout = (FlowLayout) finder.castView(view, R.id.tag_layout, "field 'mTagLayout'");
    view = (View) finder.findRequiredView(source, R.id.btn_addtag, "field 'mAddTagButton'");
    // The add-tag and release buttons are plain View fields, so the found view is stored without a
    // cast.
    target.mAddTagButton = view;
    view = (View) finder.findRequiredView(source, R.id.btn_release, "field 'releaseButton'");
    target.releaseButton = view;
  }

  @Override public void reset(T target) {
    target.mTopBar = null;
    target.mCardView = null;
    target.mTagLayout = null;
    target.mAddTagButton = null;
    target.releaseButton = null;
  }
}
