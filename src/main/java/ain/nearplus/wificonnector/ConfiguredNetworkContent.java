package ain.nearplus.wificonnector;

import ain.nearplus.wifihill.R;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 이미 설정된 네트워크: 연결, 삭제(forget), 취소. 길게 누르면 나오는 메뉴에서 키를 바꾼다.
 */
public class ConfiguredNetworkContent extends BaseContent {
	private static final int MENU_CHANGE_PASSWORD = 0;

	private boolean mIsChangingPassword = false;

	public ConfiguredNetworkContent(Floating floating, WifiManager manager, ScanResult result) {
		super(floating, manager, result);

		mView.findViewById(R.id.Status).setVisibility(View.GONE);
		mView.findViewById(R.id.Speed).setVisibility(View.GONE);
		mView.findViewById(R.id.IPAddress).setVisibility(View.GONE);
		mView.findViewById(R.id.Password).setVisibility(View.GONE);
		((EditText) mView.findViewById(R.id.Password_EditText)).setHint(R.string.wifi_password_unchanged);
	}

	private WifiConfiguration getConfig() {
		return Wifi.getWifiConfiguration(mWifiManager, mScanResult, mScanResultSecurity);
	}

	private View.OnClickListener mConnectOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			WifiConfiguration config = getConfig();
			if (config == null) {
				Toast.makeText(mFloating, R.string.toastFailed, Toast.LENGTH_LONG).show();
			} else {
				mWifiManager.enableNetwork(config.networkId, true);
			}
			mFloating.finish();
		}
	};

	private View.OnClickListener mForgetOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			WifiConfiguration config = getConfig();
			if (config != null) {
				mWifiManager.removeNetwork(config.networkId);
				mWifiManager.saveConfiguration();
			}
			mFloating.finish();
		}
	};

	// 키를 바꾸고 연결. 빈 칸이면 키는 그대로 둔다.
	private View.OnClickListener mChangePasswordOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			String password = getPassword();
			WifiConfiguration config = getConfig();
			if (config != null && password.length() != 0) {
				setupSecurity(config, password);
				mWifiManager.updateNetwork(config);
				mWifiManager.saveConfiguration();
				keepPassword(password);
			}
			mConnectOnClick.onClick(v);
		}
	};

	@Override
	public int getButtonCount() {
		return mIsChangingPassword ? 2 : 3;
	}

	@Override
	public CharSequence getButtonText(int index) {
		if (mIsChangingPassword) {
			return index == 0 ? mFloating.getString(R.string.wifi_save_config) : getCancelString();
		}
		switch (index) {
		case 0:
			return mFloating.getString(R.string.connect);
		case 1:
			return mFloating.getString(R.string.forget_network);
		case 2:
			return getCancelString();
		default:
			return null;
		}
	}

	@Override
	public View.OnClickListener getButtonOnClickListener(int index) {
		if (mIsChangingPassword) {
			return index == 0 ? mChangePasswordOnClick : mCancelOnClick;
		}
		View.OnClickListener[] listeners = { mConnectOnClick, mForgetOnClick, mCancelOnClick };
		return listeners[index];
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (!mScanResultSecurity.equals(Wifi.OPEN) && !mScanResultSecurity.equals(Wifi.EAP)) {
			menu.add(0, MENU_CHANGE_PASSWORD, 0, R.string.wifi_change_password);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() != MENU_CHANGE_PASSWORD) {
			return false;
		}
		mIsChangingPassword = true;
		mView.findViewById(R.id.Password).setVisibility(View.VISIBLE);
		mFloating.setContent(this);
		return true;
	}
}
