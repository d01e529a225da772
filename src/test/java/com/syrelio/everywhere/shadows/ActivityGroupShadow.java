/* Test-side shadow: lets the real framework code run where Robolectric's own shadow stops it. */
package com.syrelio.everywhere.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/**
 * Adds no methods: an ActivityGroup gets ActivityShadow's getParent() and finish(), the same as a
 * plain Activity.
 */
@Implements(ActivityGroup.class)
public class ActivityGroupShadow extends ActivityShadow {
}
