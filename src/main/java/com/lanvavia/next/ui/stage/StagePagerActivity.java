/*
 * Shows the stage entries passed in through the Intent as a swipeable pager with one
 * StagePagerFragment per entry, and lets an admin block the entry on screen. init reads the extras
 * before process builds the pager. Fragments read their entry back through getStageInfo, so
 * stageInfoList must be set before any page is created. currentPosition starts from the position
 * extra and follows page changes. blockStage uses it to pick the entry it sends to the server, and
 * on success it posts a MovieDetailUpdateEvent and closes.
 */
package com.lanvavia.next.ui.stage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.RequestParams;
import com.lanvavia.next.R;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.model.event.MovieDetailUpdateEvent;
import com.lanvavia.next.net.BaseResponse;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.util.AccountUtils;
import com.lanvavia.next.util.L;
import com.lanvavia.next.util.UmengHelper;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.view.TopBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

public class StagePagerActivity extends BaseActivity {

	/**
	 * Supplied by the caller under stageinfo_list; getCount and getStageInfo index it directly, so
	 * it must not be null.
	 */
	private ArrayList<StageInfo> stageInfoList;
	private boolean showMovie;
	/**
	 * Index of the page on screen, seeded from the position extra, updated by the page change
	 * listener and read by blockStage.
	 */
	private int currentPosition;

	@InjectView(R.id.topbar)
	TopBar topBar;
	@InjectView(R.id.pager)
	ViewPager mViewPager;

	@Override
	protected void init() {
		super.init();
		showMovie = getIntent().getBooleanExtra("show_movie", false);
		currentPosition = getIntent().getIntExtra("position", 0);
		stageInfoList = (ArrayList<StageInfo>) getIntent().getSerializableExtra("stageinfo_list");
	}

	@Override
	protected int initPageLayoutId() {
		return R.layout.activity_stage;
	}

	@Override
	protected void initPageView() {
	}

	@Override
	protected void initPageViewListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		initTopBar();
		// Keeps one page on each side of the current one alive, so at most three fragments exist
		// at a time.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(new StagePagerAdapter(getSupportFragmentManager()));
		// Called after the adapter is attached so the pager opens on the caller's entry; for
		// example, a position extra of 3 opens the fourth entry.
		mViewPager.setCurrentItem(currentPosition);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		L.v(TAG, "onActivityResult, requestCode=" + requestCode
				+ ", resultCode=" + resultCode);
		// Forwards results to UmengHelper so share flows started from the pages receive their
		// callbacks.
		UmengHelper.onActivityResult(mContext, requestCode, resultCode, data);
	}

	/**
	 * Builds a new fragment for each index it is asked for. FragmentStatePagerAdapter drops pages
	 * out of range and saves their state, so getItem can be called again for the same index.
	 */
	private class StagePagerAdapter extends FragmentStatePagerAdapter {

		public StagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return stageInfoList.size();
		}

		@Override
		public Fragment getItem(int position) {
			StagePagerFragment fragment = new StagePagerFragment();
			Bundle bundle = new Bundle();
			// Only the index and the flag are passed; the fragment fetches its StageInfo from this
			// activity.
			bundle.putInt("position", position);
			bundle.putBoolean("show_movie", showMovie);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

	/**
	 * The right icon and the whole click listener are installed only for admins. For other users
	 * this method sets no listener at all.
	 */
	private void initTopBar() {
		if (AccountUtils.isAdmin(mContext)) { // 判断用户是否为管理员
			topBar.showRightView(true);
			topBar.setRightIcon(R.drawable.ic_manage);
			topBar.setListener(new TopBar.OnTopbarClickListener() {

				@Override
				public void onLeftClick(View v) {
					finish();
				}

				@Override
				public void onRightClick(View v) {
					showBlockDialog();
				}
			});
		}
	}

	/**
	 * Package-private accessor used by StagePagerFragment; an index outside the list throws
	 * IndexOutOfBoundsException.
	 */
	StageInfo getStageInfo(int position) {
		return stageInfoList.get(position);
	}

	private void showBlockDialog() {
		new MaterialDialog.Builder(mContext)
				.content(R.string.stage_detail_block_content)
				.positiveText(R.string.ok).positiveColorRes(R.color.main)
				.negativeText(R.string.cancel).negativeColorRes(R.color.text_gray)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						blockStage();
					}
				}).show();
	}

	/**
	 * Posts user_id and the id of the entry at currentPosition to stage/block. Both callbacks cast
	 * the response to BaseResponse, so the handler must deliver that type.
	 */
	private void blockStage() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("user_id", AccountUtils.getUserId(mContext));
		requestParams.put("stage_id", stageInfoList.get(currentPosition).getId());
		RestClient.post("stage/block", requestParams, new ResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString, Object response) {
				handleBlockSuccess(statusCode, headers, responseString, (BaseResponse) response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String responseString,
					Object response) {
				handleBlockFailure(statusCode, headers, throwable,
						responseString, (BaseResponse) response);
			}

			public void handleBlockSuccess(int statusCode, Header[] headers,
					String responseString, BaseResponse response) {
				// A rejected request shows the failure toast and keeps the activity open. Only
				// success notifies listeners through EventBus and finishes.
				if (response.isSuccess()) {
					ToastUtils.shortT(mContext, R.string.stage_detail_block_success);
					EventBus.getDefault().post(new MovieDetailUpdateEvent());
					finish();
				} else {
					ToastUtils.shortT(mContext, R.string.stage_detail_block_failure);
				}
			}

			public void handleBlockFailure(int statusCode, Header[] headers,
					Throwable throwable, String responseString,
					BaseResponse response) {
				// Any transport failure shows the same network toast, whatever the status code.
				ToastUtils.shortT(mContext, R.string.net_failure);
			}
		});
	}
}
