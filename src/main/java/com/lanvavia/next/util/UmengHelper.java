/*
 * Keeps one Umeng social service, built when the class loads under the share descriptor, and
 * passes activity results to its single sign-on handler; a private helper follows a Sina Weibo
 * account through it.
 */
package com.lanvavia.next.util;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

public class UmengHelper {
    public static final String TYPE_SHARE = "com.lanvavia.nextshare";
    public static final String TYPE_SHAREAPP = "com.lanvavia.nextshareapp";
    public static final String TYPE_LOGIN = "com.lanvavia.nextlogin";
    /**
     * Static, so every method here shares this one service and its SSO configuration.
     */
    private static UMSocialService socialService = UMServiceFactory.getUMSocialService(TYPE_SHARE);

	public static void onActivityResult(Context context, int requestCode,
			int resultCode, Intent data) {
		// The request code selects the handler; when none matches, the result is ignored.
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	// Follows the app's Sina Weibo account
	private static void followSinaWeibo(Context context){
		// Both listener callbacks are empty, so the follow's outcome goes unreported.
		socialService.follow(context, SHARE_MEDIA.SINA,
				new SocializeListeners.MulStatusListener() {
					@Override
					public void onStart() {}
					@Override
					public void onComplete(MultiStatus status, int statusCode, SocializeEntity entity) {}
				}, "1000000001");
	}
}
