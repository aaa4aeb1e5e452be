package com.telbevan.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Host setting: Robolectric's own TabActivity shadow hands out a detached TabHost; this one lets
 * the framework's getTabHost run, so MainActivity's tabs show their activities as on a device.
 */
@Implements(TabActivity.class)
public class RealTabActivityShadow extends ShadowActivityGroup {
}
