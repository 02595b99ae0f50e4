/*
 * Shows two photo tabs for a movie, stage photos and screenshots, each backed by a
 * StagePhotoFragment, and lets the user pick a local image to start a new stage. A nonzero
 * douban_id extra is required. If no movie_id extra is given, process first posts to movie/create,
 * stores the returned id and only then builds the pager; on failure it shows a retry view. The
 * radio tabs and the pager mirror each other. A picked image is passed on, together with the movie
 * id and name, to StageCreateByLocalActivity.
 */
package com.lanvavia.next.ui.stage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.lanvavia.next.R;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.net.api.MovieGetInfoByDouban;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.util.ImageSelectorUtils;
import com.lanvavia.next.util.L;
import com.lanvavia.next.view.LoadView;

import org.apache.http.Header;

public class StagePhotoActivity extends BaseActivity {

	/**
	 * 0 means not yet known. It is filled in from movie/create before the pager and the upload
	 * button are shown.
	 */
	private int movieId;
	private int doubanId;
	private String movieName;
	private PagerAdapter pagerAdapter;
	
	@InjectView(R.id.btn_back)
	View backView;
	@InjectView(R.id.tab_group)
	RadioGroup tabGroup;
	@InjectView(R.id.btn_upload)
	View uploadButton;
	@InjectView(R.id.pager)
	ViewPager mViewPager;
	@InjectView(R.id.loadview)
	LoadView mLoadView;
	
	@Override
	protected void init() {
		super.init();
		movieId = getIntent().getIntExtra("movie_id", 0);
		doubanId = getIntent().getIntExtra("douban_id", 0);
		movieName = getIntent().getStringExtra("movie_name");
		// Fails fast because both movie/create and the fragments use this id.
		if (doubanId == 0) {
			throw new IllegalArgumentException("douban_id not be 0");
		}
	}
	
	@Override
	protected int initPageLayoutId() {
		return R.layout.activity_stage_photo;
	}

	@Override
	protected void initPageView() {
	}

	@Override
	protected void initPageViewListener() {
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		uploadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new ImageSelectorUtils(mContext).startImagePick();
			}
		});
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tab to page: stage maps to 0 and screenshot to 1; other ids are ignored.
				switch (checkedId) {
				case R.id.tab_stage:
					mViewPager.setCurrentItem(0);
					break;
				
				case R.id.tab_screenshot:
					mViewPager.setCurrentItem(1);
					break;

				default:
					break;
				}
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				// Maps the page back to its tab. check then fires onCheckedChanged, which selects
				// the page already shown.
				if (position == 0) {
					tabGroup.check(R.id.tab_stage);
				} else {
					tabGroup.check(R.id.tab_screenshot);
				}
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// Example: movie_id 0 with douban_id 123 goes through movie/create first, while a nonzero
		// movie_id shows the tabs at once.
		if (movieId == 0) {
			loadMovieByDoubanId(doubanId);
		} else {
			showPhotoPages();
		}
	}
	
	private void loadMovieByDoubanId(int doubanId) {
		RequestParams params = new RequestParams();
		params.put("douban_id", doubanId);
		RestClient.post("movie/create", params, new ResponseHandler() {
			
			@Override
			public void onStart() {
				// Retry taps call loadMovieByDoubanId again, so the loading view reappears on each
				// attempt.
				mLoadView.loading();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String responseString,
					Object response) {
				handleFailureResponse(statusCode, headers, throwable, responseString,
						(MovieGetInfoByDouban.Response) response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString, Object response) {
				handleSuccessResponse(statusCode, headers, responseString,
						(MovieGetInfoByDouban.Response) response);
			}

			public void handleSuccessResponse(int statusCode, Header[] headers,
					String responseString, MovieGetInfoByDouban.Response response) {
				if (response.isSuccess()) {
					mLoadView.close();
					movieId = response.model.getId();
					showPhotoPages();
				} else {
					// A reply that is not successful is handled like a failure with no throwable,
					// so it shows the same retry view.
					handleFailureResponse(statusCode, headers, null, responseString, response);
				}
			}

			public void handleFailureResponse(int statusCode, Header[] headers,
					Throwable throwable, String responseString,
					MovieGetInfoByDouban.Response response) {
				mLoadView.noNetWork(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Retries with the field rather than the parameter; both hold the value
						// init read.
						loadMovieByDoubanId(StagePhotoActivity.this.doubanId);
					}
				});
			}
		});
	}
	
	private void showPhotoPages() {
		// Upload is shown only once a movie id exists, because a picked image is passed on with
		// that id.
		uploadButton.setVisibility(View.VISIBLE);
		pagerAdapter = new StagePhotoPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(pagerAdapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		L.v(TAG, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode);
		// Only a successful pick is handled: its URI is resolved to a file path, which is sent on
		// with the movie id and name.
		if (requestCode == ImageSelectorUtils.REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
			String imagePath = ImageSelectorUtils.getRealPathFromURI(mContext, data.getData());
			Intent intent = new Intent(mContext, StageCreateByLocalActivity.class);
			intent.putExtra("movie_id", movieId);
			intent.putExtra("movie_name", movieName);
			intent.putExtra("image_path", imagePath);
			startActivity(intent);
		}
	}

	/**
	 * Fixed two-page adapter: is_stage is true for page 0 and false for page 1, and both pages get
	 * the same movie fields.
	 */
	private class StagePhotoPagerAdapter extends FragmentPagerAdapter {

		public StagePhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new StagePhotoFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_stage", position == 0);
			bundle.putInt("movie_id", movieId);
			bundle.putInt("douban_id", doubanId);
			bundle.putString("movie_name", movieName);
			fragment.setArguments(bundle);
			return fragment;
		}
	}
}
