/*
 * Shows one stage card with a weibo text on it, built from the Intent extras stageinfo, weiboinfo
 * and movie_name. When a weibo is passed in, it is shown alone, and the top bar's right menu
 * appears only if the current user created it. Otherwise each of the stage's weibos becomes a
 * tappable chip and the first one is selected. selectedWeibo is the state shared by the like,
 * share and remove actions. init must run before initPageView, which reads stageInfo, and before
 * initPageViewListener, which uses the weiboHelper it creates.
 */
package com.lanvavia.next.ui.card;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lanvavia.next.R;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.model.event.WeiboRemoveEvent;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.ui.weibo.WeiboHelper;
import com.lanvavia.next.util.AccountUtils;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.util.UmengHelper;
import com.lanvavia.next.view.MovieCardItemView;
import com.lanvavia.next.view.TopBar;

import de.greenrobot.event.EventBus;

import org.apmem.tools.layouts.FlowLayout;

public class CardDetailActivity extends BaseActivity {
    /**
     * Required; init throws when the stageinfo extra is missing.
     */
    private StageInfo stageInfo;
    /**
     * The weibo passed in, if any; its presence switches the screen from chooser mode to
     * single-weibo mode.
     */
    private WeiboInfo weiboInfo;
    private WeiboHelper weiboHelper;
    /**
     * Target of the like, share and remove actions; stays null when no weibo was passed and the
     * stage has no non-null weibos.
     */
    private WeiboInfo selectedWeibo;
    private String movieName;

    @InjectView(R.id.topbar)
    TopBar mTopBar;
    @InjectView(R.id.carditem)
    MovieCardItemView mCardItemView;
    @InjectView(R.id.weibo_container)
    View weiboContainer;
    @InjectView(R.id.weibo_layout)
    FlowLayout weiboLayout;
    @InjectView(R.id.btn_share)
    View shareButton;
    @InjectView(R.id.btn_add)
    View addButton;

    @Override
    protected void init() {
        super.init();
        movieName = getIntent().getStringExtra("movie_name");
        stageInfo = (StageInfo) getIntent().getSerializableExtra("stageinfo");
        weiboInfo = (WeiboInfo) getIntent().getSerializableExtra("weiboinfo");
        // Fails fast so that initPageView never dereferences a null stage; weiboinfo and
        // movie_name may still be absent.
        if (stageInfo == null) {
            throw new NullPointerException("stage not be null");
        }
        weiboHelper = new WeiboHelper(mContext);
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_card_detail;
    }

