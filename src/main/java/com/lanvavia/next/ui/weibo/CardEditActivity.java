/*
 * Screen for writing a card post on a stage image. init reads the stage, the image and, in edit
 * mode, the existing post from the intent, and initPageView shows the image and any starting tags.
 * The listeners keep the trimmed text in content and the tag list in tagTitles in step with the
 * tag views. Tags come back from a search screen through onActivityResult, capped at five, and
 * tapping a tag removes it. Release posts the content, the tags and a random position to
 * weibo/create. On success the new post is stored on the application, announced on the event bus,
 * and the user is sent to the main screen.
 */
package com.lanvavia.next.ui.weibo;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.lanvavia.next.R;
import com.lanvavia.next.model.NewWeiboInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.model.event.WeiboReleaseEvent;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.net.api.WeiboCreate;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.ui.main.MainActivity;
import com.lanvavia.next.ui.tag.TagSearchActivity;
import com.lanvavia.next.util.AccountUtils;
import com.lanvavia.next.util.CommonUtils;
import com.lanvavia.next.util.L;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.util.inputfilter.EmojiInputFilter;
import com.lanvavia.next.util.inputfilter.EmsLenghtFilter;
import com.lanvavia.next.util.inputfilter.LinebreakInputFilter;
import com.lanvavia.next.view.MovieCardView;
import com.lanvavia.next.view.TopBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.apmem.tools.layouts.FlowLayout;

public class CardEditActivity extends BaseActivity {

    @InjectView(R.id.topbar) TopBar mTopBar;
    @InjectView(R.id.card) MovieCardView mCardView;
    @InjectView(R.id.tag_layout) FlowLayout mTagLayout;
    @InjectView(R.id.btn_addtag) View mAddTagButton;
    @InjectView(R.id.btn_release) View releaseButton;

    /**
     * onStart of the request sets this and onFinish clears it, and releaseWeibo returns early
     * while it is true, so taps during a post send nothing more.
     */
    private boolean isReleasing = false;
    private int stageId;
    private String movieName;
    private String imageUri;
    private int imageWidth;
    private int imageHeight;

    private boolean isEditMode = false;
    private WeiboInfo weiboInfo;
    /**
     * Titles of the chosen tags, in display order, each with one view in mTagLayout; the add
     * button and onActivityResult only add while there are fewer than five.
     */
    private List<String> tagTitles;
    /**
     * Trimmed card text, replaced after every edit; null until the first edit, so hasContent is
     * false until then.
     */
    private String content;

    @Override
    protected void init() {
        super.init();
        isEditMode = getIntent().getBooleanExtra("is_edit_mode", false);
        stageId = getIntent().getIntExtra("stage_id", 0);
        movieName = getIntent().getStringExtra("movie_name");
        imageUri = getIntent().getStringExtra("image_uri");
        imageWidth = getIntent().getIntExtra("image_width", 0);
        imageHeight = getIntent().getIntExtra("image_height", 0);
        // A zero stage id, width or height, or an empty or absent image uri, counts as missing and
        // stops the screen with an exception.
        if (stageId == 0 || TextUtils.isEmpty(imageUri)
                || imageWidth == 0 || imageHeight == 0) {
            throw new NullPointerException("stageId imageUri imageWidth imageHeight not be null");
        }
        if (isEditMode) {
            // Edit mode needs the post as a serializable extra, since its tag titles become the
            // starting tag list.
            weiboInfo = (WeiboInfo) getIntent().getSerializableExtra("weiboinfo");
            if (weiboInfo == null) {
                throw new NullPointerException("edit mode, weibo not be null");
            }
            tagTitles = weiboInfo.getTagTitles();
        } else {
            tagTitles = new ArrayList<String>();
        }
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_cardedit;
    }

    @Override
    protected void initPageView() {
        mCardView.setImageUrl(imageUri);
        mCardView.setImageSize(imageWidth, imageHeight);
        // In edit mode the post's tags start in the list; each gets its view.
        for (String tag : tagTitles) {
            addTagView(tag, mTagLayout);
        }
        // Hides the add button at once if the starting tags already reach five.
        updateAddTagButton();
    }

