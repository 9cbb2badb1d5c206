/*
 * Tests MemberList against a local server. setUp stores TesterHome in the database as ME's own
 * hotspot with the device MAC, then signs ME in and joins that network, so the screen lists the
 * members of that BSSID. The tests tap members to withdraw or re-accept them and verify the change
 * in the server's member records. They also check the dialogs shown for a BSSID registered by
 * another account, for a login page answering in place of the server, and for the server being
 * down.
 */
package ain.nearplus.wifihill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ain.nearplus.test.Device;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import mobilequery.MobileQueryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MemberListTest {
	private static final String ME = "tester@example.com";
	private static final String BSSID = "00:26:66:aa:00:01";
	private MobileQueryServer server;

	@Before
	public void setUp() throws Exception {
		server = Device.backend();
		DataBaseHelper db = Device.install();
		// Stored with Device.MAC and owner ME, and matching the BSSID of the joined network, so it
		// counts as ME's own Wi-Fi.
		db.createBSSID("TesterHome", BSSID, "PSK", "testerkey", "37.4842", "126.9297", Device.MAC, 0, 0, "2011-5-2", 0, ME);
		db.close();
		Device.account(ME);
		Device.wifi("\"TesterHome\"", BSSID);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private MemberList open() throws InterruptedException {
		MemberList activity = Robolectric.buildActivity(MemberList.class).setup().get();
		Device.settle();
		return activity;
	}

	private void tap(MemberList activity, int position) {
		ListView list = activity.getListView();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Returns the withdrawn flag from the server's member records, and fails the test for an id
	 * the server does not hold.
	 */
	private boolean withdrawn(String id) {
		for (MobileQueryServer.Member m : server.members)
			if (m.id.equals(id)) return m.withdrawn;
		throw new AssertionError(id);
	}

	@Test
	public void showsMembersThenRemovesAndReacceptsOnTheServer() throws Exception {
		MemberList activity = open();
		// The header begins with the part of ME's address before the @ sign.
		assertTrue(((TextView) activity.findViewById(R.id.memberlist_mail_textview)).getText().toString().startsWith("tester 님"));
		assertEquals("TesterHome\n", ((TextView) activity.findViewById(R.id.memberlist_mywifi_textview)).getText().toString());
		ListView list = activity.getListView();
		assertEquals(2, list.getAdapter().getCount());
		TextView state = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.memberlistrow_reg_date);
		// Row 1 is a member who has already withdrawn, labelled as cancelled instead of showing a
		// date.
		assertEquals(activity.getString(R.string.member_canceled), state.getText().toString());

		// Positive on an active member withdraws them, while the same button on the withdrawn row
		// 1 re-accepts that member.
		tap(activity, 0);
		assertEquals(activity.getString(R.string.complete_member_cancel), Device.press(DialogInterface.BUTTON_POSITIVE));
		assertTrue(withdrawn("kim@example.com"));

		tap(activity, 1);
		assertEquals(activity.getString(R.string.complete_member_reaccepted), Device.press(DialogInterface.BUTTON_POSITIVE));
		assertFalse(withdrawn("choi@example.com"));
	}

	@Test
	public void duplicateWifiALoginPageAndStandInDownShowTheirDialogs() throws Exception {
		// Another account registers the same BSSID, so the screen shows the duplicate message and
		// lists no members.
		server.add("ap\tlee@example.com\tTesterHome\t" + BSSID + "\tPSK\tx\t37.4\t126.9\t00:11:22:33:44:02\t0\t2011-05-08 10:00:00");
		MemberList activity = open();
		assertEquals(activity.getString(R.string.duplicate_wifi),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, activity.getListView().getAdapter().getCount());

		// Device.portal answers with a login page, which the screen reports as no network. It is
		// stopped before the next case.
		HttpServer portal = Device.portal();
		activity = open();
		assertEquals(activity.getString(R.string.do_not_connect_network),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		portal.stop(0);

		// With the server stopped, opening the screen shows the same network message as the login
		// page did.
		server.stop();
		activity = open();
		assertEquals(activity.getString(R.string.do_not_connect_network),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