    @Override
    protected void initPageView() {
        mTopBar.setTitle(movieName);
        mCardItemView.setImageUrl(stageInfo.getPhotoGalleryUrl(), stageInfo.getPhotoThumbwideUrl());
        mCardItemView.setImageSize(stageInfo.getWidth(), stageInfo.getHeight());
        if (weiboInfo != null) {
            selectedWeibo = weiboInfo;
            // Compares the creator id with the logged-in user's id; only the owner gets the
            // right-side menu, and any choice in that menu removes the weibo.
            if (selectedWeibo.getCreatedBy() == AccountUtils.getUserId(mContext)) {
                mTopBar.showRightView(true);
            } else {
                mTopBar.showRightView(false);
            }
            // A single preset weibo needs no chooser, so the chip row is hidden.
            weiboContainer.setVisibility(View.GONE);
            mCardItemView.setWeiboInfo(weiboInfo);
        } else {
            // In chooser mode the right-side menu is never shown, so showMoreDialog is reachable
            // only in owned single-weibo mode.
            mTopBar.showRightView(false);
            weiboContainer.setVisibility(View.VISIBLE);
            if (stageInfo.getWeibos() != null && stageInfo.getWeibos().size() > 0) {
                for (final WeiboInfo weibo : stageInfo.getWeibos()) {
                    // Null entries are skipped, so chip positions can differ from list positions;
                    // for example, weibos [null, A, B] produce chips A and B.
                    if (weibo != null) {
                        // Inflated with weiboLayout as parent so it gets layout params, but not
                        // attached; addView below attaches it.
                        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.activity_card_detail_weibo, weiboLayout, false);
                        textView.setText(weibo.getContent());
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectWeibo(weibo, v);
                            }
                        });
                        weiboLayout.addView(textView);
                    }
                }
            }
            // Clicking the first chip runs selectWeibo through its listener, so the card opens
            // with a weibo shown and highlighted. With zero chips, selectedWeibo stays null, which
            // the like and share handlers guard against.
            if (weiboLayout.getChildCount() > 0) {
                weiboLayout.getChildAt(0).performClick();
            }
        }
    }

    /**
     * Makes weibo the target of the card actions, shows it on the card, and marks only the tapped
     * chip as selected.
     */
    private void selectWeibo(WeiboInfo weibo, View view) {
        selectedWeibo = weibo;
        mCardItemView.setWeiboInfo(selectedWeibo);
        for (int i = 0; i < weiboLayout.getChildCount(); i++) {
            View childView = weiboLayout.getChildAt(i);
            // Compares by identity, so only the clicked view ends up selected; for example,
            // tapping the second of three chips leaves the states false, true, false.
            childView.setSelected(childView == view);
        }
    }

    @Override
    protected void initPageViewListener() {
        // The left button closes the screen, and the right button opens the remove menu.
        mTopBar.setListener(new TopBar.OnTopbarClickListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                showMoreDialog();
            }
        });
        // The like callbacks are empty: the like click handler has already updated the view, so
        // nothing from the request's outcome reaches the screen.
        weiboHelper.setOnLikeListener(new WeiboHelper.OnLikeListener() {
            @Override
            public void onLikeSuccess(boolean like, int weiboId) {
            }

            @Override
            public void onLikeFailure(boolean like) {

            }

            @Override
            public void onNetworkFailure() {

            }
        });
        // A successful removal is broadcast as a WeiboRemoveEvent before the activity closes, so
        // other screens can drop the weibo; on failure, only a toast is shown and the screen stays
        // open.
        weiboHelper.setOnRemoveListener(new WeiboHelper.OnRemoveListener() {
            @Override
            public void onRemoveSuccess(WeiboInfo weibo) {
                ToastUtils.shortT(mContext, R.string.remove_success);
                EventBus.getDefault().post(new WeiboRemoveEvent(weibo));
                finish();
            }

            @Override
            public void onRemoveFailure() {
                ToastUtils.shortT(mContext, R.string.remove_failure);
            }
        });
        mCardItemView.setOnLikeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new like state is computed before the request and applied locally right
                // after, without waiting for the response. A stage without weibos has none to like.
                if (selectedWeibo == null) return;
                boolean like = !selectedWeibo.isLike();
                weiboHelper.likeWeibo(stageInfo, selectedWeibo);
                selectedWeibo.like(like);
                mCardItemView.updateLikeView(selectedWeibo);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to share on a stage without weibos.
                if (selectedWeibo == null) return;
                new CardShareDialogFragment().show(getSupportFragmentManager(), "dialog", stageInfo, selectedWeibo);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses a new WeiboHelper rather than weiboHelper, so the like and remove listeners
                // registered above are not attached to this call.
                new WeiboHelper(mContext).startCardCreate(stageInfo);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to UmengHelper after the base class has handled it.
        UmengHelper.onActivityResult(mContext, requestCode, resultCode, data);
    }

    private void showMoreDialog() {
        new MaterialDialog.Builder(mContext).items(R.array.stage_more_item)
            .itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                    // which and text are ignored, so choosing any item removes selectedWeibo; the
                    // menu opens only in single-weibo mode, where selectedWeibo has been set.
                    weiboHelper.removeDialog(selectedWeibo);
                }
            })
            .show();
    }
}
