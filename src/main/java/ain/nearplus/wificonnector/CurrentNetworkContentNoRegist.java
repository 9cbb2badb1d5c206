package ain.nearplus.wificonnector;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

/**
 * 연결된 네트워크를 CurrentNetworkContent처럼 보여주되 등록 버튼은 없다 (취소만).
 */
public class CurrentNetworkContentNoRegist extends CurrentNetworkContent {
	public CurrentNetworkContentNoRegist(Floating floating, WifiManager manager, ScanResult result) {
		super(floating, manager, result);
	}

	@Override
	public int getButtonCount() {
		return 1;
	}
}
