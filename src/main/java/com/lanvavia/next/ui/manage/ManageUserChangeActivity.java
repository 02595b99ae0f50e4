package com.lanvavia.next.ui.manage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.lanvavia.next.R;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.net.api.UserSwitch;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.util.AccountUtils;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.view.TopBar;

import org.apache.http.Header;

/**
 * Admin only: the app goes on as another user. With a "weibo_id" extra it switches at once to
 * that weibo's author; with -1 the admin enters a user id. A successful switch stores the new
 * user and returns RESULT_OK. The server refuses anyone who is not an admin.
 */
public class ManageUserChangeActivity extends BaseActivity {
    private TopBar mTopBar;
    private View mInputLayout;
    private EditText mTargetIdEdit;
    private View mSwitchButton;

    private int mWeiboId;

    @Override
    protected void init() {
        super.init();
        mWeiboId = getIntent().getIntExtra("weibo_id", -1);
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_manage_user_change;
    }

    @Override
    protected void initPageView() {
        mTopBar = ButterKnife.findById(this, R.id.topbar);
        mInputLayout = ButterKnife.findById(this, R.id.input_layout);
        mTargetIdEdit = ButterKnife.findById(this, R.id.target_id);
        mSwitchButton = ButterKnife.findById(this, R.id.btn_switch);

        if (isWeiboMode()) {
            mInputLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initPageViewListener() {
        mTopBar.setListener(new TopBar.OnTopbarClickListener() {
            @Override
            public void onLeftClick(View leftView) {
                finish();
            }

            @Override
            public void onRightClick(View rightView) {
                // the right view is hidden
            }
        });

        mSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToEnteredUser();
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        if (isWeiboMode()) {
            requestSwitch("weibo_id", mWeiboId);
        }
    }

    private boolean isWeiboMode() {
        return mWeiboId > 0;
    }

    private void switchToEnteredUser() {
        String text = mTargetIdEdit.getText().toString().trim();
        int targetId = 0;
        if (!TextUtils.isEmpty(text)) {
            try {
                targetId = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                // too long for an id: rejected below
            }
        }

        if (targetId <= 0) {
            ToastUtils.shortT(mContext, R.string.manage_user_change_invalid);
        } else {
            requestSwitch("target_id", targetId);
        }
    }

    /**
     * key is "weibo_id" (switch to that weibo's author) or "target_id" (a user id).
     */
    private void requestSwitch(String key, int value) {
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(mContext));
        params.put(key, value);
        RestClient.post("user/switch", params, new ResponseHandler<UserSwitch.Response>() {
            @Override
            public void onStart() {
                showLoadingDialog(R.string.requesting);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String raw, UserSwitch.Response response) {
                if (response != null && response.isSuccess() && response.model != null) {
                    AccountUtils.saveUserInfo(mContext, response.model);
                    ToastUtils.shortT(mContext, String.format(
                            getString(R.string.manage_user_change_success), response.model.getUsername()));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    onSwitchFailure(R.string.manage_user_change_failure);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String raw,
                                  UserSwitch.Response response) {
                onSwitchFailure(R.string.net_failure);
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * With a weibo there is nothing left to do here, so the screen closes; the input stays for
     * another try.
     */
    private void onSwitchFailure(int messageResId) {
        ToastUtils.shortT(mContext, messageResId);
        if (isWeiboMode()) {
            finish();
        }
    }
}
