package com.lanvavia.next.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host harness: replaces Robolectric's ShadowTabHost, which keeps tab specs itself and leaves the
 * TabWidget empty, so that the framework's real TabHost runs as on a device.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
