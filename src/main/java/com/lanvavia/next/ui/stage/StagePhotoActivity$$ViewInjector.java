/*
 * Binds StagePhotoActivity's five view fields from the layout. backView and uploadButton stay
 * plain Views, while the tab group, pager and load view are cast to RadioGroup, ViewPager and
 * LoadView. Any missing id fails with the quoted field name.
 */
package com.lanvavia.next.ui.stage;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.lanvavia.next.R;
import com.lanvavia.next.view.LoadView;

public class StagePhotoActivity$$ViewInjector<T extends StagePhotoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'backView'");
    target.backView = view;
    view = finder.findRequiredView(source, R.id.tab_group, "field 'tabGroup'");
    target.tabGroup = (RadioGroup) finder.castView(view, R.id.tab_group, "field 'tabGroup'");
    view = finder.findRequiredView(source, R.id.btn_upload, "field 'uploadButton'");
    target.uploadButton = view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.loadview, "field 'mLoadView'");
    target.mLoadView = (LoadView) finder.castView(view, R.id.loadview, "field 'mLoadView'");
  }

  /**
   * Clears all five references set by inject.
   */
  @Override public void reset(T target) {
    target.backView = null;
    target.tabGroup = null;
    target.uploadButton = null;
    target.mViewPager = null;
    target.mLoadView = null;
  }
}
