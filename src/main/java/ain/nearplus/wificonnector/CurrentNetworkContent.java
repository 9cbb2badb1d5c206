/*
 * Floating-window content for the network the device is currently connected to. The constructor
 * hides the status, speed, IP and password rows, then shows them again to match the supplicant's
 * detailed state. Two buttons are exposed by index: 0 cancels and 1 registers the Wi-Fi. For an
 * open network with a saved configuration, registering launches a CONNECT_AND_SAVE activity with
 * the SSID, BSSID and key "0". Otherwise it forgets the saved network and reopens the
 * connect-or-edit screen for the same scan result. The floating window finishes in both cases.
 */
package ain.nearplus.wificonnector;

import ain.nearplus.wifihill.R;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class CurrentNetworkContent extends BaseContent {
	public CurrentNetworkContent(Floating floating, WifiManager manager, ScanResult result) {		
		super(floating, manager, result);

		// All optional rows start hidden, so only the rows that fit the connection state are
		// visible.
		mView.findViewById(R.id.Status).setVisibility(View.GONE);
		mView.findViewById(R.id.Speed).setVisibility(View.GONE);
		mView.findViewById(R.id.IPAddress).setVisibility(View.GONE);
		mView.findViewById(R.id.Password).setVisibility(View.GONE);

		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		if (wifiInfo == null) {
			Toast.makeText(mFloating, R.string.toastFailed, Toast.LENGTH_LONG).show();
		} else {
			// Status		
			SupplicantState ss = wifiInfo.getSupplicantState();
			NetworkInfo.DetailedState  ds = WifiInfo.getDetailedStateOf(ss);
			
			// OBTAINING_IPADDR counts as connected once a non-zero address has been assigned, so
			// the status, speed and IP rows all appear.
			if ((ds == NetworkInfo.DetailedState.CONNECTED) || (ds == NetworkInfo.DetailedState.OBTAINING_IPADDR && wifiInfo.getIpAddress() != 0)) {
				mView.findViewById(R.id.Status).setVisibility(View.VISIBLE);			
				mView.findViewById(R.id.Speed).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.IPAddress).setVisibility(View.VISIBLE);

				((TextView) mView.findViewById(R.id.Status_TextView)).setText(R.string.status_connected);
				((TextView) mView.findViewById(R.id.LinkSpeed_TextView)).setText(new StringBuilder().append(wifiInfo.getLinkSpeed()).append(" ").append(
						WifiInfo.LINK_SPEED_UNITS).toString());				
				((TextView) mView.findViewById(R.id.IPAddress_TextView)).setText(getIPAddress(wifiInfo.getIpAddress()));
			
			} else if (ds == NetworkInfo.DetailedState.AUTHENTICATING || ds == NetworkInfo.DetailedState.CONNECTING || ds == NetworkInfo.DetailedState.OBTAINING_IPADDR){
				// Still authenticating, connecting or waiting for an address: only the status row
				// is shown, with the connecting text.
				mView.findViewById(R.id.Status).setVisibility(View.VISIBLE);									
				((TextView) mView.findViewById(R.id.Status_TextView)).setText(R.string.status_connecting);
			}
		}
	}

	@Override
	public CharSequence getTitle() {
		return mScanResult.SSID;
	}

	private View.OnClickListener mRegistWiFiOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			WifiConfiguration config = Wifi.getWifiConfiguration(mWifiManager, mScanResult, mScanResultSecurity);
			String securityMode = Wifi.getWifiConfigurationSecurity(config);
			
			// Registration goes ahead directly only when a saved configuration exists and its
			// security is open.
			if (config != null && securityMode.equalsIgnoreCase("open")) {				
				final Intent intent_onMap = new Intent("ain.nearplus.wifiregister.action.CONNECT_AND_SAVE");
				intent_onMap.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | 
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle b_onMap = new Bundle();
				b_onMap.putString("ssid", config.SSID);
				b_onMap.putString("bssid", config.BSSID);
				b_onMap.putString("securityMode", securityMode);
				// Open networks have no password, so the key is sent as "0".
				b_onMap.putString("key", "0");
				intent_onMap.putExtras(b_onMap);
				mFloating.startActivity(intent_onMap);
			} else {
				Toast.makeText(mFloating, R.string.after_reconnectiong_and_register_wifi, Toast.LENGTH_LONG).show();
				// 현재 연결되어 있는 네트워크를 끊음.
				if (config != null) {
					// Removing the saved network and saving the configuration list means the next
					// screen finds no saved configuration for this hotspot.
					mWifiManager.removeNetwork(config.networkId);
					mWifiManager.saveConfiguration();
				}
				
				Intent intent = new Intent("ain.nearplus.wificonnector.action.NEW_CONNECT_OR_EDIT");
				intent.putExtra(MainActivity.EXTRA_HOTSPOT, mScanResult);
				// With both flags false and no saved configuration, the selection in doNewIntent
				// falls to NewNetworkContent.
				intent.putExtra(MainActivity.EXTRA_PUBLICATION, false);
				intent.putExtra(MainActivity.EXTRA_SAVED, false);			
				mFloating.startActivity(intent);
			}
			// Runs after either branch has started its activity, so the window always closes.
			mFloating.finish();
		}
	};

	/**
	 * Order must match getButtonText, with index 0 for cancel and 1 for register. Field
	 * initializers run in declaration order, so mRegistWiFiOnClick has to be declared above this
	 * array or the array would hold null.
	 */
	private View.OnClickListener[] mOnClickListeners = { mCancelOnClick, mRegistWiFiOnClick};

	@Override
	public int getButtonCount() {
		return 2;
	}

	@Override
	public CharSequence getButtonText(int index) {
		switch (index) {
		case 0:
			return getCancelString();
		case 1:
			return mFloating.getString(R.string.regist_wifi);
		default:
			return null;
		}
	}

	@Override
	public View.OnClickListener getButtonOnClickListener(int index) {
		// Only indices below getButtonCount are valid; any other index throws
		// ArrayIndexOutOfBoundsException.
		return mOnClickListeners[index];
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	}

	/**
	 * WifiInfo keeps the IPv4 address with its first octet in the lowest byte, so the octets are
	 * read from low to high; e.g. 0x0100A8C0 gives 192.168.0.1.
	 */
	private String getIPAddress(int ipAddress) {
		StringBuilder sb = new StringBuilder();
		// The top octet uses a long mask so a value of 128 or more stays positive; int arithmetic
		// would sign-extend 0xC8 to -56 instead of 200.
		sb.append((ipAddress & 0xff)).append(".").append((0xff00 & ipAddress) >> 8).append(".").append((0xff0000 & ipAddress) >> 16).append(".").append(
				((ipAddress & 0xff000000L) >> 24));
		return sb.toString();
	}
}
