package ain.nearplus.wifihill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ain.nearplus.test.Device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import mobilequery.MobileQueryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private MobileQueryServer server;

	@Before
	public void startServer() throws Exception {
		server = Device.backend();
		Device.install().close();
		Device.account("new@example.com");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void updateFromServerNeedsNetworkThenFillsDatabaseAndConf() throws Exception {
		// With the network off, item 5 only toasts the no-connection message.
		Device.network(false);
		Setting activity = Robolectric.setupActivity(Setting.class);
		activity.getListView().performItemClick(null, 5, 5);
		assertEquals(activity.getString(R.string.no_connection_network), ShadowToast.getTextOfLatestToast());

		Device.wifi("NewHome", "00:26:66:ff:00:01");
		// This friend record links kim to the account, so the pull also brings in kim's AP
		// 00:26:66:bb:00:01 with the key "kimkey123".
		server.add("friend\tkim@example.com\tnew@example.com\t1");
		activity.getListView().performItemClick(null, 5, 5);
		final String complete = activity.getString(R.string.complete_update_data);
		// The update finishes off the main thread, so the test polls the latest toast.
		Device.waitFor(() -> complete.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(complete, ShadowToast.getTextOfLatestToast());

		assertEquals("kimkey123", Device.stored("00:26:66:bb:00:01", "aiKey"));
		// The phone stores "0" as the key of 00:26:66:cc:00:01.
		assertEquals("0", Device.stored("00:26:66:cc:00:01", "aiKey"));
		assertEquals("new@example.com", new RWConfFile().mRememberedID);
		assertEquals(1, new ServerNotificationConfFile().mNumberOfFriends);

		// With the server gone, a repeated update ends with the incomplete-update toast instead.
		server.stop();
		activity.getListView().performItemClick(null, 5, 5);
		final String incomplete = activity.getString(R.string.incomplete_update_data);
		Device.waitFor(() -> incomplete.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(incomplete, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void memberRowLosesItsNewMarkOnResumeAfterTheThirdSync() {
		ActivityController<Setting> controller = Robolectric.buildActivity(Setting.class).setup();
		assertTrue(memberRow(controller.get()).endsWith("<<NEW>>"));
		// Setting the sync count to 3 takes effect only after pause and resume, and the looper is
		// idled so the row is rebuilt; the row then holds just menu1_title, without "<<NEW>>".
		new ServerNotificationConfFile().ChangeNumberOfDBSync(3);
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(controller.get().getString(R.string.menu1_title), memberRow(controller.get()));
	}

	private static String memberRow(Setting activity) {
		// Child 1 exists only once setup has laid out the list, and its toptext view holds the
		// member row title.
		return ((TextView) activity.getListView().getChildAt(1).findViewById(R.id.toptext)).getText().toString();
	}

	@Test
	public void radiusChoiceLandsInConf() {
		Setting activity = Robolectric.setupActivity(Setting.class);
		// Item 10 opens the radius dialog. Checking _20km and pressing the negative button stores
		// 20 in mAutopublication.
		activity.getListView().performItemClick(null, 10, 10);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((RadioGroup) dialog.findViewById(R.id.wifi_share_condition)).check(R.id._20km);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, new RWConfFile().mAutopublication);
	}
}
