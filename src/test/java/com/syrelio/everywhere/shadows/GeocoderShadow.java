/* Test-side shadow: the device's geocoding service, one answer list shared by every Geocoder. */
package com.syrelio.everywhere.shadows;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class GeocoderShadow {

	/**
	 * Static: one list for every Geocoder, never cleared here.
	 */
	public static final List<Address> results = new ArrayList<Address>();
	/** Set by a test: the device has no geocoding service, and a lookup answers null. */
	public static boolean noService;
	/** The thread of the last lookup. */
	public static Thread caller;

	@Implementation
	protected static boolean isPresent() {
		// Always true; only noService makes a lookup fail.
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		// Set before the noService check, so a null answer still records the thread.
		caller = Thread.currentThread();
		if (noService) {
			return null;
		}
		// Ignores the position and gives a copy of the first maxResults answers, e.g. 3 answers
		// and maxResults 2 give two; a negative maxResults makes subList throw.
		return new ArrayList<Address>(results.subList(0, Math.min(maxResults, results.size())));
	}
}
