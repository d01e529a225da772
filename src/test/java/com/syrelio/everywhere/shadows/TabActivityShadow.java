/* Test-side shadow: lets the real framework code run where Robolectric's own shadow stops it. */
package com.syrelio.everywhere.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/**
 * Adds no methods: a TabActivity gets ActivityShadow's getParent() and finish() through
 * ActivityGroupShadow.
 */
@Implements(TabActivity.class)
public class TabActivityShadow extends ActivityGroupShadow {
}
