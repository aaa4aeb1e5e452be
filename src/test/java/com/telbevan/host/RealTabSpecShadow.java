package com.telbevan.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host setting: lets the framework's TabSpec keep its indicator and content, as TabHost needs. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
