/*
 * Binds the home screen's tab bar, search button and pager to HomeFragment's fields by resource
 * id, casting the typed ones, and reset clears all three; a missing id makes findRequiredView
 * fail.
 */
package com.lanvavia.next.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class HomeFragment$$ViewInjector<T extends HomeFragment> implements ButterKnife.Injector<T> {
	@Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tabs, "field 'mTabLayout'");
		target.mTabLayout = finder.castView(view, R.id.tabs, "field 'mTabLayout'");
		view = finder.findRequiredView(source, R.id.search, "field 'mSearchButton'");
		// The search field is a plain View, so no cast.
		target.mSearchButton = view;
		view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
		target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
	}

	@Override public void reset(T target) {
		target.mTabLayout = null;
		target.mSearchButton = null;
		target.mViewPager = null;
	}
}
