/*
 * Screen for creating a stage for a given movie from a locally picked image. It previews the
 * image, and when the top bar's right button is pressed it uploads the file through
 * ImageUploadHelper, which reports the image bounds and then the uploaded URL. On completion
 * createStage posts the user, movie, URL and recorded size to stage/create, and a successful
 * response hands the new stage id to WeiboHelper before the screen closes. A loading dialog spans
 * the upload and the request, and every failure path shows the same failure toast.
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
import com.lanvavia.next.net.api.StageCreate;
import com.lanvavia.next.net.upyun.ImageUploadHelper;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.ui.weibo.WeiboHelper;
import com.lanvavia.next.util.AccountUtils;
import com.lanvavia.next.util.ImageSelectorUtils;
import com.lanvavia.next.util.L;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.view.MovieCardImageView;
import com.lanvavia.next.view.TopBar;

import org.apache.http.Header;

/**
 * 种子创建页
 * 本地上传
 */
public class StageCreateByLocalActivity extends BaseActivity {

    @InjectView(R.id.topbar)
    TopBar topBar;

    @InjectView(R.id.image)
    MovieCardImageView imageView;

    /**
     * Read from the movie_id extra; init rejects 0, which is also the default when the extra is
     * absent.
     */
    private int movieId; // 电影ID

    private String imagePath; // 图片路径

    private ImageUploadHelper uploadHelper;

    /**
     * Filled by the bounds listener during upload and sent with the create request; stays 0 if no
     * bounds are reported.
     */
    private int imageWidth;// 原始图片宽

    private int imageHeight;// 原始图高

    private String movieName;// 电影名

    @Override
    protected void init() {
        super.init();
        // All extras are read before the check, and the check throws so the screen cannot start
        // without a movie.
        movieId = getIntent().getIntExtra("movie_id", 0);
        imagePath = getIntent().getStringExtra("image_path");
        movieName = getIntent().getStringExtra("movie_name");
        if (movieId == 0) {
            throw new IllegalArgumentException("movie_id not be 0");
        }
        uploadHelper = new ImageUploadHelper("next-stage", "/{year}{mon}{day}a{hour}{min}{sec}{random32}.jpg");
        uploadHelper.setCompressSize(true);
        // Records the size reported by ImageUploadHelper; createStage reads these fields, so it
        // sends whatever values were reported by the time onComplete fires.
        uploadHelper.setOnImageBoundsListener(new ImageUploadHelper.OnImageBoundsListener() {
            @Override
            public void onBounds(int width, int height) {
                L.d(TAG, "width %d, height %d", width, height);
                imageWidth = width;
                imageHeight = height;
            }
        });
        // Success chains straight into the create request and keeps the loading dialog open;
        // failure closes it here because no request follows.
        uploadHelper.setOnUploadCompleteListener(new ImageUploadHelper.OnUploadCompleteListener() {
            @Override
            public void onComplete(String url) {
                createStage(url);
            }

            @Override
            public void onFailure() {
                dismissLoadingDialog();
                showUploadFailure();
            }
        });
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_stagecreate_local;
    }

    @Override
    protected void initPageView() {
    }

    @Override
    protected void initPageViewListener() {
        topBar.setListener(new TopBar.OnTopbarClickListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {
                // The dialog is dismissed when the upload fails, or in onFinish of the create request.
                showLoadingDialog(R.string.uploading);
                uploadHelper.uploadImage(imagePath);
            }
        });
    }

    @Override
    protected void process(Bundle state) {
        // Preview only: the loaded bitmap's size goes to imageView.setImageSize, separately from
        // the upload-reported size sent to the server.
        mImageLoader.displayImage(ImageSelectorUtils.getFileUri(imagePath), imageView, mApplication
                .getStageOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                L.d(TAG, "width=%d, height=%d", loadedImage.getWidth(), loadedImage.getHeight());
                imageView.setImageSize(loadedImage.getWidth(), loadedImage.getHeight());
            }
        });
    }

    private void createStage(String url) {
        RequestParams params = new RequestParams();
        // width and height come from the upload bounds listener, not from the preview bitmap.
        params.put("user_id", AccountUtils.getUserId(mContext));
        params.put("movie_id", movieId);
        params.put("photo", url);
        params.put("width", imageWidth);
        params.put("height", imageHeight);
        RestClient.post(mContext, "stage/create", params, new ResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object errorResponse) {
                // The untyped response is cast to StageCreate.Response before handling.
                handleFailure(statusCode, headers, throwable, rawResponse, (StageCreate.Response) errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Object response) {
                handleSuccess(statusCode, headers, rawResponse, (StageCreate.Response) response);
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawResponse, StageCreate.Response response) {
                // On success opens the WeiboHelper card flow with the new stage id and local image
                // URI, then finishes; otherwise shows the failure toast and stays on the screen.
                if (response.isSuccess()) {
                    int stageId = response.model.getId();
                    WeiboHelper weiboHelper = new WeiboHelper(mContext);
                    weiboHelper.startCardCreate(stageId,
                            ImageSelectorUtils.getFileUri(imagePath), imageWidth, imageHeight, movieName);
                    finish();
                } else {
                    ToastUtils.shortT(mContext, R.string.movie_add_stage_failure);
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, StageCreate
                    .Response errorResponse) {
                showUploadFailure();
            }

            @Override
            public void onFinish() {
                // Runs after success or failure and closes the dialog opened in onRightClick.
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Used after upload failure and request failure; the non-success response path shows the same
     * string directly.
     */
    private void showUploadFailure() {
        ToastUtils.shortT(mContext, R.string.movie_add_stage_failure);
    }
}
