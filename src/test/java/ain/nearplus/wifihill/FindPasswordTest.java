/*
 * Runs FindPassword against a local MobileQueryServer, with an installed database, a signed-in
 * account and a current Wi-Fi network. Each test checks that the password the server keeps for
 * that network is shown and the button is hidden. This is checked both when the wait completes
 * normally and when its progress dialog is cancelled. The server is created before each test and
 * stopped after it.
 */
package ain.nearplus.wifihill;

import static org.junit.Assert.assertEquals;

import ain.nearplus.test.Device;

import android.view.View;
import android.widget.TextView;

import mobilequery.MobileQueryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {
	private MobileQueryServer server;
	private FindPassword activity;

	@Before
	public void setUp() throws Exception {
		server = Device.backend();
		Device.install().close();
		Device.account("tester@example.com");
		Device.wifi("\"TesterHome\"", "00:26:66:aa:00:01");
		activity = Robolectric.buildActivity(FindPassword.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void assertPasswordShown() {
		// The notify_password string formats the returned password, here "tester1234".
		assertEquals(activity.getString(R.string.notify_password, "tester1234"),
				((TextView) activity.findViewById(R.id.password_textview)).getText().toString());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.findpassword_button).getVisibility());
	}

	@Test
	public void showsThePasswordTheServerKeeps() throws Exception {
		activity.findViewById(R.id.findpassword_button).performClick();
		Device.settle();
		assertPasswordShown();
	}

	@Test
	public void cancellingTheWaitStillShowsThePassword() throws Exception {
		// Cancel is pressed while the request is still outstanding. The result therefore arrives
		// later and has to be polled for instead of settled.
		synchronized (server) { // the stand-in answers only once Cancel is pressed
			activity.findViewById(R.id.findpassword_button).performClick();
			Device.cancelProgress();
		}
		// Polls until the background result hides the button, because it lands after the progress
		// dialog is gone.
		Device.waitFor(() -> activity.findViewById(R.id.findpassword_button).getVisibility() == View.INVISIBLE);
		assertPasswordShown();
	}
}
