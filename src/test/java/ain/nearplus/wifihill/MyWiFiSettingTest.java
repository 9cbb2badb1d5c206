/*
 * Drives the my-Wi-Fi edit screen under Robolectric against a MobileQueryServer started before
 * each test. setUp seeds the phone database with one row for BSSID owned by ME, and makes the
 * device report that account and a connection to that BSSID. open launches the screen with an
 * APInformation extra that matches the row. The first test moves the AP by picking a map point and
 * confirming, then deletes it, checking both the server record and the phone's aiLocX column. The
 * second test stops the server first and expects the network message while the phone row stays
 * unchanged.
 */
package ain.nearplus.wifihill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import ain.nearplus.test.Device;
import ain.nearplus.wifiregister.APRegistrationMapView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;

import mobilequery.MobileQueryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyWiFiSettingTest {
	private static final String ME = "tester@example.com";
	private static final String BSSID = "00:26:66:aa:00:01";
	private MobileQueryServer server;
	private DataBaseHelper db;

	@Before
	public void setUp() throws Exception {
		server = Device.backend();
		db = Device.install();
		// The stored latitude "37.4842" is the value the offline test expects to find again after
		// its update fails.
		db.createBSSID("Tester Home", BSSID, "PSK", "tester key", "37.4842", "126.9297", Device.MAC, 0, 0, "2011-5-2", 0, ME);
		Device.account(ME);
		Device.wifi("\"TesterHome\"", BSSID);
	}

	@After
	public void tearDown() {
		db.close();
		server.stop();
	}

	/**
	 * The BSSID in the extra ties the screen to the seeded database row and to the server record,
	 * so all asserts read the same AP; setup() takes the activity through create, start and
	 * resume.
	 */
	private MyWiFiSetting open() {
		Intent intent = new Intent("ain.nearplus.wifihill.action.MY_WIFI_SETTING");
		intent.putExtra("ain.nearplus.wifihill.wifi.connecter.extra.MYWIFI",
				new APInformation("Tester Home", BSSID, "PSK", "tester key", "37.4842", "126.9297", 0, "2011-05-02"));
		return Robolectric.buildActivity(MyWiFiSetting.class, intent).setup().get();
	}

	/** Presses the button, confirms, and returns the message the screen reports. */
	private String confirm(MyWiFiSetting activity, int button) throws Exception {
		activity.findViewById(button).performClick();
		// The latest dialog at this point is the confirmation; its positive button starts the
		// request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is idled so posted work runs, and Device.settle is called so the
		// background request finishes. Only after both is the latest dialog the result dialog
		// rather than the confirmation.
		shadowOf(Looper.getMainLooper()).idle();
		Device.settle();
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(result).getMessage().toString();
	}

	/**
	 * The test expects the map centre, not the touch position, to become the new location:
	 * centring on 37490000 later shows up as "37.49" on both the server and the phone.
	 */
	private void pick(MyWiFiSetting activity, int latitudeE6, int longitudeE6) {
		APRegistrationMapView map = (APRegistrationMapView) activity.findViewById(R.id.mapView);
		map.getController().setCenter(new GeoPoint(latitudeE6, longitudeE6));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private String localLatitude() {
		// This returns null once the row has been deleted from the phone, which the delete step
		// checks.
		return Device.stored(BSSID, "aiLocX");
	}

	@Test
	public void movesThenDeletesMyWifiOnServerAndPhone() throws Exception {
		MyWiFiSetting activity = open();
		// The first click of the update button only asks for a location and answers with a toast;
		// the click inside confirm, after a point is picked, performs the update.
		activity.findViewById(R.id.updatemylocation).performClick();
		assertEquals(activity.getString(R.string.choice_registration_location),
				ShadowToast.getTextOfLatestToast());

		pick(activity, 37490000, 126930000);
		assertEquals(activity.getString(R.string.update_complete_message), confirm(activity, R.id.updatemylocation));
		assertEquals("37.49", server.ap(ME, BSSID).lat);
		assertEquals("126.93", server.ap(ME, BSSID).lon);
		assertEquals("37.49", localLatitude());

		// A new activity built from the same extra runs the delete, so it does not depend on the
		// state left by the update.
		activity = open();
		assertEquals(activity.getString(R.string.delete_complete_message), confirm(activity, R.id.deleteWifi));
		assertNull(server.ap(ME, BSSID));
		assertNull(localLatitude());
	}

	@Test
	public void standInDownShowsNetworkMessageAndChangesNothing() throws Exception {
		// The server is stopped before the screen opens, so the update request can only fail.
		server.stop();
		MyWiFiSetting activity = open();
		pick(activity, 37490000, 126930000);
		assertEquals(activity.getString(R.string.do_not_connect_network), confirm(activity, R.id.updatemylocation));
		// The phone keeps the original latitude, which shows that a failed server request writes
		// nothing locally.
		assertEquals("37.4842", localLatitude());
	}
}
