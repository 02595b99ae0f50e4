package com.lanvavia.next.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host harness: lets the framework's real TabHost.TabSpec run (see ShadowRealTabHost). */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
