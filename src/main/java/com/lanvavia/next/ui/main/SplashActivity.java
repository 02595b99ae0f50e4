package com.lanvavia.next.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Launcher. The first start goes to the guide, every later one straight to the main screen. It
 * shows nothing itself and finishes at once, so Back never returns to it.
 */
public class SplashActivity extends Activity {

    private static final String KEY_GUIDE_SHOWN = "guide_shown";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getBoolean(KEY_GUIDE_SHOWN, false)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            // The flag is set as the guide opens. The guide's enter button comes back here, and
            // that second pass then goes on to the main screen.
            preferences.edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
            startActivity(new Intent(this, GuideActivity.class));
        }
        finish();
    }

}
