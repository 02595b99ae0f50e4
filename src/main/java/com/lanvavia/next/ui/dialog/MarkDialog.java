package com.lanvavia.next.ui.dialog;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.next.MyApp;
import com.lanvavia.next.R;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.ui.weibo.WeiboHelper;
import com.lanvavia.next.util.AccountUtils;
import com.lanvavia.next.util.ScreenshotUtil;
import com.lanvavia.next.view.MarkView;
import com.lanvavia.next.view.NoFrameDialog;

/**
 * 点击剧照上的标记后弹出：显示这条微博，可以赞、分享剧照；管理员还可以屏蔽、推荐、切换为作者。
 * Like results reach the WeiboHelper's OnLikeListener, which the host sets; the dialog only shows
 * the state it asked for.
 */
public class MarkDialog extends NoFrameDialog implements View.OnClickListener {

    private BaseActivity mActivity;
    private WeiboHelper mWeiboHelper;
    private ShareDialog mShareDialog;

    private ImageView mAvatarView;
    private TextView mNameView;
    private TextView mContentView;
    private TextView mLikeView;
    private View mAdminLayout;

    private StageInfo mStageInfo;
    private WeiboInfo mWeiboInfo;
    private MarkView mMarkView;
    /**
     * The still with its marks, screenshotted for sharing.
     */
    private View mStageView;

    /**
     * The like state and count on screen, which run ahead of the weibo until the request returns.
     */
    private boolean mLike;
    private int mLikeCount;

    public MarkDialog(BaseActivity activity, WeiboHelper weiboHelper, ShareDialog shareDialog) {
        super(activity, LayoutInflater.from(activity).inflate(R.layout.dialog_mark, null));
        mActivity = activity;
        mWeiboHelper = weiboHelper;
        mShareDialog = shareDialog;

        mAvatarView = (ImageView) findViewById(R.id.mark_avatar);
        mNameView = (TextView) findViewById(R.id.mark_name);
        mContentView = (TextView) findViewById(R.id.mark_content);
        mLikeView = (TextView) findViewById(R.id.mark_like);
        mAdminLayout = findViewById(R.id.mark_admin_layout);

        mLikeView.setOnClickListener(this);
        findViewById(R.id.mark_share).setOnClickListener(this);
        findViewById(R.id.mark_block).setOnClickListener(this);
        findViewById(R.id.mark_recommend).setOnClickListener(this);
        findViewById(R.id.mark_switch_user).setOnClickListener(this);
    }

    /**
     * stageView is the view the mark sits on; sharing takes its screenshot.
     */
    public void updateInfo(StageInfo stageInfo, WeiboInfo weiboInfo, MarkView markView, View stageView) {
        mStageInfo = stageInfo;
        mWeiboInfo = weiboInfo;
        mMarkView = markView;
        mStageView = stageView;

        ImageLoader.getInstance().displayImage(weiboInfo.getUserAvatarUrl(), mAvatarView,
                MyApp.getInstance().getAvatarOptions());
        mNameView.setText(weiboInfo.getUsername());
        mContentView.setText(weiboInfo.getContent());
        mLike = weiboInfo.isLike();
        mLikeCount = weiboInfo.getLikeCount();
        bindLike();
        // Read each time: the signed-in account may have changed since the last mark.
        mAdminLayout.setVisibility(AccountUtils.isAdmin(mActivity) ? View.VISIBLE : View.GONE);
    }

    private void bindLike() {
        if (mLikeCount > 0) {
            mLikeView.setText(mActivity.getString(R.string.like) + " " + mLikeCount);
        } else {
            mLikeView.setText(R.string.like);
        }
        mLikeView.setTextColor(mActivity.getResources().getColor(mLike ? R.color.main : R.color.text_gray));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mark_like:
                like();
                break;
            case R.id.mark_share:
                share();
                break;
            case R.id.mark_block:
                dismiss();
                mWeiboHelper.blockDialog(mWeiboInfo);
                break;
            case R.id.mark_recommend:
                dismiss();
                mWeiboHelper.recommendDialog(mStageInfo.getId(), mWeiboInfo.getId());
                break;
            case R.id.mark_switch_user:
                dismiss();
                mWeiboHelper.switchUser(mWeiboInfo.getId());
                break;
        }
    }

    /**
     * Asks for the opposite of the state on screen, so quick repeated taps alternate instead of
     * sending the same request twice.
     */
    private void like() {
        boolean like = !mLike;
        mWeiboHelper.likeWeibo(like, mStageInfo.getId(), mWeiboInfo, mStageInfo.getMovieId(),
                mStageInfo.getMovieName());
        mLike = like;
        if (like) {
            mLikeCount++;
        } else if (mLikeCount > 0) {
            mLikeCount--;
        }
        bindLike();
    }

    private void share() {
        // The shared picture shows the mark as it normally looks, not selected.
        if (mMarkView != null) {
            mMarkView.unselect();
        }
        Bitmap bitmap = ScreenshotUtil.takeScreenshot(mStageView);
        dismiss();
        mShareDialog.setContent(bitmap, mStageInfo.getMovieName());
        mShareDialog.show();
    }
}
