/*
 * Opens the friend Wi-Fi map screen with a "wifiinfo" extra holding a BSSID and an SSID separated
 * by a tab, then waits for the server lookup. For a known BSSID it checks the SSID and security
 * text, a map centred on the AP's coordinates, and one child view on the map. An unknown BSSID
 * must produce the no-Wi-Fi-found dialog title.
 */
package ain.nearplus.wifihill;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ain.nearplus.test.Device;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.maps.MapView;

import mobilequery.MobileQueryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WifiMapInfoTest {

	private WifiMapInfo open(String wifiinfo) throws InterruptedException {
		Intent intent = new Intent(Device.context(), WifiMapInfo.class).putExtra("wifiinfo", wifiinfo);
		WifiMapInfo activity = Robolectric.buildActivity(WifiMapInfo.class, intent).setup().get();
		// The lookup starts when the activity is created; Device.settle waits for it before any
		// view is read.
		Device.settle();
		return activity;
	}

	@Test
	public void marksTheFriendsWifiOnTheMapOrSaysNoneFound() throws Exception {
		MobileQueryServer server = Device.backend();
		// The phone database is empty, so the AP's data can only come from the server.
		Device.install().close();
		Device.account("tester@example.com");
		Device.wifi("\"TesterHome\"", "00:26:66:aa:00:01");

		WifiMapInfo activity = open("00:26:66:bb:00:01\tKimHome");
		assertEquals("SSID : KimHome", ((TextView) activity.findViewById(R.id.wifi_map_ssid_text)).getText().toString());
		assertEquals("보안모드 : PSK", ((TextView) activity.findViewById(R.id.wifi_map_security_text)).getText().toString());
		MapView map = (MapView) activity.findViewById(R.id.mapView);
		// 37500600 in E6 is 37.5006, and 127036400 is 127.0364.
		assertEquals(37500600, map.getMapCenter().getLatitudeE6());
		assertEquals(127036400, map.getMapCenter().getLongitudeE6());
		assertEquals(1, map.getChildCount());

		open("00:26:66:00:00:99\tNowhere");
		assertEquals("검색된 WiFi가 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		server.stop();
	}
}
