/*
 * Screen for writing a comment at a marked point on a stage, with attached images. init reads the
 * topic, mark position, draft text and image list from the intent, process fills the views, and
 * onInputChanged keeps content trimmed and the remaining-count indicator current. The top bar's
 * right button uploads the images first when there are any, and the upload's completion calls
 * createWeibo with the returned url. With no images, createWeibo runs directly with an empty
 * string. A successful post returns the new WeiboInfo as RESULT_OK, and back returns the draft as
 * RESULT_CANCELED.
 */
package com.lanvavia.next.ui.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnTextChanged;

import com.loopj.android.http.RequestParams;
import com.lanvavia.next.R;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.net.api.WeiboCreate;
import com.lanvavia.next.net.upyun.ImageUploadHelper;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.util.AccountUtils;
import com.lanvavia.next.util.CommonUtils;
import com.lanvavia.next.util.ImageSelectorUtils;
import com.lanvavia.next.util.L;
import com.lanvavia.next.util.PixelUtil;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.view.BlockListAdapter;
import com.lanvavia.next.view.BlockListView;
import com.lanvavia.next.view.MyScrollView;
import com.lanvavia.next.view.TopBar;

import java.util.ArrayList;

import org.apache.http.Header;

public class MarkCommentActivity extends BaseActivity {
    /**
     * Counted on the trimmed text: the indicator appears within 10 of this limit, and sending is
     * refused above it.
     */
    private static final int MAX_CONTENT_LENGTH = 140;
    @InjectView(R.id.topbar)
    TopBar topBar;
    @InjectView(R.id.scrollview)
    MyScrollView scrollView;
    @InjectView(R.id.mark_text)
    TextView markView;
    @InjectView(R.id.num_indicator)
    TextView indicatorView;
    @InjectView(R.id.input_text)
    EditText inputView;
    @InjectView(R.id.image_grid)
    BlockListView imageGridView;

    private String topic;
    private BlockListAdapter<String> imageAdapter;
    private ImageUploadHelper imageUploader;
    private ImageSelectorUtils imageSelector;
    private ArrayList<String> imageList;
    private String content;
    /**
     * Mark position from the intent, 50 for each when not given; sent as x and y.
     */
    private int markX;
    private int markY;
    private String stageId;

    @Override
    protected void init() {
        super.init();
        stageId = getIntent().getStringExtra("stage_id");
        topic = getIntent().getStringExtra("topic");
        markX = getIntent().getIntExtra("mark_x", 50);
        markY = getIntent().getIntExtra("mark_y", 50);
        content = getIntent().getStringExtra("content");
        imageSelector = new ImageSelectorUtils(this);
        // This list is used in place: picks append to it, preview results replace its contents,
        // and it goes back to the caller on cancel.
        imageList = (ArrayList<String>) getIntent().getSerializableExtra("image_list");
        imageAdapter = new MarkCommentAdapter();
        // Three columns of 100dp blocks with 10dp spacing between them.
        imageAdapter.setSpace(PixelUtil.dp2px(10), PixelUtil.dp2px(10));
        imageAdapter.setBlockSize(PixelUtil.dp2px(100), PixelUtil.dp2px(100));
        imageAdapter.setColumnNum(3);
        imageUploader = new ImageUploadHelper("next-weibo");
        // The upload outcome drives the post: success posts with the uploaded url as the images
        // value, and failure closes the dialog and shows the network toast.
        imageUploader.setOnUploadCompleteListener(new ImageUploadHelper.OnUploadCompleteListener() {
            @Override
            public void onComplete(String url) {
                createWeibo(url);
            }

            @Override
            public void onFailure() {
                showNetFailure();
            }
        });
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_mark_comment;
    }

