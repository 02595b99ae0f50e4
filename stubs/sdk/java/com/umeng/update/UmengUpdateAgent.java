// Stand-in for the Umeng update SDK. There is no update server: a check never finds an update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void setUpdateListener(UmengUpdateListener listener) {
    }

    public static void update(Context context) {
    }
}
