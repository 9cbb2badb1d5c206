/*
 * Shows the access points from the latest Wi-Fi scan and tracks connection state through system
 * Wi-Fi broadcasts. onCreate wires up the list adapter, the broadcast receiver, location updates
 * and the toggle and refresh buttons. It also shows a terms dialog that closes the activity unless
 * both boxes end up checked. Each scan-results broadcast checks the results against the local
 * database, which fills the saved and public lists that the adapter reads for row icons. A tap
 * stores the touched result and opens a connect-or-edit screen; when that network later connects,
 * an unregistered non-EAP network leads on to the registration screen.
 */
package ain.nearplus.wificonnector;

import ain.nearplus.accountmanager.AccountManagerGoogle;
import ain.nearplus.wifihill.DataBaseHelper;
import ain.nearplus.wifihill.R;
import ain.nearplus.wifihill.ServiceTermsConfFile;
import ain.nearplus.wifihill.UpdateDataBase;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

/**
 * List of AP in your range,
 * toggle button for On/Off, 
 */
public class WifiScanOfServer extends ListActivity {
	private WifiManager mWifiManager;       		// for WiFi manager.
	private List<ScanResult> mScanResults;  		// to save the results from the scanResult.
	/**
	 * Entries come in pairs: each saved BSSID is followed by its security mode string, so
	 * contains() can look up a BSSID and the mode is read at index + 1.
	 */
	private ArrayList<String> mSavedAP; 			// to save the BSSID of AP if the AP is set the Password or got key from google account. 
	/**
	 * Filled only with rows whose mode is neither open nor EAP, whose key is "0", and only when
	 * mMyAccount is not empty.
	 */
	private ArrayList<String> mPublicationAP;		// to save the BSSID of AP if the AP is a Public WiFi.
	
	/**
	 * Written by locationListener; APregActivity reads the Location object itself, not these two
	 * values.
	 */
	private double currentLatitude;
	private double currentLongitude;
	private Location location = null;				// for write the location information of WiFi.
	/**
	 * Account name read once in onCreate; an empty string keeps mPublicationAP empty during every
	 * scan check.
	 */
	private String mMyAccount = "";
	
	LocationManager gpsprovider_lm;
	LocationManager networkprovider_lm;
	
	private DataBaseHelper mDataBaseHelper; 		// to save the ap data, to delete the ap data , and to update the data
	
	private Button mWifiRefreshButton;  			// button for refresh the scan result.
	private ToggleButton mWifiToggleButton; 		// toggle button for wifi on/off.
	private TextView mWifiStatus;  	// if received briadcast,show connect or disconnect or get ip address.
	
	private Resources mRes;
	/**
	 * Text shown under the one row whose BSSID matches mConnectingBSSID.
	 */
	private String mConnectingStatus;  		 
	private String mConnectingBSSID;
	/**
	 * Set on every tap, then copied into mConnectingScanResult when the connection reaches
	 * OBTAINING_IPADDR, so the CONNECTED handling refers to the last tapped network.
	 */
	private ScanResult mTouchScanResult = null;		// to save on click item
	private ScanResult mConnectingScanResult = null;
	
	private ProgressDialog myProgressDialog = null;
	private CheckBox serviceterms;				// button for  Service Terms agree
	private CheckBox infoterms;					// button for  Service Terms agree
	
	/**
	 * While true, the next scan-results broadcast replaces mScanResults and clears the flag; later
	 * scans keep the old list until refresh or Wi-Fi turning off sets it again.
	 */
	boolean scan = true; 
	
