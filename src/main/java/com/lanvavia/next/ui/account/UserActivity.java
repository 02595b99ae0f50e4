package com.lanvavia.next.ui.account;

import android.content.Intent;
import android.os.Bundle;

import com.lanvavia.next.R;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.util.UmengHelper;

/**
 * Another user's profile: a UserFragment given the "user_id", "user_name" and "user_avatar_url"
 * extras as its arguments. The fragment's own top bar closes this activity.
 */
public class UserActivity extends BaseActivity {
    private Bundle mUserArgs;

    @Override
    protected void init() {
        super.init();
        Intent intent = getIntent();
        // Arguments are always set, even with no extras, so the fragment never shows the
        // signed-in user's own profile here.
        mUserArgs = new Bundle();
        mUserArgs.putInt("user_id", intent.getIntExtra("user_id", 0));
        mUserArgs.putString("user_name", intent.getStringExtra("user_name"));
        mUserArgs.putString("user_avatar_url", intent.getStringExtra("user_avatar_url"));
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    protected void initPageView() {
        // After a recreation the fragment manager has restored the fragment already.
        if (getSupportFragmentManager().findFragmentById(R.id.user_container) == null) {
            UserFragment fragment = new UserFragment();
            fragment.setArguments(mUserArgs);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.user_container, fragment)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of the fragment's share dialog come back here, as they do in MainActivity.
        UmengHelper.onActivityResult(mContext, requestCode, resultCode, data);
    }
}
