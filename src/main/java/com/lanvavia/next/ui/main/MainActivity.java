/*
 * Hosts the app's five tabs and, when process runs, starts the update check and the feedback
 * setup. The home, message and account tabs show fragments inside the tab host; the discover and
 * add tabs carry empty content and instead open their own activities from click listeners on their
 * tab views. The activity also restarts through SplashActivity on one activity result, sends Back
 * to the home screen when nothing can be popped, and on a new intent switches to the account tab
 * to show the share dialog for the application's pending NewWeiboInfo.
 */
package com.lanvavia.next.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvavia.next.R;
import com.lanvavia.next.model.NewWeiboInfo;
import com.lanvavia.next.ui.account.UserFragment;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.ui.discover.DiscoverActivity;
import com.lanvavia.next.ui.discover.ShareDialogFragment;
import com.lanvavia.next.ui.home.HomeFragment;
import com.lanvavia.next.ui.message.MessageFragment;
import com.lanvavia.next.ui.movie.MovieSearchActivity;
import com.lanvavia.next.util.AccountUtils;
import com.lanvavia.next.util.L;
import com.lanvavia.next.util.UmengHelper;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {

    @InjectView(android.R.id.tabhost)
    FragmentTabHost mTabHost;

    @Override
    protected void init() {
        super.init();

        isStatistics = false;
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initPageView() {
    }

    @Override
    protected void initPageViewListener() {
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        setupTabs();

        checkUpdate();

        setupFeedback();
    }

    @SuppressWarnings("unchecked")
    private void setupTabs() {
        // setup must come before any addTab; R.id.realtabcontent is the container the tab
        // fragments are placed in.
        mTabHost.setup(mContext, getSupportFragmentManager(),
                R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);

        mTabHost.addTab(createTabIndicator(R.string.tab_home, R.drawable.ic_tab_home),
                HomeFragment.class, null);
        // TabHost rejects a spec without content, so the discover and add tabs get an empty
        // Intent; their click listeners below take over the clicks.
        mTabHost.addTab(createTabIndicator(R.string.tab_discover, R.drawable.ic_tab_discover)
                .setContent(new Intent()));
        mTabHost.addTab(createTabIndicator(R.string.tab_add, R.drawable.ic_tab_add)
                .setContent(new Intent()));
        mTabHost.addTab(createTabIndicator(R.string.tab_message, R.drawable.ic_tab_message),
                MessageFragment.class, null);
        mTabHost.addTab(createTabIndicator(R.string.tab_account, R.drawable.ic_tab_account),
                UserFragment.class, null);

        // Indexes 1 and 2 follow the addTab order above; a listener set directly on a tab view
        // replaces the widget's own click handling, so these tabs open activities instead of
        // becoming the current tab.
        mTabHost.getTabWidget().getChildTabViewAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, DiscoverActivity.class));
            }
        });

        mTabHost.getTabWidget().getChildTabViewAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MovieSearchActivity.class);
                intent.putExtra("moviesearch_is_add", true);
                startActivity(intent);

                // The new screen fades in, and 0 leaves this activity's exit without an animation.
                mContext.overridePendingTransition(R.anim.fade_in, 0);
            }
        });
    }

    private TabHost.TabSpec createTabIndicator(int textRes, int drawableRes) {
        // The indicator is inflated with a null parent because the tab widget attaches it itself.
        View indicator = LayoutInflater.from(mContext).inflate(R.layout.home_tab_layout, null);
        ImageView icon = ButterKnife.findById(indicator, R.id.tab_icon);
        TextView text = ButterKnife.findById(indicator, R.id.tab_text);

        icon.setImageResource(drawableRes);
        text.setText(getResources().getString(textRes));

        // The tag is the text resource id as a string, so tags stay unique as long as each tab
        // uses a different text resource.
        return mTabHost.newTabSpec(String.valueOf(textRes)).setIndicator(indicator);
    }

    private void checkUpdate() {
        // With a null listener no result comes back here, and the update agent deals with what it
        // finds on its own.
        UmengUpdateAgent.setUpdateListener(null);
        UmengUpdateAgent.update(mContext);
    }

    private void setupFeedback() {
        final FeedbackAgent agent = new FeedbackAgent(mContext);
        agent.sync();
        agent.closeAudioFeedback();
        agent.setWelcomeInfo(getResources().getString(R.string.feedback_welcome));

        syncUserInfo(agent);
    }

    private void syncUserInfo(final FeedbackAgent agent) {
        // Only a user with stored user info is attached to feedback; an existing contact map is
        // reused so its other entries are kept, and only id and name are overwritten.
        if (AccountUtils.getUserInfo(mContext) != null) {
            UserInfo userInfo = agent.getUserInfo();
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
            Map<String, String> contact = userInfo.getContact();
            if (contact == null) {
                contact = new HashMap<>();
            }
            contact.put("id", String.valueOf(AccountUtils.getUserInfo(mContext).getId()));
            contact.put("name", AccountUtils.getUserInfo(mContext).getUsername());
            userInfo.setContact(contact);

            agent.setUserInfo(userInfo);

            // updateUserInfo runs on a separate thread, which keeps it off the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    agent.updateUserInfo();
                }
            }).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.v(TAG, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode);
        UmengHelper.onActivityResult(mContext, requestCode, resultCode, data);

        // Only an OK result for request 1005 restarts the app through SplashActivity. Every result
        // first goes to UmengHelper.
        if (requestCode == 1005 && resultCode == RESULT_OK) {
            startActivity(new Intent(mContext, SplashActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first pops the platform fragment manager's stack; when nothing is popped it sends a
        // HOME intent instead of calling super, so this activity is not finished.
        if (!getFragmentManager().popBackStackImmediate()) {
            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.d(TAG, L.getCurrentMethodName());

        NewWeiboInfo newWeiboInfo = mApplication.getNewWeiboInfo();
        // Only when the application holds a NewWeiboInfo does a new intent switch to index 4, the
        // account tab, and open the share dialog with it; otherwise the intent changes nothing
        // here.
        if (newWeiboInfo != null) {
            mTabHost.setCurrentTab(4);
            ShareDialogFragment dialogFragment = new ShareDialogFragment();
            dialogFragment.showNewWeibo(getSupportFragmentManager(), "dialog", newWeiboInfo);
        }
    }

}
