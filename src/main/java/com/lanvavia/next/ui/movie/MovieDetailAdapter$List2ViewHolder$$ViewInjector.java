/*
 * Looks up the stage image and the three weibo slot containers of a
 * MovieDetailAdapter.List2ViewHolder by id and stores them in its fields; reset sets all four back
 * to null.
 */
package com.lanvavia.next.ui.movie;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class MovieDetailAdapter$List2ViewHolder$$ViewInjector<T extends MovieDetailAdapter.List2ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stage, "field 'stageView'");
    target.stageView = finder.castView(view, R.id.stage, "field 'stageView'");
    // The three slots are plain View fields, so they are assigned without castView, but each
    // lookup still fails if its id is missing from the layout.
    view = finder.findRequiredView(source, R.id.weibo_layout1, "field 'weiboLayout1'");
    target.weiboLayout1 = view;
    view = finder.findRequiredView(source, R.id.weibo_layout2, "field 'weiboLayout2'");
    target.weiboLayout2 = view;
    view = finder.findRequiredView(source, R.id.weibo_layout3, "field 'weiboLayout3'");
    target.weiboLayout3 = view;
  }

  @Override public void reset(T target) {
    target.stageView = null;
    target.weiboLayout1 = null;
    target.weiboLayout2 = null;
    target.weiboLayout3 = null;
  }
}
