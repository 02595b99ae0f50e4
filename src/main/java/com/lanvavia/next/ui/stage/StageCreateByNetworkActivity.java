/*
 * Screen for creating a stage from an image that is already online, passed in by URL together with
 * a movie id and name. initPageView hides the top bar's right button until the image loads, then
 * records its width and height and shows the button, so the create action starts only once a size
 * is known. Pressing it posts the user, movie and image URL to stage/create-from-douban. A
 * successful response opens the WeiboHelper card flow with the new stage id, URL and recorded size
 * and closes the screen; failures show a network error toast.
 */
package com.lanvavia.next.ui.stage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanvavia.next.R;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.net.api.StageCreateByDouban;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.ui.weibo.WeiboHelper;
import com.lanvavia.next.util.AccountUtils;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.view.MovieCardImageView;
import com.lanvavia.next.view.TopBar;

import org.apache.http.Header;

/**
 * 种子创建页
 * 网络匹配 (豆瓣)
 */
public class StageCreateByNetworkActivity extends BaseActivity {

    @InjectView(R.id.topbar)
    TopBar mTopBar;

    @InjectView(R.id.image)
    MovieCardImageView mImageView;

    private int movieId; // 电影ID

    private String movieName;// 电影名

    private int imageWidth;// 原始图片宽

    private int imageHeight;// 原始图高

    /**
     * Remote image location from the image_url extra; used for the preview, the request's photo
     * field and the card flow.
     */
    private String imageUrl;

    @Override
    protected void init() {
        super.init();
        movieId = getIntent().getIntExtra("movie_id", 0);
        movieName = getIntent().getStringExtra("movie_name");
        imageUrl = getIntent().getStringExtra("image_url");
        // 0 is the default when movie_id is absent, so a missing or zero id aborts start-up with
        // an exception.
        if (movieId == 0) {
            throw new IllegalArgumentException("movie_id not be 0");
        }
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_stagecreate_network;
    }

    @Override
    protected void initPageView() {
        // Hidden first so the right button cannot be pressed before the image dimensions are
        // filled in; if loading never completes it stays hidden.
        mTopBar.showRightView(false);
        mImageLoader.displayImage(imageUrl, mImageView, mApplication.getStageOptions(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        mTopBar.showRightView(true);
                        // This bitmap size is what later reaches WeiboHelper; it is not sent in
                        // the create request.
                        imageWidth = loadedImage.getWidth();
                        imageHeight = loadedImage.getHeight();
                        mImageView.setImageSize(imageWidth, imageHeight);
                    }
                });
    }

    @Override
    protected void initPageViewListener() {
        mTopBar.setListener(new TopBar.OnTopbarClickListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {
                createStageFromDouban();
            }
        });
    }

    /**
     * Nothing to do here; setup happens in init, initPageView and initPageViewListener.
     */
    @Override
    protected void process(Bundle state) {

    }

    private void createStageFromDouban() {
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(mContext));// 用户ID
        params.put("movie_id", movieId);// 电影ID
        // Only user, movie and photo are sent; width and height stay on the device.
        params.put("photo", imageUrl);
        RestClient.post("stage/create-from-douban", params, new ResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object errorResponse) {
                handleFailure(statusCode, headers, throwable, rawResponse, (StageCreateByDouban.Response) errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Object response) {
                handleSuccess(statusCode, headers, rawResponse, (StageCreateByDouban.Response) response);
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawResponse, StageCreateByDouban.Response response) {
                // A non-success response and a request failure both show the net_failure toast and
                // leave the screen open.
                if (response.isSuccess()) {
                    int stageId = response.model.getId();
                    // 打开微博卡片分享
                    WeiboHelper weiboHelper = new WeiboHelper(mContext);
                    weiboHelper.startCardCreate(stageId, imageUrl, imageWidth, imageHeight, movieName);
                    finish();
                } else {
                    ToastUtils.shortT(mContext, R.string.net_failure);
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, StageCreateByDouban
                    .Response errorResponse) {
                ToastUtils.shortT(mContext, R.string.net_failure);
            }

            // onStart opens the loading dialog and onFinish closes it, so the dialog covers
            // exactly this request.
            @Override
            public void onStart() {
                showLoadingDialog(R.string.requesting);
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }
}
