/*
 * One test opens the tab screen with an empty database and an account. It checks that each of the
 * three tabs, tagged "1" to "3", shows its drawable icon and launches the expected activity. It
 * also checks that tab 0 is selected first, that switching tabs gives the new content view an
 * animation, and that the activity starts a C2DM REGISTER service intent that carries a sender
 * extra.
 */
package ain.nearplus.wifihill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import ain.nearplus.test.Device;
import ain.nearplus.wificonnector.WifiScanOfServer;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class TabMainTest {
	@Test
	public void showsThreeIconTabsAndAsksForPushRegistration() throws Exception {
		Device.install().close();
		Device.account("user@example.com");
		TabMain activity = Robolectric.setupActivity(TabMain.class);
		TabHost tabHost = activity.getTabHost();

		int[] icons = { R.drawable.connect, R.drawable.map, R.drawable.setting };
		Class<?>[] tabs = { WifiScanOfServer.class, WiFiMap.class, Setting.class };
		for (int i = 0; i < 3; i++) {
			// Tab tags are 1-based strings while i is 0-based, so i = 0 reads tag "1".
			ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(tabHost).getSpecByTag(String.valueOf(i + 1)));
			// The icon is the first child of the indicator view; it is compared by the resource id
			// its drawable was created from.
			ImageView icon = (ImageView) ((ViewGroup) tab.getIndicatorAsView()).getChildAt(0);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			assertEquals(tabs[i].getName(), tab.getContentAsIntent().getComponent().getClassName());
		}
		assertEquals(0, tabHost.getCurrentTab());
		tabHost.setCurrentTab(2);
		// A non-null animation on the view of tab 2 shows that switching tabs animates the
		// content.
		assertNotNull(tabHost.getCurrentView().getAnimation());

		Intent registration = shadowOf(activity).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", registration.getAction());
		assertNotNull(registration.getStringExtra("sender"));
	}
}
