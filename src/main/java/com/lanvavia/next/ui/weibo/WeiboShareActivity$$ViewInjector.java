/*
 * Binds the views of WeiboShareActivity to its fields with ButterKnife. inject looks up each id in
 * source and stores the view, and reset sets all six fields back to null.
 */
package com.lanvavia.next.ui.weibo;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;
import com.lanvavia.next.view.SingleWeiboView;
import com.lanvavia.next.view.TopBar;

public class WeiboShareActivity$$ViewInjector<T extends WeiboShareActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws when the id is absent from the layout. castView also checks the
    // TopBar and SingleWeiboView types, while the four buttons stay plain View.
    target.mTopBar = (TopBar) finder.castView((View) finder.findRequiredView(source, R.id.topbar, "field 'mTopBar'"), R.id.topbar, "field 'mTopBar'");
    target.weiboView = (SingleWeiboView) finder.castView((View) finder.findRequiredView(source, R.id.weiboview, "field 'weiboView'"), R.id.weiboview, "field 'weiboView'");
    target.wechatButton = (View) finder.findRequiredView(source, R.id.wechat, "field 'wechatButton'");
    target.momentsButton = (View) finder.findRequiredView(source, R.id.moments, "field 'momentsButton'");
    target.qzoneButton = (View) finder.findRequiredView(source, R.id.qzone, "field 'qzoneButton'");
    target.weiboButton = (View) finder.findRequiredView(source, R.id.weibo, "field 'weiboButton'");
  }

  @Override public void reset(T target) {
    target.mTopBar = null;
    target.weiboView = null;
    target.wechatButton = null;
    target.momentsButton = null;
    target.qzoneButton = null;
    target.weiboButton = null;
  }
}
