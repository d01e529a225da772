/*
 * Stand-in for the old Google Maps add-on library (com.google.android.maps), which no registry
 * serves: a plain map with no tiles, holding only what this app calls.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A blank map: a centre and a zoom level, the overlays drawn over it, a drag that moves the
 * centre and a tap handed to the overlays. At zoom z the world is 256 * 2^z pixels wide.
 */
public class MapView extends FrameLayout {

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private float lastX;
	private float lastY;
	private boolean moved;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(225, 235, 215));
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	/**
	 * Empty: there are no tiles, whereas the library's MapView switches to satellite imagery.
	 */
	public void setSatellite(boolean on) {
	}

	/**
	 * Empty here; the library's MapView turns its street-view mode on or off.
	 */
	public void setStreetView(boolean on) {
	}

	/**
	 * Empty, so nothing appears; the library's MapView shows its built-in zoom controls.
	 */
	public void displayZoomControls(boolean takeFocus) {
	}

	public View getZoomControls() {
		ZoomControls zoomControls = new ZoomControls(getContext());
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			public void onClick(View v) {
				controller.setZoom(zoom + 1);
			}
		});
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			public void onClick(View v) {
				controller.setZoom(zoom - 1);
			}
		});
		return zoomControls;
	}

	private double microDegreesPerPixel() {
		return 360E6 / (256.0 * (1 << zoom));
	}

	public Projection getProjection() {
		final double scale = microDegreesPerPixel();
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				Point p = out != null ? out : new Point();
				p.set(getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - center.getLongitudeE6()) / scale),
						getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - center.getLatitudeE6()) / scale));
				return p;
			}

			public GeoPoint fromPixels(int x, int y) {
				return new GeoPoint(center.getLatitudeE6() - (int) Math.round((y - getHeight() / 2) * scale),
						center.getLongitudeE6() + (int) Math.round((x - getWidth() / 2) * scale));
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only the shadow=false pass; the library calls each overlay first with shadow=true, then
		// with false.
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			GeoPoint under = getProjection().fromPixels((int) lastX, (int) lastY);
			GeoPoint now = getProjection().fromPixels((int) event.getX(), (int) event.getY());
			center = new GeoPoint(center.getLatitudeE6() + under.getLatitudeE6() - now.getLatitudeE6(),
					center.getLongitudeE6() + under.getLongitudeE6() - now.getLongitudeE6());
			moved = true;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
				for (int i = overlays.size() - 1; i >= 0 && !overlays.get(i).onTap(p, this); i--) {
				}
			}
			break;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