	/**
	 * Both location managers report to this one listener, so the newest fix from either provider
	 * overwrites the last.
	 */
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location _location) {
			location = _location;
			currentLatitude = _location.getLatitude();
        	currentLongitude = _location.getLongitude();
		}

		@Override
		public void onProviderDisabled(String provider) { }

		@Override
		public void onProviderEnabled(String provider) { }

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) { }
	       
	};
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() { // if Wifi manager sends broadcasts for a message, this class will handle as the messages what you need.
		// Handles three actions: scan results, network state and Wi-Fi on/off state; each branch
		// updates the shared fields and then redraws the list where the rows depend on them.
		public void onReceive(Context c, Intent intent) {
			String action = intent.getAction();
			
			if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) { 
				if(scan){
					mScanResults = mWifiManager.getScanResults(); // saved detected AP.
					scan = false;
				}
				// Scan results only arrive while Wi-Fi is on, so the toggle is synced here as
				// well.
				mWifiToggleButton.setChecked(true);
				
				if(mScanResults != null) {
					// Runs on every scan broadcast, so the saved and public lists are rebuilt even
					// when the stored results were not replaced.
					findSavedWiFiInMyDB(mScanResults);
				} else {
					Toast.makeText(WifiScanOfServer.this, R.string.scanresult_fail, Toast.LENGTH_SHORT).show();
				}
				
				mConnectingBSSID = mWifiManager.getConnectionInfo().getBSSID();
			
				mListAdapter.notifyDataSetChanged();
				
			} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				// Relays each network-state change under an app-specific action for other
				// components.
				sendBroadcast(new Intent("ain.nearplus.wificonnector.android.wificonnecter.ON_NETWORK_STATE_CHANGED"));
				
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (info.getDetailedState().equals(DetailedState.CONNECTED)) {
					mConnectingBSSID = mWifiManager.getConnectionInfo().getBSSID();
					
					if(mConnectingScanResult != null) {
						// The update service starts only for a level above -70 dBm and an SSID
						// with none of the four listed substrings; for example -65 starts it and
						// -72 does not.
						if(mConnectingScanResult.level > -70 &&
							!(mConnectingScanResult.SSID.contains("NESPOT") || 
							mConnectingScanResult.SSID.contains("ollehWiFi") || 
							mConnectingScanResult.SSID.contains("T wifi zone") ||
							mConnectingScanResult.SSID.contains("KTX"))){
							startService(new Intent(WifiScanOfServer.this, UpdateDataBase.class)); // this service is to update the saved data automatically
						}
					}
					
					if(mConnectingScanResult != null) {
						// Registration is offered only when the connected BSSID is not already
						// saved and equals the tapped result's BSSID (ignoring case), so
						// connecting to any other network does not trigger it.
						if(!mSavedAP.contains(mConnectingBSSID) && 
								mConnectingScanResult.BSSID.equalsIgnoreCase(mConnectingBSSID)) { 
										
							if(mConnectingScanResult.capabilities.contains("EAP") || 
									mConnectingScanResult.capabilities.contains("eap")) { // if your connecting Security mode is an EAP, you can't register
								Toast.makeText(WifiScanOfServer.this, R.string.do_not_register_ieee8021x, Toast.LENGTH_SHORT).show();
								
							} else {
								if(mConnectingScanResult.SSID.contains("NESPOT") || // if your connecting ssid is a SK or KT or LG carrier AP, you can't register
									mConnectingScanResult.SSID.contains("ollehWiFi") || 
									mConnectingScanResult.SSID.contains("T wifi zone") ||
									mConnectingScanResult.SSID.contains("KTX")) {
									Toast.makeText(WifiScanOfServer.this, R.string.do_not_register_sk_kt_lg_ap, Toast.LENGTH_SHORT).show();
								} else {
									APregActivity();
								}
							}
						}
					}
					
					// The SSID is checked against both null and the literal text "null" before it
					// is shown as connected.
					if(mWifiManager.getConnectionInfo().getSSID() != null && 
							!mWifiManager.getConnectionInfo().getSSID().equalsIgnoreCase("null")) {
						mConnectingStatus = mRes.getString(R.string.status_connected);
						Toast.makeText(WifiScanOfServer.this, mRes.getString(R.string.wifi_connect_to, mWifiManager.getConnectionInfo().getSSID()), Toast.LENGTH_LONG).show();
						mWifiStatus.setText(mWifiManager.getConnectionInfo().getSSID() + " " + mRes.getString(R.string.status_connected));
					} else {
						mConnectingStatus = "";
						mWifiStatus.setText("");
					}
				} else if (info.getDetailedState().equals(DetailedState.DISCONNECTED)) {
					mConnectingStatus = mRes.getString(R.string.status_disconnected);
					mWifiStatus.setText(mConnectingStatus);
					
					// remove the configured networks of the saved APs
					if(mSavedAP != null && !mSavedAP.isEmpty()){
						// For each saved entry, every configured network whose BSSID matches it
						// (ignoring case) is removed from the system list.
						for (int i = 0; i < mSavedAP.size(); i++) {
							List<WifiConfiguration> wifiList = mWifiManager.getConfiguredNetworks();
							for(int j=0; j < wifiList.size(); j++){
								if(wifiList.get(j).BSSID != null && 
										wifiList.get(j).BSSID.equalsIgnoreCase(mSavedAP.get(i))){
									mWifiManager.removeNetwork(wifiList.get(j).networkId);
								}
							}
						}
					}
				} else if (info.getDetailedState().equals(DetailedState.OBTAINING_IPADDR)) {
					mConnectingStatus = mRes.getString(R.string.status_get_ip_address);
					mConnectingBSSID = mWifiManager.getConnectionInfo().getBSSID();
					// This is the point where the tapped result becomes the one that the CONNECTED
					// branch checks.
					mConnectingScanResult = mTouchScanResult;
					
					mWifiStatus.setText(mConnectingStatus);
					
				} else if(info.getDetailedState().equals(DetailedState.FAILED)) {
					mConnectingStatus = mRes.getString(R.string.toastFailed);
					mWifiStatus.setText(mConnectingStatus);
					
				} else if(info.getDetailedState().equals(DetailedState.DISCONNECTING)) {
					mConnectingStatus = mRes.getString(R.string.status_disconnecting);
					mWifiStatus.setText(mConnectingStatus);
					
				} else if(info.getDetailedState().equals(DetailedState.SUSPENDED)) {
					mConnectingStatus = "SUSPENDED";
					mWifiStatus.setText(mConnectingStatus);
				} else if(info.getDetailedState().equals(DetailedState.SCANNING)) {
					mConnectingStatus = "SCANNING";
					mWifiStatus.setText(mConnectingStatus);
				} else if(info.getDetailedState().equals(DetailedState.CONNECTING)) {
					mConnectingStatus = mRes.getString(R.string.status_connecting);
					mWifiStatus.setText(mConnectingStatus);
				} else if(info.getDetailedState().equals(DetailedState.AUTHENTICATING)) {
					mConnectingStatus = "AUTHENTICATING";
					mWifiStatus.setText(mConnectingStatus);
				}
				
				mListAdapter.notifyDataSetChanged();
			} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				// Defaults to WIFI_STATE_UNKNOWN, which matches none of the branches below, so
				// nothing changes.
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
				if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
					Log.d("~", "WIFI_STATE_DISABLED");
					
					mWifiStatus.setText(R.string.status_wifi_turn_off);
					// Re-arms the flag so the first scan after Wi-Fi comes back replaces the list.
					scan = true;
					mWifiToggleButton.setChecked(false);
				} else if (wifiState == WifiManager.WIFI_STATE_DISABLING) {
					Log.d("~", "WIFI_STATE_DISABLING");
					
					// Clearing the stored list drops the adapter count to 0; the list is told so it
					// redraws empty.
					if(mScanResults != null) mScanResults.clear();
					mListAdapter.notifyDataSetChanged();
					mWifiStatus.setText(R.string.status_wifi_turning_off);
				} else if (wifiState == WifiManager.WIFI_STATE_ENABLING) {
					Log.d("~", "WIFI_STATE_ENABLING");
					mWifiStatus.setText(R.string.status_wifi_turning_on);
				} else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
					Log.d("~", "WIFI_STATE_ENABLED");
					
					mWifiToggleButton.setChecked(true);
					if(mWifiManager.getConnectionInfo().getSSID() != null) {
						mWifiStatus.setText(mRes.getString(R.string.wifi_connect_to, mWifiManager.getConnectionInfo().getSSID()));
					} else {
						mWifiStatus.setText(R.string.status_wifi_turn_on);
					}
					
					// Starts a scan so that its results broadcast refills the list.
					mWifiManager.startScan();
				}
			}
		}
	};

	private BaseAdapter mListAdapter = new BaseAdapter() { // Make ListView with the scan result.
		// Reuses convertView when given, otherwise inflates the row layout; when there are no
		// results the view is returned without binding.
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row, null);
			}

			ScanResult p = null;
			
			if(mScanResults == null || mScanResults.isEmpty()) {
				
			} else {
				p = mScanResults.get(position);
			}
			
			if (p != null) {
				TextView tt = (TextView) v.findViewById(R.id.toptext); 		 // the first text line. print SSID
				TextView bt = (TextView) v.findViewById(R.id.bottomtext);    // the second text line. print Status.
				tt.setTextColor(Color.BLACK);
				bt.setTextColor(Color.BLACK);
				
				ImageView currentAPimage = (ImageView) v.findViewById(R.id.currentAPimage); 	// current AP image in list
				ImageView signallevelimage = (ImageView) v.findViewById(R.id.signallevelimage);	// signallevelimage in list
				ImageView secureimage = (ImageView) v.findViewById(R.id.securityimage);	// securityimage in list
				ImageView saveimage = (ImageView) v.findViewById(R.id.saveimage);			// saveimage in list
				
				if (tt != null) tt.setText(p.SSID);
				// Status text goes only on the row of the connected AP; every other row gets an
				// empty string so recycled views don't keep old text.
				if (bt != null && mConnectingBSSID != null && p.BSSID.equalsIgnoreCase(mConnectingBSSID)) bt.setText(mConnectingStatus);
				else bt.setText("");
				
				if(p.BSSID.equalsIgnoreCase(mConnectingBSSID)) { // current connecting AP image (~)
					currentAPimage.setImageResource(R.drawable.ic_menu_mark);
					
				} else {
					currentAPimage.setImageResource(R.drawable.ic_lock_unlock);
				}
				
				// Precedence is saved, then public, then none; the open-security check below then
				// sets the unlocked icon for any open network, including a saved one.
				if(mSavedAP.contains(p.BSSID)) { // if the ap is saved in db, show saveimage
					saveimage.setImageResource(R.drawable.ic_ap_save); 
				} else if(mPublicationAP.contains(p.BSSID)) {
					saveimage.setImageResource(R.drawable.publicationwifi);
				} else {
					saveimage.setImageResource(R.drawable.ic_lock_unlock);
				}
					
				if(Wifi.getScanResultSecurity(p).equalsIgnoreCase("OPEN")) { // OPEN Security Mode is set open image.
					saveimage.setImageResource(R.drawable.ic_lock_unlock);
					secureimage.setImageResource(R.drawable.ic_lock_unlock);
				} else {
					secureimage.setImageResource(R.drawable.ic_lock_lock);
				}

				// For example -60 gives wifisignal4, -65 gives wifisignal3, -85 gives wifisignal1,
				// and -95 gives wifisignal0.
				int level = p.level; // RSSI
				if (level >= -60) { // Good
					signallevelimage.setImageResource(R.drawable.wifisignal4);
				} else if ( level < -60 && level >= -70) { // OKAY
					signallevelimage.setImageResource(R.drawable.wifisignal3);
				} else if ( level < -70 && level >= -80) { // OKAY
					signallevelimage.setImageResource(R.drawable.wifisignal2);
				} else if ( level < -80 && level >= -90) { // WEAK
					signallevelimage.setImageResource(R.drawable.wifisignal1);
				} else {                     // no signal 
					signallevelimage.setImageResource(R.drawable.wifisignal0);
				}
			}

			return v;
		}

		public long getItemId(int position) {
			return position;
		}

		public Object getItem(int position) {
			return null;
		}

		public int getCount() {
			// The count follows mScanResults, so clearing that list and notifying empties the
			// screen.
			return mScanResults == null ? 0 : mScanResults.size();
		}
	};

	private OnItemClickListener mItemOnClick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// For a non-EAP result that is neither saved nor currently connected, any stored
			// configuration for it is removed and saved first. The connect screen therefore starts
			// without an earlier configuration. The intent then carries the result and whether it
			// is public or saved.
			mTouchScanResult = mScanResults.get(position);
			
			String scanResultSecurity = Wifi.getScanResultSecurity(mTouchScanResult);

			if(!scanResultSecurity.contains("EAP")) { 
				if(!mSavedAP.contains(mTouchScanResult.BSSID) && 
						!mTouchScanResult.BSSID.equalsIgnoreCase(mConnectingBSSID)) {
					
					Log.e("forget", "wifi");
					
					WifiConfiguration config = Wifi.getWifiConfiguration(mWifiManager, mTouchScanResult, scanResultSecurity);
					
					if (config != null) {
						mWifiManager.removeNetwork(config.networkId);
						mWifiManager.saveConfiguration();
					}
				}
			}
			
			if(mTouchScanResult != null) {
				Intent intent = new Intent("ain.nearplus.wificonnector.action.CONNECT_OR_EDIT");
				intent.putExtra(MainActivity.EXTRA_HOTSPOT, mTouchScanResult);
				intent.putExtra(MainActivity.EXTRA_PUBLICATION, mPublicationAP.contains(mTouchScanResult.BSSID));
				intent.putExtra(MainActivity.EXTRA_SAVED, mSavedAP.contains(mTouchScanResult.BSSID));
				
				startActivity(intent);
				
			} else {
				Toast.makeText(WifiScanOfServer.this, R.string.item_on_click_fail, Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created once here; findSavedWiFiInMyDB opens and closes it for each scan.
		mDataBaseHelper = new DataBaseHelper(this);
		setContentView(R.layout.aplist);
		
		gpsprovider_lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		networkprovider_lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		Criteria criteria = new Criteria();
	    criteria.setAccuracy(Criteria.ACCURACY_FINE);
	    
	    // Asks for the best enabled provider with fine accuracy, updating at most every 1000 ms
	    // and 1 m. The network provider is always requested as well, every 1000 ms with no minimum
	    // distance.
	    String bestProvider = gpsprovider_lm.getBestProvider(criteria, true);
	    if(bestProvider != null) gpsprovider_lm.requestLocationUpdates(bestProvider, 1000, 1, locationListener);
	    networkprovider_lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
	
		mRes = getResources();
		
		AccountManagerGoogle accountManager = new AccountManagerGoogle(this);

		mMyAccount = accountManager.getAccountFromGoogle();
		
		mWifiStatus = (TextView) findViewById(R.id.wifi_status);
		mWifiToggleButton = (ToggleButton) findViewById(R.id.wifitogglebutton);
		mWifiRefreshButton = (Button) findViewById(R.id.wifirefreshbutton);

		mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

		// The adapter and receiver are set up before startScan so the first results broadcast
		// finds them ready.
		setListAdapter(mListAdapter);
		getListView().setOnItemClickListener(mItemOnClick);

		IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(mReceiver, filter);

		mWifiManager.startScan();

		// The button only asks for the change; the WIFI_STATE_CHANGED broadcasts set its checked
		// state afterwards.
		mWifiToggleButton.setOnClickListener(new OnClickListener() { // OnClickListener for Wifitogglebutton
			public void onClick(View v) {
				if (mWifiToggleButton.isChecked()) {
					mWifiManager.setWifiEnabled(true); // Wifi on
				} else {
					mWifiManager.setWifiEnabled(false); // Wifi off
				}
			}
		});
		
		mWifiRefreshButton.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {
				// Re-arms the flag so the broadcast from this scan replaces the shown list.
				scan = true;
				mWifiManager.startScan(); // scan Wifi
			}
		});
		
		final ServiceTermsConfFile termsConf = new ServiceTermsConfFile();

		// The dialog appears only while either stored flag is not 1.
		if(termsConf.mServiceterms != 1 || termsConf.mInfoterms != 1) {
			Context mContext = getApplicationContext();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.serviceterms, (ViewGroup) findViewById(R.id.layout_root));

			AlertDialog.Builder serviceTermsBuilder = new AlertDialog.Builder(this);
			
			serviceTermsBuilder.setTitle(R.string.terms_of_service);
			serviceTermsBuilder.setView(layout);
			
			serviceterms = (CheckBox)layout.findViewById(R.id.servicetermscheckbox);
			infoterms = (CheckBox)layout.findViewById(R.id.infotermscheckbox);
			
			if(termsConf.mServiceterms == 1) serviceterms.setChecked(true);
			if(termsConf.mInfoterms == 1) infoterms.setChecked(true);
			
			final AlertDialog serviceTermsDialog = serviceTermsBuilder.create();
			
			serviceTermsDialog.show();
			
			// Any dismissal closes the activity unless both flags are 1; the checkbox listeners
			// below dismiss it once both are set, which passes this check.
			serviceTermsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				   public void onDismiss(DialogInterface dialog) {
					  if(termsConf.mServiceterms != 1 || termsConf.mInfoterms != 1) {
						  Toast.makeText(WifiScanOfServer.this, R.string.service_terms_agree, Toast.LENGTH_SHORT).show();
						  finish();
					  } 
				   }
			});
			
			// Each box writes 0 or 1 through termsConf, and the dialog closes as soon as both
			// values are 1.
			serviceterms.setOnCheckedChangeListener(new OnCheckedChangeListener() { 
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (serviceterms.isChecked()) {
						termsConf.ChangeServiceTerms(1);
					} else {
						termsConf.ChangeServiceTerms(0);
					}
					if(termsConf.mServiceterms == 1 && termsConf.mInfoterms == 1) serviceTermsDialog.dismiss();
				}
			});
			
			infoterms.setOnCheckedChangeListener(new OnCheckedChangeListener() { 
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (infoterms.isChecked()) {
						termsConf.ChangeInfoTerms(1);
					} else {
						termsConf.ChangeInfoTerms(0);
					}
					if(termsConf.mServiceterms == 1 && termsConf.mInfoterms == 1) serviceTermsDialog.dismiss();
				}
			});
		}
	}
	
	public void onResume() {
		super.onResume();
       
        AccountManagerGoogle accountManager = new AccountManagerGoogle(this);
        
        // The account is read again on every resume, so the toast repeats until an account exists.
        if(accountManager.getAccountFromGoogle().equalsIgnoreCase("")) {
        	Toast.makeText(this, R.string.if_you_have_not_account, Toast.LENGTH_LONG).show();		                	
        }
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	public void onDestroy() { // when this activity stop, you must unregister the receiver and location mamnager. 
  	  	super.onDestroy();
  	    
  	  	unregisterReceiver(mReceiver); 
  	  	gpsprovider_lm.removeUpdates(locationListener);
  	  	networkprovider_lm.removeUpdates(locationListener);
  	  	
		// Announces that the screen is going away, under its own action string.
		sendBroadcast(new Intent("AIN.NearPlus.wificonnector.android.wificonnecter.ON_PAUSE"));
	}
	
	@SuppressWarnings("unused")
	private void setMyProgressBarOfConnction(String msg){ // new Progressdialog . this will show during try connect AP.
	    // The cancel button only dismisses the dialog; the instance is kept in myProgressDialog so
	    // dismissMyProgressBar can close it later.
	    myProgressDialog = new ProgressDialog(WifiScanOfServer.this);  
	    myProgressDialog.setMessage(msg);  
	    myProgressDialog.setButton(mRes.getString(R.string.cancel),new DialogInterface.OnClickListener(){  
	    	public void onClick(DialogInterface dialog,int whichButton){ 
	    		myProgressDialog.dismiss();
	    	} 
        });  
        myProgressDialog.show(); 
	}
	
	private void dismissMyProgressBar() { // dismiss the progress dialog.
		// Needs setMyProgressBarOfConnction to have run first, since myProgressDialog starts as
		// null.
		myProgressDialog.dismiss();
	}
	
	/**
	 * Queries the database for all scanned BSSIDs, sorts matching rows into mSavedAP pairs or
	 * mPublicationAP, then drops saved entries whose scanned security mode no longer matches the
	 * stored one. Both lists are new objects on each call.
	 */
	private void findSavedWiFiInMyDB(List<ScanResult> wifiList) {
		mDataBaseHelper.openDataBaseReadWrite();
		
		mSavedAP = new ArrayList<String>();
		String BSSIDs = "";
		Cursor savedAP_temp = null;

		mPublicationAP = new ArrayList<String>();
		
		// Builds one WHERE clause from the BSSIDs; two results "aa" and "bb" give: aiBSSID = 'aa'
		// or aiBSSID = 'bb'.
		for(int i = 0; i < wifiList.size(); i++) {
			BSSIDs = BSSIDs + "aiBSSID = " + quoteSqlLiteral(wifiList.get(i).BSSID);
			if(i != (wifiList.size() - 1)){
				BSSIDs = BSSIDs + " or ";
			}
		}
		
		savedAP_temp = mDataBaseHelper.fetchScanResultBSSID(BSSIDs);
		
		if(savedAP_temp == null) { 
			Toast.makeText(this, R.string.do_not_check_saved_wifi, Toast.LENGTH_LONG).show();
		} else {
			boolean tempap = savedAP_temp.moveToFirst();
			
			while(tempap) {
				String securityMode = savedAP_temp.getString(savedAP_temp.getColumnIndex("aiMode"));
				
				// Open rows are always saved. EAP rows are saved only when UsrMacAddr equals this
				// device's MAC. Other rows are saved when their key is not "0"; otherwise they
				// count as public when an account exists.
				if(securityMode.equalsIgnoreCase("open")) {
					mSavedAP.add(savedAP_temp.getString(savedAP_temp.getColumnIndex("aiBSSID")));
					mSavedAP.add(savedAP_temp.getString(savedAP_temp.getColumnIndex("aiMode")));
					
				} else if(securityMode.equalsIgnoreCase("EAP")) {
					if(savedAP_temp.getString(savedAP_temp.getColumnIndex("UsrMacAddr")).equalsIgnoreCase(getMyMac())){
						mSavedAP.add(savedAP_temp.getString(savedAP_temp.getColumnIndex("aiBSSID")));
						mSavedAP.add(savedAP_temp.getString(savedAP_temp.getColumnIndex("aiMode")));
					}
				} else {
					if(!savedAP_temp.getString(savedAP_temp.getColumnIndex("aiKey")).equalsIgnoreCase("0")) {
						mSavedAP.add(savedAP_temp.getString(savedAP_temp.getColumnIndex("aiBSSID")));
						mSavedAP.add(savedAP_temp.getString(savedAP_temp.getColumnIndex("aiMode")));
						
					} else if(!mMyAccount.equalsIgnoreCase("")){ 
						mPublicationAP.add(savedAP_temp.getString(savedAP_temp.getColumnIndex("aiBSSID")));
					}
				}
				
				tempap = savedAP_temp.moveToNext();
			}
		}
		
		if(savedAP_temp != null){
			savedAP_temp.close();
		}
		
		// For each scanned network found in mSavedAP, the scanned mode is compared with the stored
		// mode at index + 1. For example, a stored "WPA" that now scans as "open" is updated with
		// key "0", and one that now scans as another secured mode is deleted.
		for(int i = 0; i < wifiList.size(); i++) { //Check something to change security mode of AP
			int index = mSavedAP.indexOf(wifiList.get(i).BSSID);
			
			if(index != -1) {
				String secureMode = Wifi.getScanResultSecurity(wifiList.get(i));
				if(!secureMode.equalsIgnoreCase(mSavedAP.get(index + 1))) {
					if (secureMode.equalsIgnoreCase("open")) 
						mDataBaseHelper.updateSecureOfBSSID(wifiList.get(i).BSSID, wifiList.get(i).SSID, secureMode, "0", "-3");
					else mDataBaseHelper.deleteBSSID(wifiList.get(i).BSSID);
					
					// The configuration is looked up with the stored mode, so the one written
					// under the old security mode is the one removed.
					WifiConfiguration config = Wifi.getWifiConfiguration(mWifiManager, wifiList.get(i), mSavedAP.get(index + 1));
	
					if (config != null) {
						mWifiManager.removeNetwork(config.networkId);
						mWifiManager.saveConfiguration();
					}
	
					// The two identical removals drop the pair: the first removes the BSSID, then
					// its mode shifts into the same index and the second removes it.
					mSavedAP.remove(index);
					mSavedAP.remove(index);
				}
			}
		}
		// Closes the database that was opened at the start of this call.
		mDataBaseHelper.close();
	}
	
	/**
	 * Sends the current connection's SSID and BSSID, the tapped result's security mode and key
	 * "0"; latitude and longitude are added only after a location fix has arrived.
	 */
	private void APregActivity() {
		WifiInfo saveWifiInfo = mWifiManager.getConnectionInfo();
		Log.e("APregActivity","");
		Intent intent_onMap = new Intent("ain.nearplus.wifiregister.action.CONNECT_AND_SAVE");
		// These flags let an existing instance of the target screen be reused instead of stacking
		// a new one.
		intent_onMap.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle b_onMap = new Bundle();
		b_onMap.putString("ssid", saveWifiInfo.getSSID());
		b_onMap.putString("bssid", saveWifiInfo.getBSSID());
		b_onMap.putString("securityMode", Wifi.getScanResultSecurity(mConnectingScanResult));
		b_onMap.putString("key", "0");
		
		if(location != null) {
			b_onMap.putDouble("latitude", location.getLatitude());
			b_onMap.putDouble("longitude", location.getLongitude());
		}

		intent_onMap.putExtras(b_onMap);

		startActivity(intent_onMap);
	}
	
	/**
	 * Wraps the value in single quotes and doubles any inner quote, so ab'c becomes 'ab''c'; null
	 * becomes the bare word NULL.
	 */
	private static String quoteSqlLiteral(String value) {
		if (value == null) return "NULL";
		return "'" + value.replace("'", "''") + "'";
	}
	
	/**
	 * Looks up the Wi-Fi service again and returns the MAC from the current connection info, for
	 * comparison with UsrMacAddr.
	 */
	private String getMyMac(){ // Loading local MAC to compare with the DB.
	    WifiManager mainWifi = (WifiManager)getSystemService(WIFI_SERVICE);
	    WifiInfo wifiInfo = mainWifi.getConnectionInfo();
	    return wifiInfo.getMacAddress();
	}
}
