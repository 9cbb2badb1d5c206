package ain.nearplus.wificonnector;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

/**
 * 공유된 AP이지만 DB에 키가 없는 경우: 새 네트워크처럼 키를 입력받아 연결하고 키를 남긴다.
 */
public class NewPublicationNetworkContent extends NewNetworkContent {
	public NewPublicationNetworkContent(Floating floating, WifiManager manager, ScanResult result) {
		super(floating, manager, result);
	}
}
