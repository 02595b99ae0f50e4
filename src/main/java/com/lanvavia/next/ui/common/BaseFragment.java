package com.lanvavia.next.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lanvavia.next.MyApp;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of every page fragment. init() runs once per instance after attach; each created view runs
 * initPageView(view), initPageViewListener() and process(savedInstanceState) after injection.
 * onPageFirstVisible() runs once, the first time the page is shown to the user with its view
 * built.
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity mContext;
    protected MyApp mApplication;
    protected ImageLoader mImageLoader;
    protected String TAG = getClass().getSimpleName();
    /**
     * Whether this page counts in page statistics. Pages that report on their own set it to
     * false.
     */
    protected boolean isStatistics = true;

    private boolean mFirstVisibleDone;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (BaseActivity) activity;
        mApplication = (MyApp) activity.getApplication();
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(initPageLayoutId(), container, false);
        ButterKnife.inject(this, view);
        initPageView(view);
        initPageViewListener();
        process(savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page outside a pager keeps the default visible hint, so being resumed means shown.
        dispatchFirstVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager sets the hint before the page is added as well as on every swipe; before the
        // view exists, onResume picks it up instead.
        dispatchFirstVisible();
    }

    private void dispatchFirstVisible() {
        if (!mFirstVisibleDone && getUserVisibleHint() && isResumed() && getView() != null) {
            mFirstVisibleDone = true;
            onPageFirstVisible();
        }
    }

    /**
     * Runs once per instance after attach, before any view is created.
     */
    protected void init() {
        // Nothing to prepare at this level; subclasses call super.init() first.
    }

    protected abstract int initPageLayoutId();

    protected void initPageView(View rootView) {
        // Pages that only host other pages keep this default.
    }

    protected void initPageViewListener() {
        // Pages without listeners keep this default.
    }

    protected void process(Bundle savedInstanceState) {
        // Pages that load in onPageFirstVisible() keep this default.
    }

    /**
     * Called once, when the page is first visible to the user and its view exists. Pages that load
     * lazily start their first load here.
     */
    public void onPageFirstVisible() {
        // Nothing to load at this level; subclasses call super first.
    }
}
