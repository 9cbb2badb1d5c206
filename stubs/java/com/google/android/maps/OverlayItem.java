// Stand-in for Google's old map library (com.google.android.maps came with the phone; no registry serves it). It draws no map tiles.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

/** One marker of an ItemizedOverlay. */
public class OverlayItem {

	private final GeoPoint point;

	/**
	 * title and snippet are dropped here, while the library keeps them.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}

	/** Markers are not drawn here. */
	public void setMarker(Drawable marker) {
	}
}
