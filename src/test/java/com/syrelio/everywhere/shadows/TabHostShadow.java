/* Test-side shadow: lets the real framework code run where Robolectric's own shadow stops it. */
package com.syrelio.everywhere.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Adds nothing to Robolectric's ShadowViewGroup.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {

	/**
	 * Has no methods, so every TabSpec call goes to the framework's own code.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}
}
