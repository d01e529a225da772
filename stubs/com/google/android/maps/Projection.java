/*
 * Stand-in for the old Google Maps add-on library (com.google.android.maps), which no registry
 * serves: a plain map with no tiles, holding only what this app calls.
 */
package com.google.android.maps;

import android.graphics.Point;

/** Converts between points of the map and pixels of its view. */
public interface Projection {

	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
