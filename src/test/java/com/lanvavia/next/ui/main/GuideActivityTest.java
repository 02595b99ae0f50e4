/*
 * Checks the first-run guide, reached through SplashActivity, as it pages through its three pages.
 * The enter button shows only on the last page and fades in to full opacity. Pressing it finishes
 * the guide and starts SplashActivity again.
 */
package com.lanvavia.next.ui.main;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lanvavia.next.R;
import com.lanvavia.next.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Before
    public void setUp() {
        Host.startStandIn();
    }

    @Test
    public void enterFadesInOnLastPageOnlyAndReturnsToSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // On this first run, the launcher intent opens SplashActivity, which starts GuideActivity.
        // That started intent is then used to build the guide.
        Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        ViewGroup indicators = (ViewGroup) guide.findViewById(R.id.indicator);
        View enter = guide.findViewById(R.id.btn_enter);
        assertEquals(3, indicators.getChildCount());
        assertEquals(View.GONE, enter.getVisibility());

        pager.setCurrentItem(2);
        // Idling the main looper for 700 ms lets the page change and the button's fade finish
        // before the checks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(indicators.getChildAt(2).isSelected());
        assertFalse(indicators.getChildAt(0).isSelected());
        assertEquals(View.VISIBLE, enter.getVisibility());
        assertEquals(1f, enter.getAlpha(), 0.01f);

        // Leaving the last page hides the button again.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(indicators.getChildAt(1).isSelected());
        assertEquals(View.GONE, enter.getVisibility());

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // The click is made from the last page, where the button is shown.
        enter.performClick();
        assertTrue(guide.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
