package com.lanvavia.next.ui.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lanvavia.next.MyApp;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of every screen. onCreate runs the hooks in a fixed order: init() (extras, before any view
 * exists), the layout from initPageLayoutId(), view injection, initPageView(),
 * initPageViewListener() and process(savedInstanceState).
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected BaseActivity mContext;
    protected MyApp mApplication;
    protected ImageLoader mImageLoader;
    protected String TAG = getClass().getSimpleName();
    /**
     * Whether this page counts in page statistics. Pages that report on their own set it to
     * false in init().
     */
    protected boolean isStatistics = true;

    private MaterialDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mApplication = (MyApp) getApplication();
        mImageLoader = ImageLoader.getInstance();

        init();
        // A page that finishes in init(), e.g. for a missing extra, builds nothing.
        if (isFinishing()) return;
        setContentView(initPageLayoutId());
        ButterKnife.inject(this);
        initPageView();
        initPageViewListener();
        process(savedInstanceState);
    }

    /**
     * Runs before the layout is set. Subclasses read their intent extras here.
     */
    protected void init() {
        // Nothing to prepare at this level; subclasses call super.init() first.
    }

    protected abstract int initPageLayoutId();

    protected abstract void initPageView();

    protected void initPageViewListener() {
        // Pages without listeners keep this default.
    }

    protected void process(Bundle savedInstanceState) {
        // Pages without a first load keep this default.
    }

    /**
     * Shows a modal progress dialog with the given text. A dialog already showing only changes its
     * text.
     */
    public void showLoadingDialog(int resId) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new MaterialDialog.Builder(this)
                    .content(resId)
                    .progress(true, 0)
                    .cancelable(false)
                    .build();
        } else {
            mLoadingDialog.setContent(resId);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A request can finish after the page is gone; the dialog must not outlive its window.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
