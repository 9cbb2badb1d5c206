/*
 * Tests the AP map using five APs at offsets from (LAT, LON) plus one in another city, all read
 * from the phone database. The tests check which markers appear for the visible area and zoom,
 * what tapping a marker opens, a fix at a negative longitude, the my-location button with and
 * without a fix, and the search-around-me list with its distances. markers finds the
 * ItemizedOverlay among the map overlays, and info reads the latest info dialog.
 */
package ain.nearplus.wifihill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ain.nearplus.test.Device;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WiFiMapTest {
	// Next to the corner of the 0.1 degree cells that zoom 10-12 groups by.
	private static final double LAT = 37.598, LON = 127.098;
	/**
	 * Index i gives BSSID 00:00:00:00:00:0i. Only index 1 is created as "WPA", with key "key"; the
	 * others are "open" with key "0".
	 */
	private static final String[] SSIDS = { "near_open", "near_wpa", "far_open", "corner_open", "cross_open" };
	// Offsets from (LAT, LON): the first two are on screen at zoom 18, the rest about 560 m away.
	private static final double[][] AT = { { .0002, 0 }, { -.0002, 0 }, { -.004, -.004 }, { .004, .004 }, { -.004, .004 } };

	private WiFiMap start(boolean fix) throws Exception {
		DataBaseHelper db = Device.install();
		for (int i = 0; i < SSIDS.length; i++)
			db.createBSSID(SSIDS[i], "00:00:00:00:00:0" + i, i == 1 ? "WPA" : "open", i == 1 ? "key" : "0",
					String.valueOf(LAT + AT[i][0]), String.valueOf(LON + AT[i][1]), "", 0, 0, "", 0, "0");
		db.createBSSID("other_city", "00:00:00:00:00:09", "open", "0", "35.1", "129.0", "", 0, 0, "", 0, "0");
		db.close();
		// Without a fix the screen starts with no current location.
		if (fix)
			Device.location(LAT, LON);
		return Robolectric.buildActivity(WiFiMap.class).setup().get();
	}

	private static GeoPoint point(int i) {
		// The coordinates become E6 integers; the cast truncates toward zero.
		return new GeoPoint((int) ((LAT + AT[i][0]) * 1E6), (int) ((LON + AT[i][1]) * 1E6));
	}

	private static ItemizedOverlay<?> markers(MapView map) {
		for (Overlay o : map.getOverlays())
			if (o instanceof ItemizedOverlay)
				return (ItemizedOverlay<?>) o;
		// This returns null when no ItemizedOverlay is present, and the asserts then throw.
		return null;
	}

	/** The info dialog opened last: its SSID and security lines. */
	private static String info() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) dialog.findViewById(R.id.wifissid)).getText() + " / "
				+ ((TextView) dialog.findViewById(R.id.wifisecuritymode)).getText();
	}

	@Test
	public void showsStoredAPsInsideTheVisibleBoxOnePerAPUpCloseGroupedFurtherOut() throws Exception {
		WiFiMap activity = start(true);
		MapView map = (MapView) activity.findViewById(R.id.mapView);
		// The map opens at zoom 18 when a fix exists.
		assertEquals(18, map.getZoomLevel());

		activity.findViewById(R.id.updatemywifiAP).performClick();
		ItemizedOverlay<?> markers = markers(map);
		// At zoom 18 only the two near APs fall inside the visible box; far_open, about 560 m
		// away, is outside it.
		assertEquals(2, markers.size());
		assertTrue(markers.onTap(point(1), map));
		assertEquals("SSID : near_wpa / Security : WPA", info());
		assertTrue(markers.onTap(point(0), map));
		assertEquals("SSID : near_open / Security : open", info());
		// Tapping far_open's point returns false, because no marker was drawn there.
		assertFalse(markers.onTap(point(2), map));

		// Zoom 12: open APs of one cell share a group marker (far_open joins near_open; corner and
		// cross are cells of their own), a locked AP keeps its own marker, other_city stays off.
		map.getController().setZoom(12);
		activity.findViewById(R.id.updatemywifiAP).performClick();
		// Cells at 0.1°: far_open (37.594, 127.094) shares the cell 37.5–37.6 / 127.0–127.1 with
		// near_open. corner_open (37.602, 127.102) and cross_open (37.594, 127.102) fall in other
		// cells. near_wpa keeps its own marker, so there are four markers.
		assertEquals(4, markers(map).size());
		assertTrue(markers(map).onTap(point(3), map));
		assertEquals("WiFi Group / please zoom in for more detailed information.", info());
	}

	@Test
	public void showsAPsAroundAFixWestOfGreenwich() throws Exception {
		DataBaseHelper db = Device.install();
		db.createBSSID("city_hall", "00:00:00:00:00:0a", "open", "0", "40.7128", "-74.0060", "", 0, 0, "", 0, "0");
		db.createBSSID("across_town", "00:00:00:00:00:0b", "open", "0", "40.7306", "-73.9352", "", 0, 0, "", 0, "0");
		db.close();
		Device.location(40.7128, -74.0060);
		WiFiMap activity = Robolectric.buildActivity(WiFiMap.class).setup().get();
		MapView map = (MapView) activity.findViewById(R.id.mapView);

		activity.findViewById(R.id.updatemywifiAP).performClick();
		// across_town lies several kilometres east and falls outside the box; city_hall at
		// -74.0060 is shown, so negative longitudes are placed correctly.
		assertEquals(1, markers(map).size());
		assertTrue(markers(map).onTap(new GeoPoint(40712800, -74006000), map));
		assertEquals("SSID : city_hall / Security : open", info());
	}

	@Test
	public void myLocationButtonToastsWithoutAFixAndCentresTheMapWithOne() throws Exception {
		WiFiMap activity = start(false);
		MapView map = (MapView) activity.findViewById(R.id.mapView);
		activity.findViewById(R.id.updatemylocation).performClick();
		assertEquals(activity.getString(R.string.do_not_find_current_location), ShadowToast.getTextOfLatestToast());

		Device.location(LAT, LON);
		activity.findViewById(R.id.updatemylocation).performClick();
		// With a fix, the button centres the map on it at zoom 19 and reloads the markers, which
		// gives two near APs.
		assertEquals((int) (LAT * 1E6), map.getMapCenter().getLatitudeE6());
		assertEquals((int) (LON * 1E6), map.getMapCenter().getLongitudeE6());
		assertEquals(19, map.getZoomLevel());
		assertEquals(2, markers(map).size());
	}

	@Test
	public void searchAroundMeListsNearbyAPsWithDistanceAndATapOpensItsInfo() throws Exception {
		WiFiMap activity = start(true);
		Device.location(LAT + .000195, LON); // half a metre from near_open
		// Menu item 6 opens the search, and _1km chooses the radius.
		shadowOf(activity).clickMenuItem(6);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id._1km).performClick();

		ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.surroundaplist_view);
		// All five test APs lie within 1 km of the fix, and other_city does not, so the list has
		// five rows.
		assertEquals(SSIDS.length, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("far_open", ((TextView) row.findViewById(R.id.toptext)).getText().toString());
		assertEquals("보안모드 : open   거리 : 0.6km", ((TextView) row.findViewById(R.id.bottomtext)).getText().toString());
		// near_open is 0.000005° of latitude away, about half a metre, which prints as 0.0km.
		assertEquals("보안모드 : open   거리 : 0.0km",
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.bottomtext)).getText().toString());

		// Clicking a row centres the map on that AP and opens its info dialog.
		list.performItemClick(row, 2, 2);
		MapView map = (MapView) activity.findViewById(R.id.mapView);
		assertEquals(point(2).getLatitudeE6(), map.getMapCenter().getLatitudeE6());
		assertEquals("SSID : far_open / Security : open", info());
	}
}
