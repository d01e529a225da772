/* Test-side shadow: lets the real framework code run where Robolectric's own shadow stops it. */
package com.syrelio.everywhere.shadows;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** getParent() falls back to the real mParent, set for a child of an ActivityGroup; a child's finish() goes to its parent. */
@Implements(Activity.class)
public class ActivityShadow extends ShadowActivity {

	@Implementation
	protected Activity getParent() {
		Activity parent = super.getParent();
		// A parent set on Robolectric's shadow wins; the framework's mParent field is read only
		// when that gives null.
		return parent != null ? parent : ReflectionHelpers.<Activity>getField(realActivity, "mParent");
	}

	@Implementation
	protected void finish() {
		// The child's own finishing runs first, then the parent is told; getParent() is used so
		// the mParent fallback above counts, and with no parent nothing more happens.
		super.finish();
		if (getParent() != null) {
			getParent().finishFromChild(realActivity);
		}
	}
}
