/*
 * Binds CardDetailFragment's card view, chip container and chip layout by resource id from the
 * fragment's view, mirroring the activity's injector but without the top bar or buttons.
 * findRequiredView fails when an id is missing from the fragment layout, and reset nulls the three
 * bound fields once the fragment's view is released.
 */
package com.lanvavia.next.ui.card;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;
import com.lanvavia.next.view.MovieCardItemView;

import org.apmem.tools.layouts.FlowLayout;

public class CardDetailFragment$$ViewInjector<T extends CardDetailFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.carditem, "field 'mCardItemView'");
        target.mCardItemView = finder.castView(view, R.id.carditem, "field 'mCardItemView'");
        view = finder.findRequiredView(source, R.id.weibo_container, "field 'weiboContainer'");
        // weiboContainer is a plain View field, so no cast is needed.
        target.weiboContainer = view;
        view = finder.findRequiredView(source, R.id.weibo_layout, "field 'weiboLayout'");
        target.weiboLayout = finder.castView(view, R.id.weibo_layout, "field 'weiboLayout'");
    }
    
    @Override
    public void reset(T target) {
        target.mCardItemView = null;
        target.weiboContainer = null;
        target.weiboLayout = null;
    }
}
