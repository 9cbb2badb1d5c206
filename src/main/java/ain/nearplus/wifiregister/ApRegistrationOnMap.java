/*
 * Registers one Wi-Fi access point in the local database; the access point is described by the
 * ssid, bssid, securityMode, latitude and longitude intent extras. Pressing confirm first resolves
 * pass_v through checkPasswordAndGetPassword. When coordinates were passed in, apRegistration then
 * writes the entry. Without them, a dialog either takes an address that GetAddressToGPS turns into
 * coordinates before the same write, or lets the user skip to apRegistrationOnTempDB, which stores
 * "0" coordinates. Both write methods update a row already holding the BSSID or create one, start
 * the UpdateDataBase service and finish the activity, while a pass_v of "-1" leads to an error
 * dialog instead.
 */
package ain.nearplus.wifiregister;

import ain.nearplus.accountmanager.AccountManagerGoogle;
import ain.nearplus.wificonnector.PWTempSecureKey;
import ain.nearplus.wifihill.DataBaseHelper;
import ain.nearplus.wifihill.R;
import ain.nearplus.wifihill.RWConfFile;
import ain.nearplus.wifihill.UpdateDataBase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class ApRegistrationOnMap extends MapActivity {
	/**
	 * Null until setMyProgressBarOfConnction runs; dismissMyProgressBar uses it unchecked, so the
	 * two must be called in that order.
	 */
	ProgressDialog myProgressDialog = null;

	private RWConfFile mConf; // 환경설정파일을 읽기 위한 모듈

	// DB parameter
	DataBaseHelper myDbHelper; // DB를 접근하기 위한 클래스

	private Button mCancel; // 취소 버튼
	private Button mConfirm; // 확인 버튼

	private static String TAG = "ApRegistrationOnMap"; // Log Cat에서 찍어주기 위한 tag

	// intent
	Intent intent = getIntent();

	// param from intent
	private String ssid_v = null; // sendSsid
	private String bssid_v = null; // sendBssid
	/**
	 * checkPasswordAndGetPassword replaces it with "0" for open and EAP networks or with a stored
	 * key; it stays "-1" only when no stored key matches bssid_v.
	 */
	private String pass_v = "-1"; // sendedPassword -1 is that password is not
									// exist
	private String secu_v = null;// sendSecurity
	/**
	 * Bundle.getDouble yields 0.0 for a missing extra, so these end up 0 rather than null when no
	 * location was sent.
	 */
	private Double gps_x = null, gps_y = null; // sendedGps_x, sendedGps_y
	private String MyMac_v = null;// 내 MAC 주소

	private AccountManagerGoogle account;

	Location currentlocation; // 위치

	private TextView mTitle;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("APregistrationOnMap", "onCreate");
		// Window features must be requested before setContentView, or the framework throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ap_reg_map);

		account = new AccountManagerGoogle(this);

		mTitle = (TextView) findViewById(R.id.ApRegTitle);

		mConf = new RWConfFile(); // 환경설정파일을 읽기 위한 모듈 선언

		mConfirm = (Button) findViewById(R.id.confirm);
		mCancel = (Button) findViewById(R.id.cancel);

		myDbHelper = new DataBaseHelper(ApRegistrationOnMap.this);
		// Kept open read-write for the activity's lifetime and closed in onDestroy.
		myDbHelper.openDataBaseReadWrite();

		// The extras must be present: without them getExtras returns null and the reads below
		// fail.
		Bundle b = this.getIntent().getExtras();

		ssid_v = b.getString("ssid");
		bssid_v = b.getString("bssid");
		secu_v = b.getString("securityMode");
		gps_x = b.getDouble("latitude");
		gps_y = b.getDouble("longitude");

		mTitle.setText(getResources().getString(R.string.do_you_register_wifi,
				ssid_v));

		WifiManager mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mainWifi.getConnectionInfo();
		MyMac_v = wifiInfo.getMacAddress();

		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.d(TAG, "confirm is click");

				// Exactly 0 counts as missing, so an absent extra and a true zero coordinate both
				// lead to the address dialog.
				if (gps_x == null || gps_y == null || gps_x == 0 || gps_y == 0) {
					Log.d(TAG, "mIsGPSOn is 0");
					// 주소를 입력받는 화면 띄워주기
					LayoutInflater inflater_addressView = (LayoutInflater) getApplicationContext()
							.getSystemService(LAYOUT_INFLATER_SERVICE);
					View layout_addressView = inflater_addressView.inflate(
							R.layout.address_dialog,
							(ViewGroup) findViewById(R.id.layout_root));

					AlertDialog.Builder aDialog = new AlertDialog.Builder(
							ApRegistrationOnMap.this);
					aDialog.setView(layout_addressView);

					final EditText addressView = (EditText) layout_addressView
							.findViewById(R.id.address_edittext_apregistration);
					final Button okBtn = (Button) layout_addressView
							.findViewById(R.id.ok_btn_apregistration);
					final Button cancelBtn = (Button) layout_addressView
							.findViewById(R.id.cancel_btn_apregistration);

					final AlertDialog notGPS = aDialog.create();
					notGPS.show();

					okBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (addressView.getText().toString()
									.equalsIgnoreCase("")) {
								Toast.makeText(ApRegistrationOnMap.this,
										R.string.please_enter_address,
										Toast.LENGTH_SHORT).show();
							} else {

								// GetAddressToGPS shows its own toast and returns null on failure,
								// leaving this dialog open for another try.
								GeoPoint gpsOfAddress = GetAddressToGPS(addressView
										.getText().toString());

								if (gpsOfAddress != null) {
									notGPS.dismiss();

									// 주소로 값을 구한다.
									gps_x = ((double) gpsOfAddress
											.getLatitudeE6() / 1E6);
									gps_y = ((double) gpsOfAddress
											.getLongitudeE6() / 1E6);

									// The key has to be resolved first because apRegistration
									// branches on pass_v.
									checkPasswordAndGetPassword();

									apRegistration();
								}
							}
						}
					});
					cancelBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							notGPS.dismiss();
							Toast.makeText(ApRegistrationOnMap.this,
									R.string.toasted_skiping_wifi,
									Toast.LENGTH_LONG).show();

							// Skipping still resolves the key, then stores the entry without a
							// location.
							checkPasswordAndGetPassword();

							apRegistrationOnTempDB();

						}
					});
				} else { // GPS가 켜져있는경우

					Log.d(TAG, "mIsGPSOn is 1");
					checkPasswordAndGetPassword();

					apRegistration();

					// With no key found, apRegistration has shown its error dialog instead.
					if (!pass_v.equalsIgnoreCase("-1")) {
						Toast.makeText(
								ApRegistrationOnMap.this,
								getResources().getString(
										R.string.toasted_success_register_wifi,
										ssid_v),
								Toast.LENGTH_LONG).show();
					}

				}

			}
		});

		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});

	}

	private void setMyProgressBarOfConnction(String message) {
		myProgressDialog = new ProgressDialog(this);
		myProgressDialog.setMessage(message);
		// The dialog's only button just dismisses it; nothing else is cancelled.
		myProgressDialog.setButton(getResources().getString(R.string.toastFailed),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						myProgressDialog.dismiss();
					}
				});
		myProgressDialog.show();

	}

	private void dismissMyProgressBar() {
		myProgressDialog.dismiss();
	}

	/**
	 * Static, so it holds the last toast shown by any instance of this activity.
	 */
	static Toast mToast;

	private void makeToast(String toastMassage) {

		mToast = Toast.makeText(ApRegistrationOnMap.this, toastMassage,
				Toast.LENGTH_SHORT);
		mToast.show();
	}

	// 역 지오코딩 : 좌표를 이용하여 주소를 얻는 코드

	public String GetAddress(double gps_x, double gps_y) {
		// Reverse-geocodes the first of up to three results into "locality thoroughfare feature",
		// and a missing part prints as null. Network failure, no result and bad coordinates each
		// return a localized message string in place of an address.
		String retAddress = null;
		Geocoder coder = new Geocoder(this);
		Iterator<Address> addresses;
		try {
			Log.e("GetAddress" , "1");
			// getFromLocation takes latitude first, so gps_x must hold the latitude here.
			addresses = coder.getFromLocation(gps_x, gps_y, 3).iterator();
			Log.e("GetAddress" , addresses.toString());
			if (addresses.hasNext()) {
				Address namedLoc = addresses.next();
				String placeName = namedLoc.getLocality(); // 지역
				String featureName = namedLoc.getFeatureName(); // 번지
				String road = namedLoc.getThoroughfare(); // 도로명

				retAddress = String.format("%s %s %s", placeName, road, featureName);
			} else {
				// 현재 위치정보가 실패된 값
				retAddress = getResources().getString(
						R.string.address_info_is_error);
			}

		} catch (IOException e) {
			Log.e("GPS", "Failed to get address", e);
			retAddress = getResources()
			.getString(R.string.do_not_connect_internet);
		} catch (IllegalArgumentException e) {
			retAddress = getResources().getString(
					R.string.latitude_is_error);
		}

		return retAddress;
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("LifecycleTest", "NearWiFi-onDestroy");

		if (myDbHelper != null) {
			myDbHelper.close();
		}

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	// Geocoder 주소를 이용하여 좌표를 얻는 코드
	public GeoPoint GetAddressToGPS(String _address) {
		// Returns null when geocoding fails or finds nothing, after showing a toast; callers test
		// for null.
		GeoPoint p1 = null;
		Geocoder geocoder = new Geocoder(this);
		Iterator<Address> addresses = null;
		try {
			addresses = geocoder.getFromLocationName(_address, 3).iterator();
			Log.e("GetGPS" , addresses.toString());
			if (addresses.hasNext()) {
				Address namedLoc = addresses.next();
				double mLatitude = namedLoc.getLatitude();
				double mLongitude = namedLoc.getLongitude();
				// Scales to microdegrees and truncates toward zero, e.g. 37.5665 becomes 37566500.
				p1 = new GeoPoint((int) (mLatitude * 1E6),
						(int) (mLongitude * 1E6));
			} else { // 결과가 없으면 오류를 띄워줌
				Toast.makeText(this, R.string.address_info_is_error,
						Toast.LENGTH_SHORT).show();
			}

		} catch (IOException e) {
			Log.e("GPS", "Failed to get address", e);

			Toast.makeText(this, R.string.address_info_is_error,
					Toast.LENGTH_SHORT).show();
		} catch (IllegalArgumentException e) {
			Toast.makeText(this, R.string.address_info_is_error,
					Toast.LENGTH_SHORT).show();
		}
		return p1;
	}

	class MyLocationOverlay2 extends MyLocationOverlay {

		public MyLocationOverlay2(Context context, MapView mapView) {
			super(context, mapView);
		}

		@Override
		protected boolean dispatchTap() {
			Toast.makeText(ApRegistrationOnMap.this, R.string.current_location,
					Toast.LENGTH_SHORT).show();
			// Returning false leaves the tap unconsumed so other handlers can still see it.
			return false;
		}

	}

	private void apRegistration() {

		// With no key, the user is told to try again and the activity finishes when the dialog is
		// confirmed; nothing is written.
		if (pass_v.equalsIgnoreCase("-1")) { // 패스워드 정보를 알아오지 못함.
			// try again
			AlertDialog.Builder aDialog = new AlertDialog.Builder(
					ApRegistrationOnMap.this);
			aDialog.setMessage(R.string.getting_security_key_is_error_try_again);
			aDialog.setPositiveButton(
					"\ud655\uc778",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});

			AlertDialog Dailog = aDialog.create();
			Dailog.show();

		} else {

			Log.d(TAG, "progressbar");

			String gpsGetX = null, gpsGetY = null;

			// Coordinates are written as null only when both are zero; otherwise each becomes a
			// decimal string.
			if (gps_x != 0 || gps_y != 0) {
				gpsGetX = Double.toString(gps_x);
				gpsGetY = Double.toString(gps_y);
			} else {
				gpsGetX = null;
				gpsGetY = null;

			}
			
			Calendar calendar = Calendar.getInstance();
			// Date fields come from the deprecated Date getters: getYear counts from 1900 and
			// getMonth from 0, hence the additions, and month and day are not zero-padded.
			String today = Integer.toString(calendar.getTime().getYear()+1900) + "-" + Integer.toString(calendar.getTime().getMonth()+1) + "-" + Integer.toString(calendar.getTime().getDate());
			
			Log.e("auto publication" , "auto publication");
			// 자동으로 광고 등록
			Cursor mCursor = myDbHelper.fetchBSSID(bssid_v);
			if (mCursor != null && mCursor.getCount() != 0) {
				Log.e("", "cursor");
				try {
					// The -1 here, against -5 in apRegistrationOnTempDB, and the coordinates are
					// the only arguments that differ between the two write paths.
					myDbHelper.updateBSSID(ssid_v, bssid_v, secu_v, pass_v,
							gpsGetX, gpsGetY, MyMac_v, -1, 0, today, 0, account.getAccountFromGoogle());
				} catch (Exception e) {
					// Write errors are only printed; the service still starts and the activity
					// still finishes.
					e.printStackTrace();
				}
			} else {
				Log.e("", "cursor is null");
				try {
					myDbHelper.createBSSID(ssid_v, bssid_v, secu_v, pass_v, gpsGetX,
							gpsGetY, MyMac_v, -1, 0, today, 0, account.getAccountFromGoogle());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (mCursor != null) {
				mCursor.close();
			}

			// The service starts after the local write; finish then ends the screen, and onDestroy
			// closes the database.
			startService(new Intent(ApRegistrationOnMap.this,
					UpdateDataBase.class));

			finish();

			return;
		}

	}
	
	
	
	/**
	 * 패스워드를 구했으나 위치 정보 없이 DB에 임시로 등록하는 부분
	 */
	private void apRegistrationOnTempDB() {
		
		
		
		// Open networks pass this test even with pass_v still "-1", though on the shown call path
		// checkPasswordAndGetPassword has already set "0" for them.
		if ( secu_v.equalsIgnoreCase("open") || !pass_v.equalsIgnoreCase("-1") ) {
			
			/**
			 * 위치 값은 "0"으로 넣는다.
			 */
				Log.e("ApRegistration", ssid_v);
				Log.e("ApRegistration", bssid_v);
				Log.e("ApRegistration", secu_v);
				Log.e("ApRegistration", MyMac_v);
				
				// Unlike apRegistration, which writes null for a missing location, this path
				// writes the string "0".
				String gpsGetX = "0", gpsGetY = "0";
				
				String GET_VOTE_NUMBER = "0";
				
				Calendar calendar = Calendar.getInstance();
				String today = Integer.toString(calendar.getTime().getYear()+1900) + "-" + Integer.toString(calendar.getTime().getMonth()+1) + "-" + Integer.toString(calendar.getTime().getDate());

				// 자동으로 광고 등록
				Cursor mCursor = myDbHelper.fetchBSSID(bssid_v);
				if (mCursor != null && mCursor.getCount() != 0) {
					Log.e("", "cursor");
					try {
						myDbHelper.updateBSSID(ssid_v, bssid_v, secu_v, pass_v,
								gpsGetX, gpsGetY, MyMac_v, -5, 0, today, Integer.parseInt(GET_VOTE_NUMBER), account.getAccountFromGoogle());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.e("", "cursor is null");
					try {
						myDbHelper.createBSSID(ssid_v, bssid_v, secu_v, pass_v,
								gpsGetX, gpsGetY, MyMac_v, -5, 0, today, Integer.parseInt(GET_VOTE_NUMBER), account.getAccountFromGoogle());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (mCursor != null) {
					mCursor.close();
				}

				startService(new Intent(ApRegistrationOnMap.this,
						UpdateDataBase.class));

				finish();

		}else {
			// try again
			AlertDialog.Builder aDialog = new AlertDialog.Builder(
					ApRegistrationOnMap.this);
			aDialog.setMessage(R.string.getting_security_key_is_error_try_again);
			aDialog.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});

			AlertDialog Dailog = aDialog.create();
			Dailog.show();
			return;
		}

	}

	
	/**
	 * Open and EAP networks get "0". Otherwise each stored entry is read as a BSSID, a tab and a
	 * key, and the first entry whose BSSID matches case-insensitively supplies the key. That entry
	 * is removed from a copied list that is handed to ChangeAllValue, and the loop breaks at once
	 * so the removal does not disturb indexing. A matching entry must contain a tab, or temp[1] is
	 * out of range.
	 */
	private void checkPasswordAndGetPassword() {
		
		if (secu_v.equalsIgnoreCase("open") || secu_v.equalsIgnoreCase("EAP")) {
			pass_v = "0";
		} else {
			PWTempSecureKey tempSecureKeyList = new PWTempSecureKey();
			ArrayList<String> SecureKeyList = new ArrayList<String>(tempSecureKeyList.mSecureKey);
			for(int i=0;i < SecureKeyList.size();i++)
			{
				// The -1 limit keeps trailing empty fields, so a tab followed by nothing yields an
				// empty key rather than a missing one.
				String temp[] = SecureKeyList.get(i).split( "\t", -1 );
				Log.e("saved key" , temp[0]);
				if(temp[0].equalsIgnoreCase(bssid_v))
				{
					pass_v = temp[1];
					SecureKeyList.remove(i);
					tempSecureKeyList.ChangeAllValue(SecureKeyList);
					break;
				}
			}
		}
	}
}
