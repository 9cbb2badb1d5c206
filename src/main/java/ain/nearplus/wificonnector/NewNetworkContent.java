package ain.nearplus.wificonnector;

import ain.nearplus.wifihill.R;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 설정이 없는 네트워크: 키를 입력받아 설정을 추가하고 연결한다.
 */
public class NewNetworkContent extends BaseContent {
	private final boolean mIsOpenNetwork;

	public NewNetworkContent(Floating floating, WifiManager manager, ScanResult result) {
		super(floating, manager, result);

		mView.findViewById(R.id.Status).setVisibility(View.GONE);
		mView.findViewById(R.id.Speed).setVisibility(View.GONE);
		mView.findViewById(R.id.IPAddress).setVisibility(View.GONE);

		mIsOpenNetwork = mScanResultSecurity.equals(Wifi.OPEN);
		if (mIsOpenNetwork) {
			mView.findViewById(R.id.Password).setVisibility(View.GONE);
		} else if (mScanResultSecurity.equals(Wifi.WEP)) {
			((TextView) mView.findViewById(R.id.Password_TextView)).setText(R.string.please_type_hex_key);
		}
	}

	private View.OnClickListener mConnectOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			String password = getPassword();
			if (!mIsOpenNetwork && !checkPassword(password)) {
				return;
			}

			WifiConfiguration config = new WifiConfiguration();
			config.SSID = Wifi.convertToQuotedString(mScanResult.SSID);
			config.BSSID = mScanResult.BSSID;
			setupSecurity(config, password);

			int networkId = mWifiManager.addNetwork(config);
			if (networkId == -1) {
				Toast.makeText(mFloating, R.string.toastFailed, Toast.LENGTH_LONG).show();
				return;
			}
			mWifiManager.enableNetwork(networkId, true);
			mWifiManager.saveConfiguration();

			if (!mIsOpenNetwork) {
				keepPassword(password);
			}
			mFloating.finish();
		}
	};

	private View.OnClickListener[] mOnClickListeners = { mConnectOnClick, mCancelOnClick };

	@Override
	public int getButtonCount() {
		return 2;
	}

	@Override
	public CharSequence getButtonText(int index) {
		switch (index) {
		case 0:
			return mFloating.getString(R.string.connect);
		case 1:
			return getCancelString();
		default:
			return null;
		}
	}

	@Override
	public View.OnClickListener getButtonOnClickListener(int index) {
		return mOnClickListeners[index];
	}
}
