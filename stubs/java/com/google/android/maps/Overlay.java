// Stand-in for Google's old map library (com.google.android.maps came with the phone; no registry serves it). It draws no map tiles.
package com.google.android.maps;

/** Something laid over the map that may answer taps. Nothing is drawn. */
public abstract class Overlay {

	/** How far from a point, in pixels, a tap still hits it. */
	static final int TAP_RADIUS = 30;

	/** Called by MapView for a tap at p, topmost overlay first, until one returns true. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	static double pixelDistance(MapView mapView, GeoPoint a, GeoPoint b) {
		Projection projection = mapView.getProjection();
		android.graphics.Point pa = projection.toPixels(a, null), pb = projection.toPixels(b, null);
		return Math.hypot(pa.x - pb.x, pa.y - pb.y);
	}
}
