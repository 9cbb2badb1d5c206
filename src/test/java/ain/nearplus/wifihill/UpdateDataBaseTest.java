package ain.nearplus.wifihill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ain.nearplus.test.Device;


import java.text.SimpleDateFormat;
import java.util.Date;

import mobilequery.MobileQueryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateDataBaseTest {
	private static final String BSSID = "00:26:66:ff:00:01";
	private MobileQueryServer server;

	@Before
	public void startServer() {
		server = Device.backend();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void sendsPendingRowPullsFriendsApAndJoins() throws Exception {
		DataBaseHelper db = Device.install();
		// Sync value -1 marks the row for upload; after the sync the same column reads "0".
		db.createBSSID("NewHome", BSSID, "PSK", "newkey", "37.5", "127.0", Device.MAC, -1, 0, "2011-05-01", 0, "");
		db.close();
		Device.account("new@example.com");
		Device.wifi("NewHome", BSSID);
		server.add("friend\tkim@example.com\tnew@example.com\t1");

		UpdateDataBase service;
		synchronized (server) { // the sync waits on the stand-in: a start now must find it running
			service = Robolectric.buildService(UpdateDataBase.class).create().startCommand(0, 1).get();
			// Asserted while the monitor is held, this proves the service is still running before
			// the server can answer.
			assertFalse(shadowOf(service).isStoppedBySelf());
		}
		final String complete = Device.context().getString(R.string.complete_update_data);
		Device.waitFor(() -> complete.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(complete, ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(service).isStoppedBySelf());

		MobileQueryServer.Ap sent = server.ap("new@example.com", BSSID);
		// Decrypting with the BSSID returns the plain key, so the row was sent in AESEncode form.
		assertEquals("newkey", AESSecure.AESDecode(sent.key, BSSID));
		assertEquals(Device.MAC, sent.mac);
		assertNotNull(server.users.get("new@example.com"));

		assertEquals("0", Device.stored(BSSID, "DBSync"));
		assertEquals("newkey", Device.stored(BSSID, "aiKey"));
		assertEquals("kimkey123", Device.stored("00:26:66:bb:00:01", "aiKey"));

		RWConfFile conf = new RWConfFile();
		assertEquals("new@example.com", conf.mRememberedID);
		// mDB_version is today's date in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), conf.mDB_version);
	}
}
