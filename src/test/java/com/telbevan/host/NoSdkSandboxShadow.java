/*
 * Robolectric shadow that answers false for every intent asked about SDK sandbox activities, so
 * tests start activities along the normal path.
 */
package com.telbevan.host;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host setting: no activity here belongs to an SDK sandbox. */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class NoSdkSandboxShadow {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Every intent counts as an ordinary activity launch.
		return false;
	}
}
