// Stand-in for Google's old map library (com.google.android.maps came with the phone; no registry serves it). It draws no map tiles.
package com.google.android.maps;

/** A point on the map in microdegrees, e.g. latitude 37.5665 is 37566500. */
public class GeoPoint {

	/**
	 * Unlike the library's GeoPoint, there is no equals, so equal coordinates stay unequal.
	 */
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
