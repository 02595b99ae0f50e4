package com.lanvavia.next.util;

import android.content.Context;
import android.widget.Toast;

import com.lanvavia.next.MyApp;

public class ToastUtils {

    public static void shortT(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void shortT(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * For callers that have no Context at hand, e.g. callbacks that may outlive their page.
     */
    public static void shortT(int resId) {
        shortT(MyApp.getInstance(), resId);
    }
}
