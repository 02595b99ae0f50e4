/*
 * Binds the views of CardDetailActivity's layout to its annotated fields, looking each one up by
 * resource id through the ButterKnife finder and casting only where the field is narrower than
 * View. Because findRequiredView fails when an id is absent, inject can only succeed once the
 * activity's layout is in place. reset nulls the same six fields so the activity stops holding
 * view references after unbinding.
 */
package com.lanvavia.next.ui.card;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;
import com.lanvavia.next.view.MovieCardItemView;
import com.lanvavia.next.view.TopBar;

import org.apmem.tools.layouts.FlowLayout;

public class CardDetailActivity$$ViewInjector<T extends CardDetailActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.topbar, "field 'mTopBar'");
        target.mTopBar = finder.castView(view, R.id.topbar, "field 'mTopBar'");
        view = finder.findRequiredView(source, R.id.carditem, "field 'mCardItemView'");
        target.mCardItemView = finder.castView(view, R.id.carditem, "field 'mCardItemView'");
        view = finder.findRequiredView(source, R.id.weibo_container, "field 'weiboContainer'");
        // weiboContainer, shareButton and addButton are declared as plain View, so they are
        // assigned without castView.
        target.weiboContainer = view;
        view = finder.findRequiredView(source, R.id.weibo_layout, "field 'weiboLayout'");
        target.weiboLayout = finder.castView(view, R.id.weibo_layout, "field 'weiboLayout'");
    
        view = finder.findRequiredView(source, R.id.btn_share, "field 'shareButton'");
        target.shareButton = view;
        view = finder.findRequiredView(source, R.id.btn_add, "field 'addButton'");
        target.addButton = view;
    }
    
    @Override
    public void reset(T target) {
        target.mTopBar = null;
        target.mCardItemView = null;
        target.weiboContainer = null;
        target.weiboLayout = null;
        target.shareButton = null;
        target.addButton = null;
    }
}
