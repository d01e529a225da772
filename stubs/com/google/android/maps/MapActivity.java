/*
 * Stand-in for the old Google Maps add-on library (com.google.android.maps), which no registry
 * serves: a plain map with no tiles, holding only what this app calls.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
