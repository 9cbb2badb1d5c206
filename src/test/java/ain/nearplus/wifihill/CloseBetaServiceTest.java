/*
 * Checks that the beta access screen answers a wrong password with the expected toast, stays open
 * and starts no other activity.
 */
package ain.nearplus.wifihill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloseBetaServiceTest {
	@Test
	public void wrongPasswordShowsToastAndStays() {
		CloseBetaService activity = Robolectric.setupActivity(CloseBetaService.class);
		((EditText) activity.findViewById(R.id.betaservicepassword)).setText("wrong");
		activity.findViewById(R.id.betaservicebtn).performClick();

		// The toast text is compared as a literal rather than through a resource, so any change to
		// that message in the activity breaks this check.
		assertEquals("비밀번호가 올바르지 않습니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