    @Override
    protected void initPageView() {
        topBar.setListener(new TopBar.OnTopbarClickListener() {
            @Override
            public void onRightClick(View button) {
                // Length is checked only at send time; over 140 trimmed characters nothing is sent
                // and no dialog is shown.
                if (content.length() > MAX_CONTENT_LENGTH) {
                    ToastUtils.shortT(mContext, R.string.mark_comment_content_over);
                } else {
                    // This dialog is closed either by showNetFailure or by handleSuccess of the
                    // create request.
                    showLoadingDialog(R.string.releasing);
                    if (imageList.size() > 0) {
                        imageUploader.uploadImageList(imageList);
                    } else {
                        createWeibo("");
                    }
                }
            }

            @Override
            public void onLeftClick(View button) {
                onBackPressed();
            }
        });
        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(MyScrollView view, int scrollState) {
                // Hides the keyboard as soon as the user starts dragging the scroll view.
                if (scrollState == MyScrollView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    CommonUtils.hideSoftInput(mContext, view);
                }
            }
        });
    }

    @OnTextChanged(R.id.input_text)
    void onInputChanged(CharSequence s, int start, int before, int count) {
        content = s.toString().trim();
        int num = content.length();
        L.i(TAG, "input num = " + num);
        // E.g. 125 characters hide the indicator, 135 show 5 in gray, 140 show 0 in gray, and 145
        // show -5 in red.
        if (num < MAX_CONTENT_LENGTH - 10) {
            indicatorView.setVisibility(View.INVISIBLE);
        } else {
            indicatorView.setVisibility(View.VISIBLE);
            indicatorView.setText(String.valueOf(MAX_CONTENT_LENGTH-num));
            if(num <= MAX_CONTENT_LENGTH) {
                indicatorView.setTextColor(getResources().getColor(R.color.text_gray));
            } else {
                indicatorView.setTextColor(getResources().getColor(R.color.text_red));
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("content", content);
        data.putExtra("image_list", imageList);
        // A cancelled result still carries the draft text and the image list, so the caller can
        // keep them.
        setResult(RESULT_CANCELED, data);
        finish();
    }

    @Override
    protected void initPageViewListener() {
        imageGridView.setOnItemClickListener(new BlockListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The block at index imageList.size() is the adapter's trailing add block and
                // starts a pick. Other positions open a preview of the whole list at that image,
                // with request code 1003.
                if (position == imageList.size()) {
                    imageSelector.startImagePick();
                } else {
                    Intent intent = new Intent(mContext, MarkCommentPhotoPreviewActivity.class);
                    intent.putExtra("image_list", imageList);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 1003);
                }
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        markView.setText(topic);
        inputView.requestFocus();
        inputView.setText(content);
        // Puts the cursor after the draft text.
        inputView.setSelection(content.length());
        imageGridView.setAdapter(imageAdapter);
        imageAdapter.displayBlocks(imageList);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.v(TAG, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode);
        // Both requests are ignored unless RESULT_OK, so cancelling a pick or a preview leaves the
        // list as it was.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case ImageSelectorUtils.REQUEST_CODE_PICK_IMAGE: {
                if (data != null && data.getData() != null) {
                    L.d(TAG, data.getData().toString());
                    String path = ImageSelectorUtils.getRealPathFromURI(mContext, data.getData());
                    L.d(TAG, path);
                    imageList.add(path);
                    imageAdapter.displayBlocks(imageList);
                }
            }
            break;

            case 1003: {
                // The preview sends back the full list, which replaces the current contents in
                // place.
                ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("image_list");
                imageList.clear();
                imageList.addAll(list);
                imageAdapter.displayBlocks(imageList);
            }
            break;
        }
    }

    /**
     * cover is the uploaded url or an empty string; body is the trimmed content.
     */
    private void createWeibo(String cover) {
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(mContext));
        params.put("body", content);
        params.put("topic_name", topic);
        params.put("x", markX);
        params.put("y", markY);
        params.put("stage_id", stageId);
        params.put("images", cover);
        RestClient.post("weibo/create", params, new ResponseHandler<WeiboCreate.Response>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonValue, WeiboCreate.Response response) {
                handleSuccess(statusCode, headers, rawJsonValue, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonValue, WeiboCreate.Response errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonValue, errorResponse);
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonValue, WeiboCreate.Response response) {
                // The dialog is closed before either outcome; a response without success is
                // reported with the same network toast.
                dismissLoadingDialog();
                if (response.isSuccess()) {
                    ToastUtils.shortT(mContext, R.string.mark_release_success);
                    WeiboInfo weibo = response.model;
                    Intent data = new Intent();
                    // The new post goes back to the caller as the result, and finish closes this
                    // screen.
                    data.putExtra("weiboinfo", weibo);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    showNetFailure();
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonValue, WeiboCreate.Response errorResponse) {
                showNetFailure();
            }
        });
    }

    /**
     * Shared failure path for upload, request and server-reported failures: it closes the loading
     * dialog opened by the send button, then shows a toast.
     */
    private void showNetFailure() {
        dismissLoadingDialog();
        ToastUtils.shortT(mContext, R.string.net_failure);
    }
}
