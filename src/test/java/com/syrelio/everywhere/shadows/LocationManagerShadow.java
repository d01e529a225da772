/* Test-side shadow: the device's location service, one last known position for every LocationManager. */
package com.syrelio.everywhere.shadows;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLocationManager;

/** Robolectric keeps positions per LocationManager and each screen of a tab group has its own: it reads the application's. */
@Implements(LocationManager.class)
public class LocationManagerShadow extends ShadowLocationManager {

	@Implementation
	protected Location getLastKnownLocation(String provider) {
		Location location = super.getLastKnownLocation(provider);
		LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		return location != null || Shadow.extract(device) == this ? location : device.getLastKnownLocation(provider);
	}
}
