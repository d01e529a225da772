/*
 * Stand-in for the old Google Maps add-on library (com.google.android.maps), which no registry
 * serves: a plain map with no tiles, holding only what this app calls.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Centres the map on the point. */
	public void animateTo(GeoPoint point) {
		// Jumps at once; the library's animateTo pans there in an animation.
		mapView.center = point;
		mapView.invalidate();
	}

	/** Sets the zoom level, 1 to 21, and returns the level set. */
	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
		mapView.invalidate();
		return mapView.zoom;
	}
}
