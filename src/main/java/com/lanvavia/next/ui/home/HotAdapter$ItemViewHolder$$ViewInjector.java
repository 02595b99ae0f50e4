/*
 * Binds the hot list item's avatar, time, like count, image and content views to an ItemViewHolder
 * by resource id, casting each to its field's type, and reset clears them. The holder's
 * constructor runs inject, so the lookup happens once per created holder, not on each bind.
 */
package com.lanvavia.next.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class HotAdapter$ItemViewHolder$$ViewInjector<T extends HotAdapter.ItemViewHolder> implements ButterKnife.Injector<T> {
	@Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails, naming the field, when the item layout lacks the id.
		view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
		target.avatarView = finder.castView(view, R.id.avatar, "field 'avatarView'");
		view = finder.findRequiredView(source, R.id.time, "field 'timeView'");
		target.timeView = finder.castView(view, R.id.time, "field 'timeView'");
		view = finder.findRequiredView(source, R.id.like, "field 'likeView'");
		target.likeView = finder.castView(view, R.id.like, "field 'likeView'");
		view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
		target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
		view = finder.findRequiredView(source, R.id.content, "field 'contentView'");
		target.contentView = finder.castView(view, R.id.content, "field 'contentView'");
	}

	@Override public void reset(T target) {
		target.avatarView = null;
		target.timeView = null;
		target.likeView = null;
		target.imageView = null;
		target.contentView = null;
	}
}
