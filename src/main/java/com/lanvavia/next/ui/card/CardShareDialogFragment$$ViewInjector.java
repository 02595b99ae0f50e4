/*
 * Binds the share dialog's view fields to the views in its inflated layout, and clears them again.
 * ButterKnife.inject on a CardShareDialogFragment reaches inject here, which looks up eight ids in
 * turn from the source and stores each view in the matching field of the target. reset sets all
 * eight back to null.
 */
package com.lanvavia.next.ui.card;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvavia.next.R;
import com.lanvavia.next.view.MovieCardView;

public class CardShareDialogFragment$$ViewInjector<T extends CardShareDialogFragment> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView call fails, quoting the field name, if its id is absent. castView checks
   * the type before the three typed fields are set, while the five button fields take the plain
   * View.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = (TextView) finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.card_scroll, "field 'cardScrollView'");
    target.cardScrollView = (ScrollView) finder.castView(view, R.id.card_scroll, "field 'cardScrollView'");
    view = finder.findRequiredView(source, R.id.card, "field 'movieCardView'");
    target.movieCardView = (MovieCardView) finder.castView(view, R.id.card, "field 'movieCardView'");
    view = finder.findRequiredView(source, R.id.wechat, "field 'wechatButton'");
    target.wechatButton = view;
    view = finder.findRequiredView(source, R.id.moments, "field 'momentsButton'");
    target.momentsButton = view;
    view = finder.findRequiredView(source, R.id.weibo, "field 'weiboButton'");
    target.weiboButton = view;
    view = finder.findRequiredView(source, R.id.save, "field 'saveButton'");
    target.saveButton = view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'cancelButton'");
    target.cancelButton = view;
  }

  @Override public void reset(T target) {
    target.titleView = null;
    target.cardScrollView = null;
    target.movieCardView = null;
    target.wechatButton = null;
    target.momentsButton = null;
    target.weiboButton = null;
    target.saveButton = null;
    target.cancelButton = null;
  }
}
