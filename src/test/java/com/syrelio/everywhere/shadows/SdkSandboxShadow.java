/* Test-side shadow: lets the real framework code run where Robolectric's own shadow stops it. */
package com.syrelio.everywhere.shadows;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** LocalActivityManager asks this with no system context under Robolectric: no intent is a sandbox one. */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class SdkSandboxShadow {

	/**
	 * Static, as the framework method it replaces must be for Robolectric to match it.
	 */
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Reads neither argument, so the missing system context can't make it fail; every intent
		// takes the ordinary, non-sandbox path.
		return false;
	}
}