    @Override
    protected void initPageViewListener() {
        mCardView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                L.d(TAG, "onEditorAction %d", actionId);
                // Returning false leaves the editor action to the default handling.
                return false;
            }
        });
        // Card input passes through these three filters in array order; the first is built with a
        // limit of 100.
        mCardView.setFilter(new InputFilter[]{
                new EmsLenghtFilter(100),
                new LinebreakInputFilter(),
                new EmojiInputFilter()
        });
        mCardView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                L.d(TAG, "afterTextChanged %s", s);
                // Whitespace-only text trims to an empty string, so hasContent stays false and
                // release shows the empty-content hint instead of posting.
                String text = s.toString().trim();
                if (!text.equals(content)) {
                    content = text;
                }
            }
        });

        mAddTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At five tags a hint is shown instead of opening the search; request code 1006
                // ties the chosen tag back to onActivityResult.
                if (tagTitles.size() < 5) {
                    Intent intent = new Intent(mContext, TagSearchActivity.class);
                    startActivityForResult(intent, 1006);
                    // Zero animation ids open the search screen without a transition.
                    overridePendingTransition(0, 0);
                } else {
                    ToastUtils.shortT(mContext, R.string.tag_count_limit_hint);
                }
            }
        });

        releaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasContent()) {
                    releaseWeibo();
                } else {
                    ToastUtils.shortT(mContext, R.string.card_edit_empty);
                    // Opens the keyboard on the card's text field so the user can type straight
                    // away.
                    CommonUtils.showSoftInput(mContext, mCardView.getContentView());
                }
            }
        });
    }

    private boolean hasContent() {
        return !TextUtils.isEmpty(content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1006) {
            if (resultCode == RESULT_OK) {
                final String tag = data.getStringExtra("taginfo");
                // A tag is added only if there is room and the title is not already present; e.g.
                // with [a, b], choosing b again leaves the list and views unchanged.
                if (tagTitles.size() < 5 && !tagTitles.contains(tag)) {
                    tagTitles.add(tag);
                    addTagView(tag, mTagLayout);
                    updateAddTagButton();
                }
            }
        }
    }

    /**
     * Inflates one tag view for tag. Tapping it removes that title from tagTitles and the view
     * from container, then updates the add button so it shows again below five.
     */
    private void addTagView(final String tag, final ViewGroup container) {
        TextView tagView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.activity_cardedit_tag, container, false);
        tagView.setText(tag);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagTitles.remove(tag);
                container.removeView(v);
                updateAddTagButton();
            }
        });
        // Inserts before the container's current last child, so that child stays at the end after
        // the tags; e.g. with three children the tag goes to index 2.
        container.addView(tagView, container.getChildCount() - 1);
    }

    private void updateAddTagButton() {
        if (tagTitles.size() >= 5) {
            mAddTagButton.setVisibility(View.GONE);
        } else {
            mAddTagButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the create request from the current content and tags and posts it; the response
     * handler drives the loading dialog, the isReleasing flag and, on success, navigation.
     */
    private void releaseWeibo() {
        if (isReleasing) return;
        // 随机百分比坐标
        final Random random = new Random();
        // nextInt(99) yields 0 to 98, so each percent falls in 1 to 99 and never sits on an edge.
        final int xPercent = random.nextInt(99) + 1;
        final int yPercent = random.nextInt(99) + 1;
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(mContext));
        params.put("stage_id", stageId);
        params.put("content", content);
        params.put("x_percent", xPercent);
        params.put("y_percent", yPercent);
        // Tags are sent as indexed keys; e.g. [x, y] becomes tags[0]=x and tags[1]=y.
        for (int i = 0; i < tagTitles.size(); i++) {
            params.put(String.format("tags[%d]", i), tagTitles.get(i));
        }

        RestClient.post("weibo/create", params, new ResponseHandler<WeiboCreate.Response>() {
            @Override
            public void onStart() {
                isReleasing = true;
                showLoadingDialog(R.string.releasing);
            }

            @Override
            public void onFinish() {
                isReleasing = false;
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonValue, WeiboCreate.Response errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonValue, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonValue, WeiboCreate.Response response) {
                handleSuccess(statusCode, headers, rawJsonValue, response);
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonValue, WeiboCreate.Response response) {
                // A response that reaches onSuccess can still report failure in its body; only
                // isSuccess decides which toast is shown.
                if (response.isSuccess()) {
                    ToastUtils.shortT(mContext, R.string.mark_release_success);
                    //发布成功，填充字段
                    WeiboInfo weibo = response.model;
                    // Attaches the current user's info to the returned post before it is stored
                    // and put in the event.
                    weibo.setUser(AccountUtils.getUserInfo(mContext));
                    mApplication.setNewWeibo(weibo);
                    // post event
                    EventBus.getDefault().post(new WeiboReleaseEvent(stageId, response.model));

                    //发布成功新方法
                    NewWeiboInfo newWeiboInfo = new NewWeiboInfo(weibo, imageUri, imageWidth, imageHeight, movieName);
                    mApplication.setNewWeiboInfo(newWeiboInfo);

                    Intent mainIntent = new Intent(mContext, MainActivity.class);
                    // With CLEAR_TOP, if a main screen is already in the task, it is brought
                    // forward and the screens above it, including this one, are finished.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                } else {
                    ToastUtils.shortT(mContext, R.string.mark_release_failure);
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonValue, WeiboCreate.Response errorResponse) {
                // Only a generic network toast is shown; the text and tags stay, so release can be
                // tapped again.
                ToastUtils.shortT(mContext, R.string.net_failure);
            }
        });
    }
}
