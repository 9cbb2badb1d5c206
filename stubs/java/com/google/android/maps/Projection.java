// Stand-in for Google's old map library (com.google.android.maps came with the phone; no registry serves it). It draws no map tiles.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Pixels of the MapView against points on the earth for the view's current centre and zoom, in
 * Web Mercator with 256 px tiles: at zoom z the world is 256 * 2^z pixels wide.
 */
public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/** The point under pixel (x, y) of the view. */
	public GeoPoint fromPixels(int x, int y) {
		double size = worldSize();
		double wx = worldX(mapView.center, size) + x - mapView.getWidth() / 2.0;
		double wy = worldY(mapView.center, size) + y - mapView.getHeight() / 2.0;
		double longitude = wx / size * 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6));
	}

	/** The pixel of the view where the point lies, put into out (a new Point when null). */
	public Point toPixels(GeoPoint in, Point out) {
		double size = worldSize();
		if (out == null)
			out = new Point();
		out.x = (int) Math.round(worldX(in, size) - worldX(mapView.center, size) + mapView.getWidth() / 2.0);
		out.y = (int) Math.round(worldY(in, size) - worldY(mapView.center, size) + mapView.getHeight() / 2.0);
		return out;
	}

	private double worldSize() {
		return 256.0 * (1 << mapView.zoom);
	}

	private static double worldX(GeoPoint p, double size) {
		return (p.getLongitudeE6() / 1E6 + 180) / 360 * size;
	}

	private static double worldY(GeoPoint p, double size) {
		double latitude = Math.toRadians(p.getLatitudeE6() / 1E6);
		return (1 - Math.log(Math.tan(Math.PI / 4 + latitude / 2)) / Math.PI) / 2 * size;
	}
}
