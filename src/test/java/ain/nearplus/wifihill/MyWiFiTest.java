/*
 * Tests the my-Wi-Fi list screen. start puts one AP for ME on the server; its BSSID also exists on
 * the phone in a row owned by another account. It then opens the list and requires two rows.
 * button finds a row's action button by its label, which sits in column 2 of each table row. One
 * test deletes the duplicate, checks that it is gone from server and phone, then opens the edit
 * screen for the remaining row. The other cancels the progress wait while the server is held and
 * checks that the delete still completes on both sides.
 */
package ain.nearplus.wifihill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import ain.nearplus.test.Device;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import mobilequery.MobileQueryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyWiFiTest {
	private static final String ME = "tester@example.com";
	private static final String DUPLICATE = "00:26:66:bb:00:01";

	/**
	 * This returns the first row whose third child has exactly this text, or null when none does.
	 * Every row's child 2 must be a Button, or the cast throws.
	 */
	private Button button(MyWiFi activity, String text) {
		TableLayout list = (TableLayout) activity.findViewById(R.id.myap_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			Button button = (Button) ((TableRow) list.getChildAt(i)).getChildAt(2);
			if (button.getText().toString().equals(text)) {
				return button;
			}
		}
		return null;
	}

	/** My two APs on the stand-in, one a duplicate of a row kept on the phone, listed by the screen. */
	private MyWiFi start(MobileQueryServer server) throws Exception {
		// The tab-separated record carries the same BSSID as the phone row created just after it,
		// which makes the AP a duplicate of a phone row.
		server.add("ap\t" + ME + "\tKimHome\t" + DUPLICATE + "\tPSK\tx\t37.5\t127.0\t" + Device.MAC + "\t0\t2011-05-08 10:00:00");
		DataBaseHelper db = Device.install();
		db.createBSSID("KimHome", DUPLICATE, "PSK", "kimkey123", "37.5006", "127.0364", "00:11:22:33:44:01", 0, 0, "2011-5-1", 0, "kim@example.com");
		db.close();
		Device.account(ME);
		Device.wifi("\"TesterHome\"", "00:26:66:aa:00:01");

		MyWiFi activity = Robolectric.buildActivity(MyWiFi.class).setup().get();
		Device.settle();
		// Both rows must be present before any button is looked up by label.
		assertEquals(2, ((TableLayout) activity.findViewById(R.id.myap_list)).getChildCount());
		return activity;
	}

	@Test
	public void listsMyWifiDeletesTheDuplicateOnServerAndPhoneAndOpensEdit() throws Exception {
		MobileQueryServer server = Device.backend();
		MyWiFi activity = start(server);

		button(activity, "AP삭제").performClick();
		// Confirming the delete yields the deleted message, and the server record is already gone
		// at that point.
		assertEquals("WiFi가 삭제되었습니다.", Device.press(DialogInterface.BUTTON_POSITIVE));
		assertNull(server.ap(ME, DUPLICATE));
		// The second press dismisses the result dialog; the phone row is checked only after it.
		Device.press(DialogInterface.BUTTON_POSITIVE);
		assertNull(Device.stored(DUPLICATE, "aiBSSID"));

		button(activity, "AP수정").performClick();
		// The edit dialog's apsetting view starts MY_WIFI_SETTING with an APInformation for the
		// connected BSSID, not the deleted one.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.apsetting).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals("ain.nearplus.wifihill.action.MY_WIFI_SETTING", edit.getAction());
		APInformation ap = edit.getParcelableExtra("ain.nearplus.wifihill.wifi.connecter.extra.MYWIFI");
		assertEquals("00:26:66:aa:00:01", ap.getBssid());
		server.stop();
	}

	@Test
	public void cancellingTheWaitOfADeleteStillDeletesTheRowOnThePhone() throws Exception {
		MobileQueryServer server = Device.backend();
		MyWiFi activity = start(server);
		button(activity, "AP삭제").performClick();
		// Cancel is pressed while the monitor is held, so it happens before the server's reply.
		synchronized (server) { // the stand-in answers only once Cancel is pressed
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Device.cancelProgress();
		}
		String deleted = "WiFi가 삭제되었습니다.";
		// The reply arrives on another thread after the block exits, so the test polls until the
		// result title appears.
		Device.waitFor(() -> deleted.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertEquals(deleted, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(server.ap(ME, DUPLICATE));
		Device.press(DialogInterface.BUTTON_POSITIVE);
		assertNull(Device.stored(DUPLICATE, "aiBSSID"));
		server.stop();
	}
}
