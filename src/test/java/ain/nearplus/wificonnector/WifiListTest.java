/*
 * Runs WifiScanOfServer from first launch. The terms dialog has to be accepted with both
 * checkboxes before the list shows one row per scan result, each with save, security and signal
 * icons. A tap on a row starts the connect screen for that hotspot, and a Wi-Fi disabling
 * broadcast empties the list. The hotspots stored in the installed database, together with the
 * signed-in account, decide which save icon each row gets.
 */
package ain.nearplus.wificonnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ain.nearplus.test.Device;
import ain.nearplus.wifihill.DataBaseHelper;
import ain.nearplus.wifihill.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;

/** The Wi-Fi list after the terms are accepted. */
@RunWith(RobolectricTestRunner.class)
public class WifiListTest {
	/**
	 * Reads back the drawable resource the row's ImageView was created from, so icons are compared
	 * as resource ids.
	 */
	private static int icon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsScanResultsWithTheirIconsATapOpensTheConnectScreenAndWifiOffEmptiesIt() throws Exception {
		DataBaseHelper db = Device.install();
		// Stored with a real password, this hotspot is expected to show the save icon in row 0.
		db.createBSSID("Saved", "00:00:00:00:00:01", "PSK", "pw", "37.5", "127.0", "aa", 0, 0, "2011-5-3", 0, "");
		// Stored with "0" as its password, this hotspot is expected to show the shared icon in row
		// 1 and to send the publication flag when tapped.
		db.createBSSID("Shared", "00:00:00:00:00:02", "PSK", "0", "37.5", "127.0", "aa", 0, 0, "2011-5-3", 0, "");
		db.close();
		Device.account("user@example.com");
		WifiManager wifi = (WifiManager) Device.context().getSystemService(Context.WIFI_SERVICE);
		// Five results with signals falling in steps of 10, from -55 to -95 dBm. Each lands on a
		// different signal icon, from wifisignal4 down to wifisignal0.
		shadowOf(wifi).setScanResults(new ArrayList<ScanResult>(Arrays.asList(
				ShadowScanResult.newInstance("Saved", "00:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -55, 2412),
				ShadowScanResult.newInstance("Shared", "00:00:00:00:00:02", "[WPA-PSK-TKIP][ESS]", -65, 2412),
				ShadowScanResult.newInstance("Free", "00:00:00:00:00:03", "[ESS]", -75, 2412),
				ShadowScanResult.newInstance("Locked", "00:00:00:00:00:04", "[WEP][ESS]", -85, 2412),
				ShadowScanResult.newInstance("Far", "00:00:00:00:00:05", "[WPA2-PSK-CCMP][ESS]", -95, 2412))));

		WifiScanOfServer activity = Robolectric.buildActivity(WifiScanOfServer.class).setup().get();
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		terms.findViewById(R.id.servicetermscheckbox).performClick();
		terms.findViewById(R.id.infotermscheckbox).performClick();
		// Running the main looper lets the terms dialog close once both boxes are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(terms.isShowing());
		assertFalse(activity.isFinishing());

		ListView list = activity.getListView();
		assertEquals(5, list.getAdapter().getCount());
		// Rows keep the scan order. Networks not in the database show the unlocked icon in the
		// save column. The open "[ESS]" network shows as unlocked, while WEP and both WPA kinds
		// show as locked.
		int[][] icons = { // save, security, signal
				{ R.drawable.ic_ap_save, R.drawable.ic_lock_lock, R.drawable.wifisignal4 },
				{ R.drawable.publicationwifi, R.drawable.ic_lock_lock, R.drawable.wifisignal3 },
				{ R.drawable.ic_lock_unlock, R.drawable.ic_lock_unlock, R.drawable.wifisignal2 },
				{ R.drawable.ic_lock_unlock, R.drawable.ic_lock_lock, R.drawable.wifisignal1 },
				{ R.drawable.ic_lock_unlock, R.drawable.ic_lock_lock, R.drawable.wifisignal0 } };
		for (int i = 0; i < icons.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals("row " + i, icons[i][0], icon(row, R.id.saveimage));
			assertEquals("row " + i, icons[i][1], icon(row, R.id.securityimage));
			assertEquals("row " + i, icons[i][2], icon(row, R.id.signallevelimage));
		}

		// Tapping the shared row at position 1 must send its BSSID with publication true and saved
		// false.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("ain.nearplus.wificonnector.action.CONNECT_OR_EDIT", intent.getAction());
		assertEquals("00:00:00:00:00:02", ((ScanResult) intent.getParcelableExtra(MainActivity.EXTRA_HOTSPOT)).BSSID);
		assertTrue(intent.getBooleanExtra(MainActivity.EXTRA_PUBLICATION, false));
		assertFalse(intent.getBooleanExtra(MainActivity.EXTRA_SAVED, true));

		// All five rows are laid out before the broadcast. Once the DISABLING state is handled on
		// the main looper, the list has no children.
		assertEquals(5, list.getChildCount());
		activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("no stale row is left to tap once Wi-Fi turns off", 0, list.getChildCount());
	}
}
