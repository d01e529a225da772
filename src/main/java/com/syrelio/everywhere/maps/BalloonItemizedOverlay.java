/*
 * Subclasses supply the items and onBalloonTap. onTap builds a balloon view for the tapped item
 * and adds it to the map view as a child placed at the item's pixel.
 */
package com.syrelio.everywhere.maps;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * Markers that open a balloon with the item's data on the map when tapped. Tapping the balloon
 * calls onBalloonTap.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private MapView mapView;
	private BalloonOverlayView<Item> balloonView;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
	}

	protected abstract boolean onBalloonTap(int index, Item item);

	/**
	 * Each tap gets a fresh balloon with the tapped item's data.
	 */
	@Override
	protected boolean onTap(final int index) {
		final Item item = getItem(index);
		// The old balloon is removed from the map first, so only one balloon is shown at a time.
		mapView.removeView(balloonView);
		balloonView = new BalloonOverlayView<Item>(mapView.getContext(), 0);
		balloonView.setData(item);
		balloonView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBalloonTap(index, item);
			}
		});
		// The left and top margins equal the item's pixel at the moment of the tap, so the
		// balloon's top-left corner sits on the item.
		Point p = mapView.getProjection().toPixels(item.getPoint(), null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(p.x, p.y, 0, 0);
		mapView.addView(balloonView, params);
		return true;
	}
}
