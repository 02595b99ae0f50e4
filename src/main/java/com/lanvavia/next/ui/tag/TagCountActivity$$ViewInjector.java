/*
 * ButterKnife injector for TagCountActivity that assigns the totalcount_text and uniquecount_text
 * views to the activity's two count fields on inject, throwing if either id is missing from the
 * layout, and nulls both on reset.
 */
package com.lanvavia.next.ui.tag;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class TagCountActivity$$ViewInjector<T extends com.lanvavia.next.ui.tag.TagCountActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.totalCountView = finder.castView((View) finder.findRequiredView(source, R.id.totalcount_text, "field 'totalCountView'"), R.id.totalcount_text, "field 'totalCountView'");
    target.uniqueCountView = finder.castView((View) finder.findRequiredView(source, R.id.uniquecount_text, "field 'uniqueCountView'"), R.id.uniquecount_text, "field 'uniqueCountView'");
  }

  @Override public void reset(T target) {
    target.totalCountView = null;
    target.uniqueCountView = null;
  }
}
