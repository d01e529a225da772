/* Test-side shadow: the device's one position and providers. Robolectric keeps a last known location
 * and providers per LocationManager, and each child activity of a tab group gets its own; all read the
 * application's. */
package com.syrelio.everywhere.shadows;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class LocationShadow extends ShadowLocationManager {

	/**
	 * The manager this shadow instance belongs to, compared with device() to tell the
	 * application's manager from a child activity's.
	 */
	@RealObject
	private LocationManager self;

	@Implementation
	protected Location getLastKnownLocation(String provider) {
		if (provider == null) {
			// as Android's own LocationManager does
			throw new IllegalArgumentException("invalid null provider");
		}
		LocationManager device = device();
		// The application's manager answers from Robolectric's state; any other forwards to it,
		// and that call comes back here with device == self, so it stops after one hop.
		return device == self ? super.getLastKnownLocation(provider) : device.getLastKnownLocation(provider);
	}

	/**
	 * Only this and getLastKnownLocation forward; other calls on a child's manager still act on
	 * that manager's own state.
	 */
	@Implementation
	protected String getBestProvider(Criteria criteria, boolean enabledOnly) {
		LocationManager device = device();
		return device == self ? super.getBestProvider(criteria, enabledOnly) : device.getBestProvider(criteria, enabledOnly);
	}

	/** The application's LocationManager, which holds the device's state. */
	private static LocationManager device() {
		// Looked up on every call, so each test's application is used.
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}
}
