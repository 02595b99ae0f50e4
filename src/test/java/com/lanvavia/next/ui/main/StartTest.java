/*
 * Follows a cold start. The launcher intent opens SplashActivity, which sends the first launch to
 * GuideActivity and a second launch to MainActivity. MainActivity then shows five tabs with
 * HomeFragment selected.
 */
package com.lanvavia.next.ui.main;

import android.app.Application;
import android.content.Intent;
import android.widget.TabHost;

import com.lanvavia.next.host.Host;
import com.lanvavia.next.ui.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Host.startStandIn();
    }

    @Test
    public void launcherLeadsThroughGuideOnceThenToMainWithFiveTabs() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        assertEquals(GuideActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A second SplashActivity built in the same test goes to MainActivity, so the first run is
        // remembered between the two builds.
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The settle lets the tab fragment be added before it is looked up by the current tab tag.
        Host.settle(300);
        TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        assertEquals(5, tabHost.getTabWidget().getTabCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag())
                instanceof HomeFragment);
    }
}
