// Stand-in for the Umeng update SDK. There is no update server: a check never finds an update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener sUpdateListener;

    /** Null removes the listener. */
    public static synchronized void setUpdateListener(UmengUpdateListener listener) {
        sUpdateListener = listener;
    }

    public static void update(Context context) {
        UmengUpdateListener listener;
        synchronized (UmengUpdateAgent.class) {
            listener = sUpdateListener;
        }
        if (listener != null) {
            listener.onUpdateReturned(STATUS_NO_UPDATE);
        }
    }
}
