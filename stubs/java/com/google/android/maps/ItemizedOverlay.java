// Stand-in for Google's old map library (com.google.android.maps came with the phone; no registry serves it). It draws no map tiles.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** A list of markers; a tap selects the nearest one within Overlay.TAP_RADIUS pixels. */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final List<Item> items = new ArrayList<Item>();

	/**
	 * defaultMarker is ignored here, unlike the library, which draws it.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/** Bounds the marker so that the middle of its bottom edge sits on the item's point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth(), height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Takes the items again from createItem, for indices below size(). */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	protected void setLastFocusedIndex(int i) {
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		int nearest = -1;
		// A hit is judged by distance, not by marker bounds as in the library's hitTest.
		double nearestDistance = TAP_RADIUS;
		for (int i = 0; i < items.size(); i++) {
			double distance = pixelDistance(mapView, p, items.get(i).getPoint());
			if (distance <= nearestDistance) {
				nearest = i;
				nearestDistance = distance;
			}
		}
		return nearest >= 0 && onTap(nearest);
	}
}
