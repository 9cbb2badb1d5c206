/*
 * Chooses which floating Content to show for the hotspot in EXTRA_HOTSPOT, using the publication
 * and saved flags. It follows the same order as MainActivity, with logging of the security type
 * and the saved configurations. Ad-hoc networks exit with a toast, and EAP networks need a saved
 * 802.1X or WPA-EAP profile. Other networks are routed by whether a saved configuration exists and
 * whether it is the current connection. Selection reruns on every new intent.
 */
package ain.nearplus.wificonnector;

import ain.nearplus.wifihill.R;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

public class NewConnectionMainActivity extends Floating {
	public static final String EXTRA_HOTSPOT = "ain.nearplus.wificonnector.extra.HOTSPOT";
	public static final String EXTRA_PUBLICATION = "ain.nearplus.wificonnector.extra.PUBLICATION_YN";
	public static final String EXTRA_SAVED = "ain.nearplus.wificonnector.extra.SAVED_YN";

	private ScanResult mScanResult; // 스캔리스트로부터 받아온 ScanResult
	private WifiManager mWifiManager; // 와이파이 매니저 선언
	private Content mContent;

	private boolean mPublicationAPYN;
	private boolean mSavedAPYN;

	@Override
	protected void onNewIntent(Intent intent) {
		// Replacing the stored intent makes later getIntent calls see the newest hotspot.
		setIntent(intent);
		doNewIntent(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Create WifiManager
		mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

		// Get ScanResult
		Intent intent = getIntent();
		doNewIntent(intent);
	}

	private boolean isAdHoc(ScanResult result) {
		// An "IBSS" entry in the capabilities string marks an ad-hoc network, which is rejected
		// below.
		return result.capabilities.indexOf("IBSS") != -1;
	}

	private void doNewIntent(Intent intent) {
		mScanResult = intent.getParcelableExtra(EXTRA_HOTSPOT);

		// Missing flags default to false, which leads to the plain new-network or current-network
		// content.
		mPublicationAPYN = intent.getExtras().getBoolean(EXTRA_PUBLICATION);
		mSavedAPYN = intent.getExtras().getBoolean(EXTRA_SAVED);

		if (isAdHoc(mScanResult)) {
			Toast.makeText(this, R.string.adhoc_not_supported_yet, Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		String security = Wifi.getScanResultSecurity(mScanResult);
		Log.e("security", security);
		// For EAP, every saved configuration is scanned; a match needs the quoted SSID (compared
		// ignoring case) and WPA-EAP or IEEE8021X key management.
		if (security.equalsIgnoreCase("EAP")) {
			List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
			Log.e("configurations", configurations.toString());
			boolean isSSIDExist = false;
			for (WifiConfiguration config : configurations) {
				Log.e(mScanResult.SSID, config.SSID);
				if (Wifi.convertToQuotedString(mScanResult.SSID).equalsIgnoreCase(config.SSID)) {
					if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
						isSSIDExist = true;
					}
				}
			}

			Log.e("isSSIDExist", String.valueOf(isSSIDExist));

			if (isSSIDExist) {
				mContent = new ConfiguredNetworkContent(this, mWifiManager, mScanResult);
				setContent(mContent);
				return;
			} else {
				Toast.makeText(this, R.string.profile_is_not_supported, Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}

		// The saved configuration matching this scan result and security type, or null when the
		// network has never been saved.
		WifiConfiguration config = Wifi.getWifiConfiguration(mWifiManager, mScanResult, security);

		if (config == null) {
			// Open or non-publication networks get NewNetworkContent; a secured publication
			// network gets the publication form.
			if (security.equalsIgnoreCase("open") || (!mPublicationAPYN)) {
				mContent = new NewNetworkContent(this, mWifiManager, mScanResult);
			} else {
				mContent = new NewPublicationNetworkContent(this, mWifiManager, mScanResult);
			}
		} else {
			WifiInfo info = mWifiManager.getConnectionInfo();
			
			// The current-network views are used only when the saved configuration is the active
			// one and connection info reports an SSID.
			if (config.status == WifiConfiguration.Status.CURRENT && info != null && info.getSSID() != null) {
				if (!mPublicationAPYN && !mSavedAPYN && !security.equalsIgnoreCase("EAP")) {
					mContent = new CurrentNetworkContent(this, mWifiManager, mScanResult);
				} else {
					mContent = new CurrentNetworkContentNoRegist(this, mWifiManager, mScanResult);
				}
			} else {
				// Saved but not connected: shows the configured-network view.
				mContent = new ConfiguredNetworkContent(this, mWifiManager, mScanResult);
			}
		}
		setContent(mContent);
	}

}
