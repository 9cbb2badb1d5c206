/*
 * Tests the address search in FriendRequestMap against a local server. setUp seeds a user jung
 * with a shared AP, searches for a district and settles, so every test starts with the results
 * already listed. The tests open a user's details dialog, send a friend request and check both the
 * title shown and the relation the server records. They also cancel a search in flight, and stop
 * the server to see the network error.
 */
package ain.nearplus.wifihill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import ain.nearplus.test.Device;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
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
public class FriendRequestMapTest {
	private static final String ME = "tester@example.com";
	private MobileQueryServer server;
	private FriendRequestMap activity;

	@Before
	public void setUp() throws Exception {
		server = Device.backend();
		// A user line for jung whose address contains the searched district. The 5 in the fourth
		// field is expected to appear as the size-5 radius text in the details dialog.
		server.add("user\tjung@example.com\tpw\t5\t서울특별시 관악구 신림동\t00:11:22:33:44:07");
		// An ap line that ties JungHome to jung, which is the SSID the details dialog shows.
		server.add("ap\tjung@example.com\tJungHome\t00:26:66:ff:00:01\tPSK\tx\t37.48\t126.93\t00:11:22:33:44:07\t0\t2011-05-09 10:00:00");
		Device.install().close();
		Device.account(ME);
		Device.wifi("\"TesterHome\"", "00:26:66:aa:00:01");
		activity = Robolectric.buildActivity(FriendRequestMap.class).setup().get();
		((EditText) activity.findViewById(R.id.search_address)).setText("관악구");
		activity.findViewById(R.id.user_search_button).performClick();
		Device.settle();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Taps the row of that user and returns the details dialog. */
	private AlertDialog details(String id) {
		// Clicks every row whose user id matches. If none matches, nothing is clicked and whatever
		// dialog was shown last is still returned.
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((FriendRequestMapContent) list.getAdapter().getItem(i)).getUser_id().equals(id))
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private CharSequence request(AlertDialog details) throws InterruptedException {
		details.findViewById(R.id.request_friend).performClick();
		Device.settle();
		// The outcome of the request is read from the title of the dialog shown after it.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
	}

	@Test
	public void findsUsersByAddressAndRequestsFriendship() throws Exception {
		// Two users match the search: the seeded jung and lee, whom the server already holds.
		assertEquals(2, activity.getListAdapter().getCount());
		AlertDialog jung = details("jung@example.com");
		assertEquals(activity.getString(R.string.wifi_club_size5),
				((TextView) jung.findViewById(R.id.publication_radius_textview)).getText().toString());
		assertEquals(activity.getString(R.string.shared_wifi_name) + "JungHome",
				((TextView) jung.findViewById(R.id.ssid_textview)).getText().toString());

		assertEquals(activity.getString(R.string.complete_message), request(jung));
		// A new request is stored unaccepted, with ME recorded as the sender.
		assertFalse(server.relation(ME, "jung@example.com").friends);
		assertEquals(ME, server.relation(ME, "jung@example.com").from);
	}

	@Test
	public void requestingAgainSaysAlreadyRequested() throws Exception {
		AlertDialog lee = details("lee@example.com");
		assertEquals(activity.getString(R.string.wifi_club_size20),
				((TextView) lee.findViewById(R.id.publication_radius_textview)).getText().toString());
		// lee had already sent ME a request, so the server keeps lee as the sender.
		assertEquals(activity.getString(R.string.already_friend_request), request(lee));
		assertEquals("lee@example.com", server.relation(ME, "lee@example.com").from);
	}

	@Test
	public void cancellingTheSearchStillShowsTheUsersFoundWithTheirDetails() throws Exception {
		((EditText) activity.findViewById(R.id.search_address)).setText("해운대구");
		synchronized (server) { // the stand-in answers only once Cancel is pressed
			activity.findViewById(R.id.user_search_button).performClick();
			Device.cancelProgress();
		}
		// Polls until the single result arrives after the progress dialog has been cancelled.
		Device.waitFor(() -> activity.getListAdapter().getCount() == 1);
		assertEquals(1, activity.getListAdapter().getCount());
		assertEquals(activity.getString(R.string.shared_wifi_name) + "ParkOffice",
				((TextView) details("park@example.com").findViewById(R.id.ssid_textview)).getText().toString());
	}

	@Test
	public void withTheStandInDownTheNetworkMessageLeavesAnEmptyList() throws Exception {
		// Stopping the server before this second search makes the request fail.
		server.stop();
		activity.findViewById(R.id.user_search_button).performClick();
		Device.settle();
		assertEquals(activity.getString(R.string.do_not_connect_network),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The failed search clears the list instead of keeping the two earlier results.
		assertEquals(0, activity.getListAdapter().getCount());
	}
}
