package ain.nearplus.wificonnector;

import ain.nearplus.wifihill.R;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 모든 Content의 공통 부분: base_content 뷰, 신호 세기와 보안 방식 표시, 비밀번호 보이기, 취소 버튼.
 */
public abstract class BaseContent implements Content {
	protected final Floating mFloating;
	protected final WifiManager mWifiManager;
	protected final ScanResult mScanResult;
	protected final String mScanResultSecurity;
	protected final View mView;

	private static final int[] SIGNAL_LEVEL = { R.string.wifi_signal_0, R.string.wifi_signal_1, R.string.wifi_signal_2,
			R.string.wifi_signal_3 };

	protected View.OnClickListener mCancelOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			mFloating.finish();
		}
	};

	public BaseContent(Floating floating, WifiManager manager, ScanResult result) {
		mFloating = floating;
		mWifiManager = manager;
		mScanResult = result;
		mScanResultSecurity = Wifi.getScanResultSecurity(result);

		mView = View.inflate(floating, R.layout.base_content, null);

		((TextView) mView.findViewById(R.id.SignalStrength_TextView)).setText(SIGNAL_LEVEL[WifiManager.calculateSignalLevel(
				result.level, SIGNAL_LEVEL.length)]);
		((TextView) mView.findViewById(R.id.Security_TextView)).setText(getSecurityString());

		((CheckBox) mView.findViewById(R.id.ShowPassword_CheckBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				((EditText) mView.findViewById(R.id.Password_EditText)).setInputType(InputType.TYPE_CLASS_TEXT
						| (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
			}
		});
	}

	public View getView() {
		return mView;
	}

	public CharSequence getTitle() {
		return mScanResult.SSID;
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	}

	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	protected String getCancelString() {
		return mFloating.getString(R.string.cancel);
	}

	private int getSecurityString() {
		if (mScanResultSecurity.equals(Wifi.EAP)) {
			return R.string.wifi_security_wpa_eap;
		} else if (mScanResultSecurity.equals(Wifi.PSK)) {
			return mScanResult.capabilities.contains("WPA2") ? R.string.wifi_security_wpa2 : R.string.wifi_security_wpa;
		} else if (mScanResultSecurity.equals(Wifi.WEP)) {
			return R.string.wifi_security_wep;
		}
		return R.string.wifi_security_open;
	}

	protected String getPassword() {
		return ((EditText) mView.findViewById(R.id.Password_EditText)).getText().toString();
	}

	/**
	 * 입력한 키가 비어 있으면 please_type_* 메시지를 보여주고 false.
	 */
	protected boolean checkPassword(String password) {
		if (password.length() == 0) {
			Toast.makeText(mFloating, mScanResultSecurity.equals(Wifi.WEP) ? R.string.please_type_hex_key
					: R.string.please_type_passphrase, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 보안 방식에 맞게 설정에 키를 넣는다.
	 */
	protected void setupSecurity(WifiConfiguration config, String password) {
		config.allowedKeyManagement.clear();
		if (mScanResultSecurity.equals(Wifi.PSK)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.preSharedKey = Wifi.convertToQuotedString(password);
		} else if (mScanResultSecurity.equals(Wifi.WEP)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepKeys[0] = password.matches("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58}") ? password
					: Wifi.convertToQuotedString(password);
			config.wepTxKeyIndex = 0;
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
	}

	/**
	 * 입력한 키를 AP 등록(ApRegistrationOnMap)에서 읽을 수 있게 SecureKey.conf에 남긴다.
	 */
	protected void keepPassword(String password) {
		new PWTempSecureKey().addValue(mScanResult.BSSID + "\t" + password);
	}
}
