/*
 * Lets the user write text and pick up to five tags for a card over a stage image, then posts it.
 * init reads the stage, image and optional existing post from the launching intent, and
 * initPageView shows the image with one tag view per tag. Listeners keep content in step with the
 * typed text and route tag picking through TagSearchActivity. tagTitles is the shared state that
 * the add button, tag views, hasContent and the request all read. release posts to weibo/create,
 * stores the result on the application, broadcasts a WeiboReleaseEvent and returns to
 * MainActivity.
 */
package com.lanvavia.next.ui.card;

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
import com.lanvavia.next.view.MovieCardView;
import com.lanvavia.next.view.TopBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.apmem.tools.layouts.FlowLayout;

// 发射前的界面
public class CardEditActivity extends BaseActivity {

    @InjectView(R.id.topbar)
    TopBar mTopBar;
    @InjectView(R.id.card)
    MovieCardView mCardView;
    @InjectView(R.id.tag_layout)
    FlowLayout mTagLayout;
    @InjectView(R.id.btn_addtag)
    View mAddTagButton;
    @InjectView(R.id.btn_release)
    View releaseButton;

    private int stageId;
    private String  imageUri;
    private int  imageWidth;
    private int imageHeight;
    private String movieName;
    private WeiboInfo weibo;
    private List<String> tagTitles;
    private boolean editMode;
    /**
     * Trimmed card text kept by the text watcher; it stays null until the first edit.
     */
    private String content;
    /**
     * Guards release against starting a second request while one is running; the response handler
     * sets it on start and clears it on finish.
     */
    private boolean releasing = false;

