/*
 * Draws a marker drawable, loaded from a resource id, at the screen pixel of a fixed GeoPoint on
 * each map redraw.
 */
package com.syrelio.everywhere;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * Draws one marker, its bottom centre on one point of the map.
 */
public class MyPositionOverlay extends Overlay {

	private GeoPoint point;
	private Drawable marker;

	public MyPositionOverlay(Context context, GeoPoint point, int drawable) {
		this.point = point;
		marker = context.getResources().getDrawable(drawable);
		int w = marker.getIntrinsicWidth();
		// These bounds put the marker's bottom centre at the origin. For w = 25, left is -12 and
		// right is 13, so an odd width keeps its full size.
		marker.setBounds(-w / 2, -marker.getIntrinsicHeight(), w - w / 2, 0);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Only the non-shadow pass draws, so no shadow is ever drawn.
		if (!shadow) {
			Point p = mapView.getProjection().toPixels(point, null);
			drawAt(canvas, marker, p.x, p.y, false);
		}
	}
}
