package ain.nearplus.wifihill;

import static org.junit.Assert.assertEquals;

import ain.nearplus.test.Device;

import android.view.View;
import android.widget.TextView;

import mobilequery.MobileQueryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

	@Test
	public void showsThePasswordTheServerKeeps() throws Exception {
		MobileQueryServer server = Device.backend();
		Device.install().close();
		Device.account("tester@example.com");
		Device.wifi("\"TesterHome\"", "00:26:66:aa:00:01");

		FindPassword activity = Robolectric.buildActivity(FindPassword.class).setup().get();
		activity.findViewById(R.id.findpassword_button).performClick();
		Device.settle();
		assertEquals(activity.getString(R.string.notify_password, "tester1234"),
				((TextView) activity.findViewById(R.id.password_textview)).getText().toString());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.findpassword_button).getVisibility());
		server.stop();
	}
}
