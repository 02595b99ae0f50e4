/*
 * Binds the share dialog's views to its fields through ButterKnife. inject looks up each view by
 * resource id in the source and casts the ones whose field has a narrower type than View. It then
 * writes each view straight into the target's package-private field, and reset sets the same eight
 * fields back to null.
 */
package com.lanvavia.next.ui.discover;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class ShareDialogFragment$$ViewInjector<T extends ShareDialogFragment> implements ButterKnife.Injector<T> {
	@Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with the quoted field description when the layout lacks the id,
		// so every id here must exist in the inflated layout.
		view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
		target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
		view = finder.findRequiredView(source, R.id.card_scroll, "field 'cardScrollView'");
		target.cardScrollView = finder.castView(view, R.id.card_scroll, "field 'cardScrollView'");
		view = finder.findRequiredView(source, R.id.card, "field 'movieCardView'");
		target.movieCardView = finder.castView(view, R.id.card, "field 'movieCardView'");
		view = finder.findRequiredView(source, R.id.wechat, "field 'wechatButton'");
		// The button fields are plain View, so no cast is needed.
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
