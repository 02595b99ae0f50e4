/*
 * Binds the fragment's topBar and mDRecyclerView to the views with ids topbar and recycler found
 * in source. A missing view makes findRequiredView fail rather than leave a field null.
 */
package com.lanvavia.next.ui.account;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;
import com.lanvavia.next.view.DRecyclerView;
import com.lanvavia.next.view.TopBar;

public class UserFragment$$ViewInjector<T extends UserFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.topBar = finder.castView((View) finder.findRequiredView(source, R.id.topbar, "field 'topBar'"), R.id.topbar, "field 'topBar'");
        target.mDRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recycler, "field 'mDRecyclerView'"), R.id.recycler, "field 'mDRecyclerView'");
    }

    /**
     * Nulls both fields so the fragment drops its references to the old views.
     */
    @Override public void reset(T target) {
        target.topBar = null;
        target.mDRecyclerView = null;
    }
}
