/*
 * Implements every OnStageClickListener method with an empty body, so a caller can subclass it and
 * override only the callbacks it needs, for example before passing an instance to
 * BaseStageItemAdapter.setListener. Any callback left without an override does nothing.
 */
package com.lanvavia.next.ui.stage;

import android.view.View;

import com.lanvavia.next.view.MarkView;
import com.lanvavia.next.view.StageView;

/**
 * OnStageClickListener 的简单实现类
 */
public class SimpleStageClickListener implements OnStageClickListener {

    @Override
    public void onStageClick(int position) {

    }

    @Override
    public void onMarkClick(View view, MarkView markView, int position) {

    }

    @Override
    public void onMarksClick(View view, MarkView markView, int position, int index) {

    }

    @Override
    public void onMovieClick(int position) {

    }

    @Override
    public void onShareClick(View view, int position) {

    }

    @Override
    public void onCommentClick(int position) {

    }

    @Override
    public void onLikeClick(StageView stageView, View view, int position) {

    }

    @Override
    public void onLikeLongClick(int position) {

    }

    @Override
    public void onAddMarkClick(int position) {

    }
}
