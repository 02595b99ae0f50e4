/*
 * Binds the holder's imageView and textView to the views with ids image and text inside source.
 * reset nulls both fields again.
 */
package com.lanvavia.next.ui.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class UserWeiboAdapter$ItemViewHolder$$ViewInjector<T extends UserWeiboAdapter.ItemViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.imageView = finder.castView((View) finder.findRequiredView(source, R.id.image, "field 'imageView'"), R.id.image, "field 'imageView'");
        target.textView = finder.castView((View) finder.findRequiredView(source, R.id.text, "field 'textView'"), R.id.text, "field 'textView'");
    }

    @Override public void reset(T target) {
        target.imageView = null;
        target.textView = null;
    }
}
