/*
 * Shadow of Geocoder that reports a geocoder as present. It answers both listener-based lookups at
 * once, on the calling thread, with the shared static list, whatever the query is.
 */
package ain.nearplus.test;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Answers the geocoder at once with the addresses a test sets (the host has no geocoding service); a test sets them all. */
@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {
	/**
	 * Static, so it is shared by every test in the run, and nothing here resets it between tests.
	 */
	public static List<Address> results = new ArrayList<Address>();

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	/**
	 * Applies only on SDK 33 and later, where these listener forms exist.
	 */
	@Implementation(minSdk = 33)
	protected void getFromLocationName(String name, int max, double lowerLeftLatitude, double lowerLeftLongitude,
			double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
		// The whole list is handed over as it is. The name, the max count and the bounding box are
		// all ignored.
		listener.onGeocode(results);
	}

	@Implementation(minSdk = 33)
	protected void getFromLocation(double latitude, double longitude, int max, Geocoder.GeocodeListener listener) {
		listener.onGeocode(results);
	}
}
