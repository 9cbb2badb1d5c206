/*
 * Tests ApRegistrationOnMap opened with CONNECT_AND_SAVE for the AP just connected. start puts
 * "BSSID\tsecret12" into PWTempSecureKey, passes the key "0" in the intent, optionally adds
 * latitude and longitude, and presses confirm. With a location, the row is stored with the kept
 * key as pending (-1), UpdateDataBase is started, and the screen finishes. Without one, an address
 * dialog asks for input: empty text is refused, cancel stores a skipped row (-5, "0"), and a typed
 * address is stored at its geocoded point.
 */
package ain.nearplus.wifiregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ain.nearplus.test.Device;
import ain.nearplus.test.ShadowDeviceGeocoder;
import ain.nearplus.wificonnector.PWTempSecureKey;
import ain.nearplus.wifihill.R;
import ain.nearplus.wifihill.UpdateDataBase;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.widget.EditText;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering the AP just connected, as the Wi-Fi list starts it. */
@RunWith(RobolectricTestRunner.class)
public class ApRegistrationTest {
	private static final String BSSID = "00:0a:0b:0c:0d:0e";

	private ApRegistrationOnMap start(boolean withLocation) throws Exception {
		Device.install().close();
		Device.account("user@example.com");
		Device.wifi("Home", BSSID);
		// The intent carries the key "0", yet the row ends up with "secret12", so the stored key
		// comes from PWTempSecureKey.
		new PWTempSecureKey().addValue(BSSID + "\tsecret12"); // as the connect screen keeps it
		Intent intent = new Intent("ain.nearplus.wifiregister.action.CONNECT_AND_SAVE");
		intent.putExtra("ssid", "Home");
		intent.putExtra("bssid", BSSID);
		intent.putExtra("securityMode", "PSK");
		intent.putExtra("key", "0");
		// Leaving out the latitude and longitude extras is what makes the screen ask for an
		// address.
		if (withLocation) {
			intent.putExtra("latitude", 37.5);
			intent.putExtra("longitude", 127.0);
		}
		ApRegistrationOnMap activity = Robolectric.buildActivity(ApRegistrationOnMap.class, intent).setup().get();
		activity.findViewById(R.id.confirm).performClick();
		return activity;
	}

	@Test
	public void withALocationTheRowIsStoredForSyncWithTheKeptKey() throws Exception {
		ApRegistrationOnMap activity = start(true);
		assertEquals("secret12", Device.stored(BSSID, "aiKey"));
		// -1 is the pending value that UpdateDataBaseTest seeds before it runs the service.
		assertEquals("-1", Device.stored(BSSID, "DBSync"));
		assertEquals("37.5", Device.stored(BSSID, "aiLocX"));
		assertEquals(UpdateDataBase.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals("keys kept after the used one is taken", 0, new PWTempSecureKey().mSecureKey.size());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutALocationAnAddressIsAskedOrTheRegistrationSkipped() throws Exception {
		ApRegistrationOnMap activity = start(false);
		AlertDialog address = ShadowAlertDialog.getLatestAlertDialog();
		// With empty text, OK only toasts, and the dialog stays open.
		address.findViewById(R.id.ok_btn_apregistration).performClick();
		assertEquals(activity.getString(R.string.please_enter_address), ShadowToast.getTextOfLatestToast());
		assertTrue(address.isShowing());

		address.findViewById(R.id.cancel_btn_apregistration).performClick();
		assertEquals("secret12", Device.stored(BSSID, "aiKey"));
		// Cancelling stores the row as skipped, with -5 and a latitude of "0";
		// UnRegisteredWiFiTest seeds these same values as its skipped row.
		assertEquals("-5", Device.stored(BSSID, "DBSync"));
		assertEquals("0", Device.stored(BSSID, "aiLocX"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutALocationATypedAddressStoresTheRowAtItsGeocodedPoint() throws Exception {
		Address seoul = new Address(Locale.KOREA);
		seoul.setLatitude(37.497942);
		seoul.setLongitude(127.027621);
		ShadowDeviceGeocoder.results = Collections.singletonList(seoul);
		ApRegistrationOnMap activity = start(false);
		AlertDialog address = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) address.findViewById(R.id.address_edittext_apregistration)).setText("Gangnam Station");
		address.findViewById(R.id.ok_btn_apregistration).performClick();
		assertFalse(address.isShowing());
		assertEquals("-1", Device.stored(BSSID, "DBSync"));
		// The geocoded latitude is stored as its decimal string, and the row is pending (-1), as
		// with a fix.
		assertEquals("37.497942", Device.stored(BSSID, "aiLocX"));
		assertTrue(activity.isFinishing());
	}
}
