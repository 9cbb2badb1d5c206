/*
 * Starts MainActivity with the same action intent the Wi-Fi list sends, carrying a scan result and
 * false publication and saved flags. One test walks a WPA2 network from a refused empty passphrase
 * to a saved and enabled configuration with a line in the key file. The other checks that an
 * ad-hoc network is rejected as soon as the screen opens.
 */
package ain.nearplus.wificonnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ain.nearplus.test.Device;
import ain.nearplus.wifihill.R;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

/** The connect screen as the Wi-Fi list starts it. */
@RunWith(RobolectricTestRunner.class)
public class ConnectScreenTest {
	private MainActivity open(ScanResult ap) {
		Intent intent = new Intent("ain.nearplus.wificonnector.action.CONNECT_OR_EDIT");
		intent.putExtra(MainActivity.EXTRA_HOTSPOT, ap);
		intent.putExtra(MainActivity.EXTRA_PUBLICATION, false);
		intent.putExtra(MainActivity.EXTRA_SAVED, false);
		// Proves the manifest resolves this action to MainActivity before the activity is built
		// directly, so a changed intent filter fails here.
		assertEquals(MainActivity.class.getName(),
				Device.context().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void newWpaNetworkNeedsAKeyWhichIsAddedAndKept() throws Exception {
		// Starts from a clean device, so the configured-network list and the key file begin empty.
		Device.clean();
		WifiManager wifi = (WifiManager) Device.context().getSystemService(Context.WIFI_SERVICE);
		MainActivity activity = open(ShadowScanResult.newInstance("Home", "00:0a:0b:0c:0d:0e", "[WPA2-PSK-CCMP][ESS]", -50, 2412));

		// The first tap comes with the password field still empty: a toast asks for the
		// passphrase, nothing is configured and the screen stays open.
		activity.findViewById(R.id.button1).performClick();
		assertEquals(activity.getString(R.string.please_type_passphrase), ShadowToast.getTextOfLatestToast());
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.Password_EditText)).setText("secret12");
		activity.findViewById(R.id.button1).performClick();
		List<WifiConfiguration> configs = wifi.getConfiguredNetworks();
		assertEquals(1, configs.size());
		// SSID and key are stored wrapped in double quotes, the form WifiConfiguration uses for
		// text values.
		assertEquals("\"Home\"", configs.get(0).SSID);
		assertEquals("\"secret12\"", configs.get(0).preSharedKey);
		// The network that was enabled is the one just added, matched by its network id.
		assertEquals(configs.get(0).networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
		assertTrue(shadowOf(wifi).wasConfigurationSaved());
		// The key file under Device.FOLDER gains a tab-separated line, the BSSID followed by the
		// passphrase.
		assertTrue(new String(Files.readAllBytes(Paths.get(Device.FOLDER + "SecureKey.conf"))).contains("00:0a:0b:0c:0d:0e\tsecret12"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void adHocNetworkIsRefused() {
		// An IBSS capability alone triggers the refusal. No tap is needed: opening the screen
		// shows the toast and finishes it.
		MainActivity activity = open(ShadowScanResult.newInstance("Party", "00:0a:0b:0c:0d:0f", "[IBSS]", -50, 2412));
		assertEquals(activity.getString(R.string.adhoc_not_supported_yet), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
