/*
 * Binds StagePagerFragment's mStageItemView to the required R.id.stageitem view, cast to
 * StageItemView; reset clears the reference again.
 */
package com.lanvavia.next.ui.stage;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;
import com.lanvavia.next.view.StageItemView;

public class StagePagerFragment$$ViewInjector<T extends StagePagerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stageitem, "field 'mStageItemView'");
    target.mStageItemView = (StageItemView) finder.castView(view, R.id.stageitem, "field 'mStageItemView'");
  }

  @Override public void reset(T target) {
    target.mStageItemView = null;
  }
}
