package ain.nearplus.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ain.nearplus.test.Device;
import ain.nearplus.wifihill.DataBaseHelper;
import ain.nearplus.wifihill.RWConfFile;

import android.content.Intent;

import mobilequery.MobileQueryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class C2dmBroadcastReceiverTest {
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
	public void registrationJoinsAndKeepsTheKey() throws Exception {
		Device.install().close();
		Device.account("new@example.com");
		Device.wifi("Home", "00:26:66:ff:00:01");

		new C2dm_BroadcastReceiver().onReceive(Device.context(),
				new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "REG1"));

		assertEquals("REG1", server.users.get("new@example.com").regKey);
		RWConfFile conf = new RWConfFile();
		assertEquals("REG1", conf.mRegistrationKey);
		assertEquals("new@example.com", conf.mRememberedID);
	}

	@Test
	public void pushMessagesDeleteRowsAndDbChangedUpdates() throws Exception {
		DataBaseHelper db = Device.install();
		db.createBSSID("A", "00:26:66:01:00:01", "PSK", "secret", "37.5", "127.0", "x", 0, 0, "2011-05-01", 0, "");
		db.createBSSID("B", "00:26:66:01:00:02", "PSK", "secret", "37.5", "127.0", "x", 0, 0, "2011-05-01", 0, "");
		db.createBSSID("C", "00:26:66:01:00:03", "open", "0", "37.5", "127.0", "x", 0, 0, "2011-05-01", 0, "");
		db.close();
		Device.account("tester@example.com");
		Device.wifi("TesterHome", "00:26:66:aa:00:01");

		receive("Push1\n00:26:66:01:00:01");
		receive("Push2\n00:26:66:01:00:02");
		receive("Push2\n00:26:66:01:00:03");
		assertNull(Device.stored("00:26:66:01:00:01", "aiBSSID"));
		assertEquals("00:26:66:01:00:02", Device.stored("00:26:66:01:00:02", "aiBSSID"));
		assertNull(Device.stored("00:26:66:01:00:03", "aiBSSID"));

		receive("DBChanged");
		assertEquals("DB update 완료!\n", ShadowToast.getTextOfLatestToast());
		assertEquals("testerkey", Device.stored("00:26:66:aa:00:01", "aiKey"));
		assertEquals("0", Device.stored("00:26:66:cc:00:01", "aiKey"));
	}

	private void receive(String msg) {
		new C2dm_BroadcastReceiver().onReceive(Device.context(),
				new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", msg));
	}
}
