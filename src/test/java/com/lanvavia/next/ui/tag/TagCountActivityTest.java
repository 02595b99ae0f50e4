package com.lanvavia.next.ui.tag;

import com.lanvavia.next.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TagCountActivityTest {

    @Before
    public void setUp() {
        Host.startStandIn();
    }

    @Test
    public void showsTotalAndDistinctTagCounts() {
        TagCountActivity activity = Robolectric.buildActivity(TagCountActivity.class).setup().get();
        // The counts arrive asynchronously. Once the total view has any text, both labels are
        // read.
        assertTrue(Host.waitUntil(() -> activity.totalCountView.length() > 0, 5000));
        assertEquals("标签总数: 14", activity.totalCountView.getText().toString());
        assertEquals("独立标签: 7", activity.uniqueCountView.getText().toString());
    }
}