    @Override
    protected void init() {
        super.init();

        editMode = getIntent().getBooleanExtra("is_edit_mode", false);
        stageId = getIntent().getIntExtra("stage_id", 0);
        movieName = getIntent().getStringExtra("movie_name");
        imageUri = getIntent().getStringExtra("image_uri");
        imageWidth = getIntent().getIntExtra("image_width", 0);
        imageHeight = getIntent().getIntExtra("image_height", 0);
        // Missing int extras read as 0, so an absent stage id or image size fails here just like
        // an explicit zero.
        if(stageId == 0 ||  TextUtils.isEmpty(imageUri) || imageWidth == 0 || imageHeight == 0 ) {
            throw new NullPointerException("stageId imageUri imageWidth imageHeight not be null");
        }
        if(editMode) {
            // In edit mode the existing post is required, and its tag titles seed the list.
            weibo = (WeiboInfo) getIntent().getSerializableExtra("weiboinfo");
            if(weibo == null) {
                throw new NullPointerException("edit mode, weibo not be null");
            }
            tagTitles = weibo.getTagTitles();
        } else {
            tagTitles = new ArrayList<>();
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
        // Hides the add button at once if the preloaded tags already reach five.
        updateAddTagButton();
    }

    @Override
    protected void initPageViewListener() {
        mCardView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                L.d(TAG, "onEditorAction %d", actionId);
                // Returning false leaves the editor action to the view's default handling.
                return false;
            }
        });
        mCardView.setFilter(new InputFilter[]{
                new EmsLenghtFilter(1000),
                new EmojiInputFilter()
        });
        mCardView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                L.d(TAG, "afterTextChanged %s", s);
                // Trimming means whitespace-only text leaves content empty, so by itself it does
                // not count in hasContent.
                String text = s.toString().trim();
                if (!text.equals(content)) {
                    content = text;
                }
            }
        });
        mAddTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five tags is the cap, and request code 1006 ties the picker's result back to
                // onActivityResult.
                if (tagTitles.size() < 5) {
                    Intent intent = new Intent(mContext, TagSearchActivity.class);
                    startActivityForResult(intent, 1006);
                    // Zero animation resources turn off the transition into the tag search.
                    overridePendingTransition(0, 0);
                } else {
                    ToastUtils.shortT(mContext, R.string.tag_count_limit_hint);
                }
            }
        });
        releaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either non-empty text or at least one tag is enough to post; otherwise a hint is
                // shown and the keyboard opens on the card text.
                if (hasContent()) {
                    release();
                } else {
                    ToastUtils.shortT(mContext, R.string.card_edit_empty);
                    CommonUtils.showSoftInput(mContext, mCardView.getContentView());
                }
            }
        });
    }

    private boolean hasContent() {
        return !TextUtils.isEmpty(content) || tagTitles.size() > 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a tag-picker result ending in RESULT_OK is handled, so a cancelled search adds
        // nothing.
        if (requestCode == 1006 && resultCode == RESULT_OK) {
            final String tag = data.getStringExtra("taginfo");
            // Re-checks the cap and skips duplicates; for example, picking a tag already in the
            // list leaves the list and views unchanged.
            if (tagTitles.size() < 5 && !tagTitles.contains(tag)) {
                tagTitles.add(tag);
                addTagView(tag, mTagLayout);
                updateAddTagButton();
            }
        }
    }

    /**
     * Builds one tag chip that removes itself and its title from tagTitles when tapped. Duplicates
     * never enter the list, so remove(tag) drops exactly that chip's entry.
     */
    private void addTagView(final String tag, final ViewGroup container) {
        final TextView tagView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.activity_cardedit_tag, container, false);
        tagView.setText(tag);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagTitles.remove(tag);
                container.removeView(tagView);
                updateAddTagButton();
            }
        });
        // Inserting before the container's current last child keeps that child at the end as chips
        // are added.
        container.addView(tagView, container.getChildCount() - 1);
    }


    /**
     * Uses the same limit of five as the click and result checks, so the button reappears as soon
     * as a chip is removed.
     */
    private void updateAddTagButton() {
        if (tagTitles.size() >= 5) {
            mAddTagButton.setVisibility(View.GONE);
        } else {
            mAddTagButton.setVisibility(View.VISIBLE);
        }
    }

    private void release() {
        if (!releasing) {
            Random rand = new Random();
            // nextInt(99) yields 0 to 98, so each percent lies in 1 to 99; for example, 0 gives 1
            // and 98 gives 99.
            int x_percent = rand.nextInt(99) + 1;
            int y_percent = rand.nextInt(99) + 1;
            RequestParams params = new RequestParams();
            params.put("user_id", AccountUtils.getUserId(mContext));
            params.put("stage_id", stageId);
            params.put("content", content);
            params.put("x_percent", x_percent);
            params.put("y_percent", y_percent);
            for (int i = 0; i < tagTitles.size(); i++) {
                // Each tag becomes an indexed field; for example, tags a and b are sent as
                // tags[0]=a and tags[1]=b.
                params.put(String.format("tags[%d]", i), tagTitles.get(i));
            }
            RestClient.post("weibo/create", params, new ResponseHandler<WeiboCreate.Response>() {
                @Override
                public void onStart() {
                    releasing = true;
                    showLoadingDialog(R.string.releasing);
                }

                @Override
                public void onFinish() {
                    releasing = false;
                    dismissLoadingDialog();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawResponse, WeiboCreate.Response response) {
                    // A response reaching onSuccess can still report failure in its body, and only
                    // a successful one is stored, broadcast and navigated from.
                    if (response.isSuccess()) {
                        ToastUtils.shortT(mContext, R.string.mark_release_success);

                        WeiboInfo newWeibo = response.model;
                        // The current user is attached before the model is stored and broadcast.
                        // response.model is the same object as newWeibo, so the event carries
                        // the user too.
                        newWeibo.setUser(AccountUtils.getUserInfo(mContext));
                        mApplication.setNewWeibo(newWeibo);

                        EventBus.getDefault().post(new WeiboReleaseEvent(stageId, response.model));
                        // Bundles the created post with this screen's local image URI, size and
                        // movie name for the application to hold.
                        NewWeiboInfo weiboInfo = new NewWeiboInfo(
                                newWeibo,
                                imageUri,
                                imageWidth,
                                imageHeight,
                                movieName);
                        mApplication.setNewWeiboInfo(weiboInfo);

                        Intent intent = new Intent(mContext, MainActivity.class);
                        // CLEAR_TOP brings back an existing MainActivity in the task and finishes
                        // the activities above it, this screen included.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        ToastUtils.shortT(mContext, R.string.mark_release_failure);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, WeiboCreate.Response errorResponse) {
                    // Network or server failures only show a toast, and the text stays for another
                    // try.
                    ToastUtils.shortT(mContext, R.string.net_failure);
                }
            });
        }
    }
}
