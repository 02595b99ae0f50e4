// Stand-in for the Umeng feedback SDK. Nothing is sent: the state lives in memory for the process,
// shared by every agent, as the SDK keeps it for the app rather than per agent.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
    private static UserInfo sUserInfo;
    private static String sWelcomeInfo;
    private static boolean sAudioFeedbackEnabled = true;
    private static long sLastSyncTime;

    public FeedbackAgent(Context context) {
        super();
    }

    /** There is no feedback server to fetch replies from; only the time of the sync is kept. */
    public void sync() {
        synchronized (FeedbackAgent.class) {
            sLastSyncTime = System.currentTimeMillis();
        }
    }

    public void closeAudioFeedback() {
        synchronized (FeedbackAgent.class) {
            sAudioFeedbackEnabled = false;
        }
    }

    public void setWelcomeInfo(String welcomeInfo) {
        synchronized (FeedbackAgent.class) {
            sWelcomeInfo = welcomeInfo;
        }
    }

    /** Null until setUserInfo. */
    public UserInfo getUserInfo() {
        synchronized (FeedbackAgent.class) {
            return sUserInfo;
        }
    }

    public void setUserInfo(UserInfo userInfo) {
        synchronized (FeedbackAgent.class) {
            sUserInfo = userInfo;
        }
    }

    /** The user info already lives in memory, so this succeeds whenever one has been set. */
    public boolean updateUserInfo() {
        synchronized (FeedbackAgent.class) {
            return sUserInfo != null;
        }
    }
}
