/*
 * Binds the photo viewer's four views from the given source into the activity's fields. It also
 * wires the back view to back() and the save view to saveImage() through debouncing click
 * listeners. reset clears the same four fields so the activity stops holding the views.
 */
package com.lanvavia.next.ui.weibo;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvavia.next.R;

public class PhotoViewActivity$$ViewInjector<T extends PhotoViewActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView raises an error naming the quoted field when an id is missing. The view found
   * for a field is the one given its listener, so field and listener refer to one object.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'backView' and method 'back'");
    target.backView = finder.castView(view, R.id.back, "field 'backView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.back();
        }
      });
    target.indicatorView = finder.castView(finder.findRequiredView(source, R.id.indicator, "field 'indicatorView'"), R.id.indicator, "field 'indicatorView'");
    view = finder.findRequiredView(source, R.id.save, "field 'saveView' and method 'saveImage'");
    target.saveView = finder.castView(view, R.id.save, "field 'saveView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.saveImage();
        }
      });
    target.mImagePager = finder.castView(finder.findRequiredView(source, R.id.viewpager, "field 'mImagePager'"), R.id.viewpager, "field 'mImagePager'");
  }

  @Override public void reset(T target) {
    target.backView = null;
    target.indicatorView = null;
    target.saveView = null;
    target.mImagePager = null;
  }
}
