package com.telbevan.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting: Robolectric's own TabHost shadow only records tab specs; this one lets the
 * framework's TabHost start each tab's activity through the LocalActivityManager.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
