package com.lanvavia.next.util;

import com.lanvavia.next.MyApp;

public class PixelUtil {

    /**
     * Converts dp to whole pixels with the app's display density, rounded to the nearest pixel.
     */
    public static int dp2px(float dp) {
        float density = MyApp.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
