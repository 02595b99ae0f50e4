/*
 * Binds a MovieDetailAdapter.GridViewHolder's stage image and mark count views from its row layout
 * by id, and clears both references again on reset.
 */
package com.lanvavia.next.ui.movie;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class MovieDetailAdapter$GridViewHolder$$ViewInjector<T extends MovieDetailAdapter.GridViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted field
    // name goes into that error; castView then converts the found view to the field's type.
    view = finder.findRequiredView(source, R.id.stage_icon, "field 'stageView'");
    target.stageView = finder.castView(view, R.id.stage_icon, "field 'stageView'");
    view = finder.findRequiredView(source, R.id.stage_marks, "field 'marksView'");
    target.marksView = finder.castView(view, R.id.stage_marks, "field 'marksView'");
  }

  @Override public void reset(T target) {
    target.stageView = null;
    target.marksView = null;
  }
}
