/*
 * Callback set for user actions on a stage item, each carrying the item's adapter position;
 * onMarksClick also passes the index of the clicked mark, and onLikeClick passes the StageView
 * involved.
 */
package com.lanvavia.next.ui.stage;

import android.view.View;

import com.lanvavia.next.view.MarkView;
import com.lanvavia.next.view.StageView;

/**
 * Stage Item 点击回调
 */
public interface OnStageClickListener {

    public void onStageClick(int position);

    public void onMarkClick(View view, MarkView markView, int position);

    public void onMarksClick(View view, MarkView markView, int position, int index);

    public void onMovieClick(int position);

    public void onShareClick(View view, int position);

    public void onCommentClick(int position);

    public void onLikeClick(StageView stageView, View view, int position);

    public void onLikeLongClick(int position);

    public void onAddMarkClick(int position);

}
