/*
 * Tests the screen that lists my APs without a location. start seeds two rows for ME: "Skipped",
 * at "0","0" with sync value -5, and the located "TesterHome", to which the device is connected.
 * With a location fix, the first test registers the skipped row at the fix, opens the edit screen
 * for the located row, and checks that the location listener is removed on destroy. Without a fix,
 * the second test sends a typed address geocoded through ShadowDeviceGeocoder. The third test
 * finds no rows and expects the no-searched-wifi dialog.
 */
package ain.nearplus.wifihill;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ain.nearplus.test.Device;
import ain.nearplus.test.ShadowDeviceGeocoder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.Collections;
import java.util.Locale;

import mobilequery.MobileQueryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UnRegisteredWiFiTest {
	private static final String ME = "tester@example.com";

	/**
	 * The label is compared with a string resource rather than a literal; otherwise this matches
	 * the lookup in MyWiFiTest.
	 */
	private Button button(UnRegisteredWiFi activity, int text) {
		TableLayout list = (TableLayout) activity.findViewById(R.id.myap_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			Button button = (Button) ((TableRow) list.getChildAt(i)).getChildAt(2);
			if (button.getText().toString().equals(activity.getString(text))) {
				return button;
			}
		}
		return null;
	}

	/** A skipped row and a located one of mine, on the device connected to the located one. */
	private ActivityController<UnRegisteredWiFi> start() throws Exception {
		DataBaseHelper db = Device.install();
		// The values -5 and "0" are what ApRegistrationTest finds stored after a registration is
		// skipped.
		db.createBSSID("Skipped", "00:26:66:aa:00:09", "PSK", "skipkey", "0", "0", Device.MAC, -5, 0, "2011-5-2", 0, ME);
		db.createBSSID("TesterHome", "00:26:66:aa:00:01", "PSK", "testerkey", "37.4842", "126.9297", Device.MAC, 0, 0, "2011-5-2", 0, ME);
		db.close();
		Device.account(ME);
		Device.wifi("\"TesterHome\"", "00:26:66:aa:00:01");
		return Robolectric.buildActivity(UnRegisteredWiFi.class).setup();
	}

	@Test
	public void registersSkippedWifiAtMyLocationOpensOthersForModifyingAndStopsLocationOnLeaving() throws Exception {
		MobileQueryServer server = Device.backend();
		// The fix is set before the screen starts, so the registration can use 37.5 as the
		// latitude.
		Device.location(37.5, 127.0);
		ActivityController<UnRegisteredWiFi> screen = start();
		UnRegisteredWiFi activity = screen.get();
		assertEquals(2, ((TableLayout) activity.findViewById(R.id.myap_list)).getChildCount());

		button(activity, R.string.location_registration).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Device.settle();
		assertEquals(activity.getString(R.string.complete_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("37.5", server.ap(ME, "00:26:66:aa:00:09").lat);
		// The server holds the key encrypted with AESEncode, keyed by the BSSID;
		// UpdateDataBaseTest reverses this with AESDecode.
		assertEquals(AESSecure.AESEncode("skipkey", "00:26:66:aa:00:09"), server.ap(ME, "00:26:66:aa:00:09").key);

		button(activity, R.string.modify_location).performClick();
		Intent modify = shadowOf(activity).getNextStartedActivity();
		assertEquals("ain.nearplus.wifihill.action.MY_WIFI_SETTING", modify.getAction());
		APInformation ap = modify.getParcelableExtra("ain.nearplus.wifihill.wifi.connecter.extra.MYWIFI");
		assertEquals("00:26:66:aa:00:01", ap.getBssid());
		server.stop();

		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Exactly one listener is registered while the screen runs, and none remain after pause,
		// stop and destroy.
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		screen.pause().stop().destroy();
		assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
	}

	@Test
	public void withoutAFixTheSkippedWifiIsSentAtATypedAddress() throws Exception {
		MobileQueryServer server = Device.backend();
		Address address = new Address(Locale.KOREA);
		address.setLatitude(37.566535);
		address.setLongitude(126.977969);
		// The geocoder returns this single address, so the coordinates sent come from it and not
		// from the typed text.
		ShadowDeviceGeocoder.results = Collections.singletonList(address);
		UnRegisteredWiFi activity = start().get();

		button(activity, R.string.location_registration).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.address_edittext_apregistration)).setText("Seoul City Hall");
		// The OK button of the address dialog sends the row; Device.settle waits for the reply
		// before the result dialog is read.
		dialog.findViewById(R.id.ok_btn_apregistration).performClick();
		Device.settle();
		assertEquals(activity.getString(R.string.complete_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The coordinates reach the server as the decimal strings of the doubles set on the
		// address.
		assertEquals("37.566535", server.ap(ME, "00:26:66:aa:00:09").lat);
		assertEquals("126.977969", server.ap(ME, "00:26:66:aa:00:09").lon);
		server.stop();
	}

	@Test
	public void noWifiOfMineShowsTheDialog() throws Exception {
		// The database is empty and no account is set, so the screen has no row to show.
		Device.install().close();
		Device.wifi("\"TesterHome\"", "00:26:66:aa:00:01");
		UnRegisteredWiFi activity = Robolectric.setupActivity(UnRegisteredWiFi.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.no_searched_wifi), shadowOf(dialog).getTitle().toString());
	}
}
