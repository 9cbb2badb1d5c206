/*
 * Opens FriendList against a local server that each test seeds, then checks the state label of
 * every row and what tapping a row does. The first test covers accepting a request, withdrawing
 * one's own, opening a friend's shared Wi-Fi on the map and ending a friendship, each confirmed on
 * the server. The second covers the friend limit kept in ServerNotificationConfFile. Each test
 * starts with an installed database, the account ME and a current network, and the server is
 * stopped afterwards.
 */
package ain.nearplus.wifihill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ain.nearplus.test.Device;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import mobilequery.MobileQueryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FriendListTest {
	private static final String ME = "tester@example.com";
	private MobileQueryServer server;

	@Before
	public void setUp() throws Exception {
		server = Device.backend();
		Device.install().close();
		Device.account(ME);
		Device.wifi("\"TesterHome\"", "00:26:66:aa:00:01");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Settles after setup so the list loaded from the server is in place before any row is read.
	 */
	private FriendList open() throws InterruptedException {
		FriendList activity = Robolectric.buildActivity(FriendList.class).setup().get();
		Device.settle();
		return activity;
	}

	/**
	 * Builds a fresh row view for the position and reads its acceptance label.
	 */
	private String state(FriendList activity, int position) {
		ListView list = activity.getListView();
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.friendaccept)).getText().toString();
	}

	private void tap(FriendList activity, int position) {
		ListView list = activity.getListView();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void listsFriendsAndRequestsThenAcceptsRejectsAndCancels() throws Exception {
		// An incoming request from choi, which the tests expect at row 3, after the three rows the
		// server starts with.
		server.add("friend\tchoi@example.com\t" + ME + "\t0");
		FriendList activity = open();
		// Row 0 is an accepted friend, row 1 a request ME sent that is still waiting, and row 2 a
		// request waiting on ME.
		assertEquals(activity.getString(R.string.accepted), state(activity, 0));
		assertEquals(activity.getString(R.string.wait_my_accepted), state(activity, 1));
		assertEquals(activity.getString(R.string.wait_accepted_message), state(activity, 2));

		tap(activity, 3);
		assertEquals(activity.getString(R.string.success_friend_relationship, "choi@example.com"), Device.press(DialogInterface.BUTTON_POSITIVE));
		assertTrue(server.relation(ME, "choi@example.com").friends);
		// Accepting brings the friend count stored in the notification file to 2.
		assertEquals(2, new ServerNotificationConfFile().mNumberOfFriends);

		tap(activity, 1);
		// Neutral on ME's own pending request withdraws it, so no relation with lee remains.
		Device.press(DialogInterface.BUTTON_NEUTRAL);
		assertNull(server.relation(ME, "lee@example.com"));

		tap(activity, 0);
		TableLayout wifi = (TableLayout) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.userwifi_list);
		((ViewGroup) wifi.getChildAt(0)).getChildAt(1).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(WifiMapInfo.class.getName(), map.getComponent().getClassName());
		assertEquals("00:26:66:bb:00:01\tKimHome", map.getStringExtra("wifiinfo"));
		// Negative ends the friendship. The confirmation names the former friend, and the relation
		// is removed on the server.
		Device.press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(activity.getString(R.string.cancel_friend_relationship, "kim@example.com"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(server.relation(ME, "kim@example.com"));
	}

	@Test
	public void friendLimitHoldsOnlyForRequestersWithoutWifi() throws Exception {
		// nowifi gets a user line but no ap line, so this requester shares no Wi-Fi.
		server.add("user\tnowifi@example.com\tpw\t1\t서울특별시\t00:11:22:33:44:09");
		server.add("friend\tnowifi@example.com\t" + ME + "\t0");
		FriendList activity = open();

		// Raises the stored friend count to 21 before accepting, so the limit is checked against
		// this count.
		new ServerNotificationConfFile().ChangeNumberOfFriends(21);
		tap(activity, 3);
		Device.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.toasted_friend_limit),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(server.relation(ME, "nowifi@example.com").friends);

		// lee shares Wi-Fi and is accepted even at the same stored count.
		tap(activity, 1);
		Device.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(server.relation(ME, "lee@example.com").friends);
	}
}
