package com.lanvavia.next.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lanvavia.next.model.UserInfo;

/**
 * The signed-in user, kept as Gson JSON in SharedPreferences. Nobody signed in means no stored
 * user: getUserInfo returns null and getUserId 0.
 */
public class AccountUtils {
    private static final String PREFS_NAME = "account";
    private static final String KEY_USER_INFO = "user_info";

    private static final Gson GSON = new Gson();

    public static int getUserId(Context context) {
        UserInfo userInfo = getUserInfo(context);
        return userInfo != null ? userInfo.getId() : 0;
    }

    public static UserInfo getUserInfo(Context context) {
        String json = getPreferences(context).getString(KEY_USER_INFO, null);
        if (json == null) {
            return null;
        }
        return GSON.fromJson(json, UserInfo.class);
    }

    public static boolean isAdmin(Context context) {
        UserInfo userInfo = getUserInfo(context);
        return userInfo != null && userInfo.isAdmin();
    }

    /** Stores the user that the app now acts as (sign-in, or an admin's switch). */
    public static void saveUserInfo(Context context, UserInfo userInfo) {
        getPreferences(context).edit().putString(KEY_USER_INFO, GSON.toJson(userInfo)).commit();
    }

    /** Signs out. */
    public static void clearUserInfo(Context context) {
        getPreferences(context).edit().remove(KEY_USER_INFO).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
