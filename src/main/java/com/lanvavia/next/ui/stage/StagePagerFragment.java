/*
 * Displays one stage entry inside StagePagerActivity's pager. Tapping a mark opens a dialog for
 * the linked WeiboInfo, and the share action captures a screenshot. init pulls the entry from the
 * host activity by its position argument, builds the helpers and dialogs, and registers with
 * EventBus; onDestroy unregisters and recycles the item view. selectedMarkView and selectedWeibo
 * record the last tapped mark, so the like, block and dismiss callbacks act on it.
 * refreshStageView rebinds the view whenever the entry's weibo list changes.
 */
package com.lanvavia.next.ui.stage;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanvavia.next.R;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.model.event.WeiboReleaseEvent;
import com.lanvavia.next.ui.common.BaseFragment;
import com.lanvavia.next.ui.dialog.MarkDialog;
import com.lanvavia.next.ui.dialog.ShareDialog;
import com.lanvavia.next.ui.weibo.WeiboHelper;
import com.lanvavia.next.util.L;
import com.lanvavia.next.util.ScreenshotUtil;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.view.MarkView;
import com.lanvavia.next.view.StageItemView;

import de.greenrobot.event.EventBus;

public class StagePagerFragment extends BaseFragment {

	private int position;
	private boolean showMovie;
	private StagePagerActivity activity;
	private StageInfo stageInfo;
	private DisplayImageOptions imageOptions;
	private WeiboHelper weiboHelper;
	private MarkDialog markDialog;
	private ShareDialog shareDialog;
	private MarkView selectedMarkView;
	private WeiboInfo selectedWeibo;

	@InjectView(R.id.stageitem)
	StageItemView mStageItemView;

	@Override
	protected void init() {
		super.init();
		EventBus.getDefault().register(this);
		// The cast assumes the host is StagePagerActivity; any other host throws
		// ClassCastException here.
		activity = (StagePagerActivity) getActivity();
		isStatistics = false;
		position = getArguments().getInt("position");
		// Defaults to true when the argument is absent; StagePagerActivity's adapter always puts
		// it.
		showMovie = getArguments().getBoolean("show_movie", true);
		stageInfo = activity.getStageInfo(position);
		weiboHelper = new WeiboHelper(mContext);
		shareDialog = new ShareDialog(mContext);
		// MarkDialog shares weiboHelper and shareDialog, so like and block results come back
		// through the listeners set in initPageView.
		markDialog = new MarkDialog(mContext, weiboHelper, shareDialog);
		// Images are decoded with power-of-two downsampling and cached on disk only, not in
		// memory.
		imageOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.showImageOnLoading(R.drawable.ic_loading)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.build();
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Unregistering first means no WeiboReleaseEvent can refresh the view after it is
		// recycled.
		mStageItemView.recycle();
		super.onDestroy();
	}
	
	@Override
	protected int initPageLayoutId() {
		return R.layout.fragment_stage;
	}
	
	@Override
	protected void initPageView(View rootView) {
		mStageItemView.setOnStageItemClickListener(new StageItemView.OnStageItemClickListener(){

			@Override
            public void onMarksClick(View v, MarkView markView, int markIndex) {
				markView.select();
				selectedMarkView = markView;
				// markIndex indexes getWeibos() directly, so marks must stay in the same order as
				// that list.
				selectedWeibo = stageInfo.getWeibos().get(markIndex);
				markDialog.updateInfo(stageInfo, selectedWeibo, markView, v);
				markDialog.show();
            }

			@Override
			public void onMarkClick(View v, MarkView markView) {
			}

			@Override
            public void onShareClick(View rootView) {
				L.d(TAG, "onShareClick");
				Bitmap bitmap = ScreenshotUtil.takeScreenshot(rootView);
				shareDialog.setContent(bitmap, stageInfo.getMovieName());
				shareDialog.show();
            }
		});
		
		weiboHelper.setOnLikeListener(new WeiboHelper.OnLikeListener(){

			@Override
            public void onNetworkFailure() {
	            // do nothing
            }

			@Override
            public void onLikeSuccess(boolean isLike, int like) {
				// Both like results act on selectedWeibo, the entry of the mark tapped last. A
				// failed like resets its flag to isLike.
				selectedWeibo.like(isLike);
            }

			@Override
            public void onLikeFailure(boolean isLike) {
				selectedWeibo.setLike(isLike);
            }
		});
		
		weiboHelper.setOnRemoveListener(new WeiboHelper.OnRemoveListener(){

			@Override
			public void onBlockSuccess() {
				ToastUtils.shortT(mContext, R.string.block_success);
				// The StageInfo is the same object held in the activity's list, so the removal
				// also holds for the activity's list; the view is then redrawn.
				stageInfo.getWeibos().remove(selectedWeibo);
				refreshStageView();
			}

			@Override
			public void onBlockFailure() {
				ToastUtils.shortT(mContext, R.string.block_failure);
			}
		});
		
		markDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Null until the first mark is tapped, so a dismiss before any tap does nothing.
				if (selectedMarkView != null) {
					selectedMarkView.unselect();
				}
			}
		});
	}

	@Override
	protected void initPageViewListener() {
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		refreshStageView();
	}
	
	private void refreshStageView() {
		// Rebinds with the current weibo list each time, so additions and removals show after the
		// updateView call.
		mStageItemView.setStageSetInfo(stageInfo, null, stageInfo.getWeibos());
		mStageItemView.setDisplayImageOptions(imageOptions);
		mStageItemView.updateView();
		mStageItemView.setMovieShow(showMovie);
	}
	
	public void onEvent(WeiboReleaseEvent event) {
		// Only the page the user sees takes the new weibo, so the offscreen pages kept by the
		// pager don't add it a second time.
		if (getUserVisibleHint() && event.getWeibo() != null) {
			stageInfo.getWeibos().add(event.getWeibo());
			refreshStageView();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		L.v(TAG, "onActivityResult, requestCode=" + requestCode
				+ ", resultCode=" + resultCode);
		// Passes results on to shareDialog so share flows started from it receive their callbacks.
		shareDialog.onActivityResult(requestCode, resultCode, data);
	}
}
