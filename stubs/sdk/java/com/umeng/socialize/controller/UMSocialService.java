// Stand-in for the Umeng social SDK: a social service (share, follow, sign-in). Nothing is sent
// anywhere: shares are recorded in memory and reported as done, and sign-in hands over a
// stand-in account that nothing checks.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
    private static final List<PostedShare> sPostedShares = new ArrayList<PostedShare>();

    // The account the sign-in platform answers with; a null uid means the user cancels there.
    private static String sAccountUid = System.getProperty("next.login.uid", "10001");
    private static String sAccountName = System.getProperty("next.login.name", "演示用户");
    private static String sAccountAvatarUrl = System.getProperty("next.login.avatar");

    private final String mDescriptor;
    private UMImage mShareImage;

    UMSocialService(String descriptor) {
        mDescriptor = descriptor;
    }

    /**
     * Sets the platform account that the next sign-ins report. A null uid makes them end in
     * onCancel, as when the user backs out at the platform.
     */
    public static synchronized void setSignInAccount(String uid, String screenName, String avatarUrl) {
        sAccountUid = uid;
        sAccountName = screenName;
        sAccountAvatarUrl = avatarUrl;
    }

    /** Every share posted so far, oldest first. */
    public static synchronized List<PostedShare> getPostedShares() {
        return new ArrayList<PostedShare>(sPostedShares);
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareImage(UMImage image) {
        mShareImage = image;
    }

    /** Records the share with the image set last, then reports it done (200). */
    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        synchronized (UMSocialService.class) {
            sPostedShares.add(new PostedShare(mDescriptor, platform,
                    mShareImage != null ? mShareImage.getPath() : null));
        }
        listener.onComplete(platform, StatusCode.ST_CODE_SUCCESSED, new SocializeEntity());
    }

    /** Reports the follow done for all uids; nothing is sent. */
    public void follow(Context context, SHARE_MEDIA platform, SocializeListeners.MulStatusListener listener,
                       String... uids) {
        listener.onStart();
        listener.onComplete(new MultiStatus(), StatusCode.ST_CODE_SUCCESSED, new SocializeEntity());
    }

    /**
     * Signs in with the stand-in account: the listener gets its "uid", "screen_name" and
     * "profile_image_url", or onCancel when no account is set.
     */
    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);

        String uid;
        String name;
        String avatarUrl;
        synchronized (UMSocialService.class) {
            uid = sAccountUid;
            name = sAccountName;
            avatarUrl = sAccountAvatarUrl;
        }
        if (uid == null) {
            listener.onCancel(platform);
            return;
        }

        Bundle value = new Bundle();
        value.putString("uid", uid);
        value.putString("screen_name", name);
        value.putString("profile_image_url", avatarUrl);
        listener.onComplete(value, platform);
    }

    /** One share handed to postShare. */
    public static class PostedShare {
        public final String descriptor;
        public final SHARE_MEDIA platform;
        /** Path of the shared image, null when none was set. */
        public final String imagePath;

        PostedShare(String descriptor, SHARE_MEDIA platform, String imagePath) {
            this.descriptor = descriptor;
            this.platform = platform;
            this.imagePath = imagePath;
        }
    }
}
