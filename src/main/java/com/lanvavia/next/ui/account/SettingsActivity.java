/*
 * Lets the user sign in with a Sina account or sign out, and keeps the screen in step with the
 * account saved by AccountUtils. Sign-in takes two steps: the Umeng OAuth service returns the
 * platform uid, name and avatar, then user/login returns the app's user, which is saved. Sign-out
 * only clears the saved user. After each change bindAccount reads the stored account again, so
 * storage must be updated before it runs. initPageViewListener and bindAccount use the views that
 * initPageView looks up.
 */
package com.lanvavia.next.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.lanvavia.next.R;
import com.lanvavia.next.model.UserInfo;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.net.api.UserLogin;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.util.AccountUtils;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.util.UmengHelper;
import com.lanvavia.next.view.TopBar;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import org.apache.http.Header;

/**
 * Shows the signed-in user with a sign-out button, or a sign-in button. Any sign-in or sign-out
 * sets RESULT_OK, so the caller restarts the app for the new account.
 */
public class SettingsActivity extends BaseActivity {
    // Sent as "platform" to user/login; the server finds the user by platform and uid.
    private static final String LOGIN_PLATFORM = "sina";

    /**
     * Views found in initPageView; they stay null until it runs.
     */
    private TopBar mTopBar;
    private ImageView mAvatarView;
    private TextView mNameView;
    private View mLoginButton;
    private View mLogoutButton;

    /**
     * Created in init from the login service key; login() starts OAuth through it.
     */
    private UMSocialService mLoginService;

    @Override
    protected void init() {
        super.init();
        // Must be set before any click, since login() calls this service without a null check.
        mLoginService = UMServiceFactory.getUMSocialService(UmengHelper.TYPE_LOGIN);
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initPageView() {
        mTopBar = ButterKnife.findById(this, R.id.topbar);
        mAvatarView = ButterKnife.findById(this, R.id.avatar);
        mNameView = ButterKnife.findById(this, R.id.name);
        mLoginButton = ButterKnife.findById(this, R.id.btn_login);
        mLogoutButton = ButterKnife.findById(this, R.id.btn_logout);
    }

    @Override
    protected void initPageViewListener() {
        // Only the left button acts, closing the screen with whatever result was already set.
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

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        mLogoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // Fills the views from the stored account when the page opens.
        bindAccount();
    }

    private void bindAccount() {
        UserInfo userInfo = AccountUtils.getUserInfo(mContext);
        if (userInfo == null) {
            // Cleared so a previous user's picture does not stay after sign-out.
            mAvatarView.setImageDrawable(null);
            mNameView.setText(R.string.account_not_logged_in);
            mLoginButton.setVisibility(View.VISIBLE);
            mLogoutButton.setVisibility(View.GONE);
        } else {
            // The avatar goes through the shared image loader with the app's avatar display
            // options.
            mImageLoader.displayImage(userInfo.getAvatarUrl(), mAvatarView, mApplication.getAvatarOptions());
            mNameView.setText(userInfo.getUsername());
            mLoginButton.setVisibility(View.GONE);
            mLogoutButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The sign-in service names the platform account; user/login then gives the app's user for it.
     */
    private void login() {
        // onStart shows the loading dialog; error and cancel close it with a toast, while a usable
        // uid passes it on to requestLogin.
        mLoginService.doOauthVerify(mContext, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                showLoadingDialog(R.string.account_logging_in);
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // A null bundle or a missing or empty uid counts as failure, since user/login
                // cannot be sent without the uid.
                String uid = value != null ? value.getString("uid") : null;
                if (TextUtils.isEmpty(uid)) {
                    dismissLoadingDialog();
                    ToastUtils.shortT(mContext, R.string.account_login_failure);
                } else {
                    // The loading dialog stays up until user/login finishes.
                    requestLogin(uid, value.getString("screen_name"), value.getString("profile_image_url"));
                }
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                dismissLoadingDialog();
                ToastUtils.shortT(mContext, R.string.account_login_failure);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                dismissLoadingDialog();
                ToastUtils.shortT(mContext, R.string.account_login_cancel);
            }
        });
    }

    private void requestLogin(String uid, String username, String avatarUrl) {
        RequestParams params = new RequestParams();
        params.put("platform", LOGIN_PLATFORM);
        params.put("uid", uid);
        // A null name or avatar is left out of the request.
        params.put("username", username);
        params.put("avatar_url", avatarUrl);
        // The reply arrives as UserLogin.Response.
        RestClient.post("user/login", params, new ResponseHandler<UserLogin.Response>() {
            @Override
            public void onStart() {
                // Raised again at request start; onFinish dismisses it after either outcome.
                showLoadingDialog(R.string.account_logging_in);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String raw, UserLogin.Response response) {
                // Counts as signed in only with a reply marked successful that carries a user;
                // otherwise nothing is saved and the result stays unchanged.
                if (response != null && response.isSuccess() && response.model != null) {
                    // Saved before bindAccount, which reads the stored user back; in the other
                    // order the screen would keep showing the sign-in button.
                    AccountUtils.saveUserInfo(mContext, response.model);
                    setResult(RESULT_OK);
                    bindAccount();
                    ToastUtils.shortT(mContext, R.string.account_login_success);
                } else {
                    ToastUtils.shortT(mContext, R.string.account_login_failure);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String raw,
                                  UserLogin.Response response) {
                // Any parsed response is ignored here; only the network failure toast shows.
                ToastUtils.shortT(mContext, R.string.net_failure);
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }

    private void logout() {
        // Cleared before bindAccount so it finds no user and shows the sign-in button; no server
        // call is made.
        AccountUtils.clearUserInfo(mContext);
        setResult(RESULT_OK);
        bindAccount();
        ToastUtils.shortT(mContext, R.string.account_logout_success);
    }
}
