// Stand-in for Google's old map library (com.google.android.maps came with the phone; no registry serves it). It draws no map tiles.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * The device's own location on the map, read from LocationManager (GPS, then network) while
 * enabled. A tap near it calls dispatchTap.
 */
public class MyLocationOverlay extends Overlay {

	private final LocationManager locationManager;
	private boolean enabled;
	private Runnable firstFix;

	private final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			Runnable r = firstFix;
			firstFix = null;
			if (r != null)
				r.run();
		}
	};

	/**
	 * mapView is ignored here, while the library draws the location dot on it.
	 */
	public MyLocationOverlay(Context context, MapView mapView) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Always returns true here, while the library returns false when no provider could be enabled.
	 */
	public boolean enableMyLocation() {
		enabled = true;
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, listener);
		return true;
	}

	public void disableMyLocation() {
		enabled = false;
		locationManager.removeUpdates(listener);
	}

	/** The last known location, null while disabled or without a fix. */
	public GeoPoint getMyLocation() {
		Location l = enabled ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
		if (enabled && l == null)
			l = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		return l == null ? null : new GeoPoint((int) (l.getLatitude() * 1E6), (int) (l.getLongitude() * 1E6));
	}

	/** Runs r now when there is a fix (and returns true), else on the first location update. */
	public boolean runOnFirstFix(Runnable r) {
		if (getMyLocation() == null) {
			firstFix = r;
			return false;
		}
		r.run();
		return true;
	}

	protected boolean dispatchTap() {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		GeoPoint me = getMyLocation();
		return me != null && pixelDistance(mapView, p, me) <= TAP_RADIUS && dispatchTap();
	}
}
