package ain.nearplus.wificonnector;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 보안 방식 이름과 설정된 네트워크 찾기.
 * 보안 방식 이름은 DB의 aiMode에 그대로 저장된다: "open", "WEP", "PSK", "EAP".
 */
public class Wifi {
	public static final String OPEN = "open";
	public static final String WEP = "WEP";
	public static final String PSK = "PSK";
	public static final String EAP = "EAP";

	public static String getScanResultSecurity(ScanResult scanResult) {
		final String cap = scanResult.capabilities;
		if (cap.contains(EAP)) {
			return EAP;
		} else if (cap.contains(PSK)) {
			return PSK;
		} else if (cap.contains(WEP)) {
			return WEP;
		}
		return OPEN;
	}

	public static String getWifiConfigurationSecurity(WifiConfiguration config) {
		if (config == null) {
			return null;
		}
		if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
			return PSK;
		} else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
				|| config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
			return EAP;
		} else if (config.wepKeys[0] != null) {
			return WEP;
		}
		return OPEN;
	}

	/**
	 * 같은 SSID와 보안 방식으로 설정된 네트워크 (BSSID가 있으면 BSSID까지 같아야 함). 없으면 null.
	 */
	public static WifiConfiguration getWifiConfiguration(WifiManager wifiMgr, ScanResult scanResult, String security) {
		final String ssid = convertToQuotedString(scanResult.SSID);
		final List<WifiConfiguration> configurations = wifiMgr.getConfiguredNetworks();
		if (configurations == null) {
			return null;
		}
		for (WifiConfiguration config : configurations) {
			if (ssid.equals(config.SSID) && security.equalsIgnoreCase(getWifiConfigurationSecurity(config))
					&& (config.BSSID == null || config.BSSID.equalsIgnoreCase(scanResult.BSSID))) {
				return config;
			}
		}
		return null;
	}

	public static String convertToQuotedString(String string) {
		return "\"" + string + "\"";
	}
}
