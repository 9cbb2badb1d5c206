/*
 * Lists the access points stored in the local database by fetchMyMAC and lets the user attach a
 * location to each one or edit it. onCreate starts location updates, reads the cursor into
 * mUnRegisteredAPList and builds one table row per entry, each with an icon, SSID and security
 * text, and a button. For an entry still needing a location, the button writes coordinates to the
 * database, either from the current fix or from an address the user types and the Geocoder
 * resolves. It then uploads through SendWiFiInfoToServer on a worker thread. For the other
 * entries, the button opens the Wi-Fi setting screen instead.
 */
package ain.nearplus.wifihill;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class UnRegisteredWiFi extends Activity {
	private RWConfFile conf;

	private LocationManager locationManager;
	/**
	 * Latest known fix. It is seeded from the last known locations in onCreate and then
	 * overwritten by locationListener. Null at click time sends the user to the address dialog
	 * instead.
	 */
	private Location location;
	private TableLayout aplist;

	private MessageBox alert;

	private DataBaseHelper myDb;
	/**
	 * Filled once from the database cursor in onCreate. The table rows and their button tags are
	 * built from its entries.
	 */
	private ArrayList<APInformation> mUnRegisteredAPList;
	/**
	 * Shared between the click handlers and their worker threads, and replaced on each
	 * registration. The worker later sets its dismiss listener and dismisses it.
	 */
	ProgressDialog myProgressDialog = null;
	static Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unregisteredwifi);
		setTitle(R.string.menu0_title);
		alert = new MessageBox(this);
		myDb = new DataBaseHelper(this);
		mUnRegisteredAPList = new ArrayList<APInformation>();
		conf = new RWConfFile();
		aplist = (TableLayout) findViewById(R.id.myap_list);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// getBestProvider with enabledOnly set to true returns null when no matching provider is
		// enabled, which leads to the else branch and its toast.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
		String provider = locationManager.getBestProvider(criteria, true);

		if (provider != null && locationManager.isProviderEnabled(provider)) {
			// Fixes arriving every 2000 ms or after 1 m of movement go to locationListener, so a
			// later button click sees a fresher location than the one read here.
			locationManager.requestLocationUpdates(provider, 2000, 1,
					locationListener);
			location = locationManager.getLastKnownLocation(provider);
			// Fallback order is the chosen provider's last fix, then GPS, then network. The toast
			// appears whenever the first two had none, even if the network provider then supplies
			// one.
			if (location == null)
				location = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				Toast.makeText(this, R.string.do_not_gps_information,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, R.string.do_not_gps_service,
					Toast.LENGTH_SHORT).show();
		}

		// Opened read-write because the registration buttons later update coordinates through
		// myDb. It is closed only in onDestroy.
		myDb.openDataBaseReadWrite();
		Cursor unRegisteredDb = myDb.fetchMyMAC();
		unRegisteredDb.moveToFirst();
		int i = 0;
		mUnRegisteredAPList.clear();
		// Runs getCount times, calling moveToNext after each row is read, so an empty cursor adds
		// nothing and leads to the dialog below.
		for (i = 0; i < unRegisteredDb.getCount(); i++) {
			mUnRegisteredAPList.add(new APInformation(unRegisteredDb
					.getString(unRegisteredDb
							.getColumnIndex("aiSSID")),
					unRegisteredDb.getString(unRegisteredDb
							.getColumnIndex("aiBSSID")),
					unRegisteredDb.getString(unRegisteredDb
							.getColumnIndex("aiMode")),
					unRegisteredDb.getString(unRegisteredDb
							.getColumnIndex("aiKey")),
					unRegisteredDb.getString(unRegisteredDb
							.getColumnIndex("aiLocX")),
					unRegisteredDb.getString(unRegisteredDb
							.getColumnIndex("aiLocY")),
					unRegisteredDb.getInt(unRegisteredDb
							.getColumnIndex("DBSync")),
					unRegisteredDb.getString(unRegisteredDb
							.getColumnIndex("regDate"))));
			unRegisteredDb.moveToNext();
		}
		unRegisteredDb.close();
		// With no stored entries, the only way out is the dialog's OK, which finishes the
		// activity.
		if (mUnRegisteredAPList.size() == 0) {
			AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
			aDialog.setTitle(R.string.no_searched_wifi);
			aDialog.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			AlertDialog mywifidetail = aDialog.create();
			mywifidetail.show();
		} else {
			// Walks the list from last to first, so rows appear in the reverse of cursor order.
			for (i = mUnRegisteredAPList.size() - 1; i >= 0; i--) {
				TableLayout inner_table = new TableLayout(this);
				TableRow row_content1 = new TableRow(this);
				TextView ssid = new TextView(this);
				TableRow row_content2 = new TableRow(this);
				TextView securemode = new TextView(this);
				securemode.setTextColor(Color.BLUE);

				securemode.setText("Security: "
						+ mUnRegisteredAPList.get(i).getSecureMode());
				CharSequence temp;
				temp = mUnRegisteredAPList.get(i).getSsid();
				ssid.setTextColor(Color.BLACK);
				ssid.setTextSize(15);

				// Long SSIDs are cut to 15 characters plus "...". For example, a 20-character SSID
				// is shown as its first 15 characters followed by "...", 18 characters in all.
				if (temp.length() > 15) {
					temp = temp.toString().substring(0, 15) + "...";
				}
				ssid.setText("SSID : " + temp);

				row_content1.addView(ssid);
				row_content2.addView(securemode);

				inner_table.addView(row_content1);
				inner_table.addView(row_content2);

				TableRow outer_row = new TableRow(this);
				ImageView icon = new ImageView(this);
				icon.setImageResource(R.drawable.wifi_icon);

				final Button registration_button = new Button(this);

				// The height value -5 picks the registration button. Every other height gets the
				// modify-location button.
				if (mUnRegisteredAPList.get(i).getHeight() == -5) {
					registration_button.setText(R.string.location_registration);
					// The entry travels in the view's tag because the loop index is not final and
					// cannot be captured by the listener.
					registration_button.setTag(mUnRegisteredAPList.get(i));
					registration_button
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									final APInformation registrationWiFi = (APInformation) v
											.getTag();

									// The location is read at click time, so the newest listener
									// update is used.
									if (location != null) {
										AlertDialog.Builder aDialog = new AlertDialog.Builder(UnRegisteredWiFi.this);
										aDialog.setMessage(R.string.do_you_register_skipped_wifi);
										aDialog.setPositiveButton(R.string.registration, new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog,int which) {
																// Coordinates are written to the local database
																// before the progress dialog and upload thread
																// start.
																myDb.updateGPSOfBSSID(registrationWiFi.getBssid(),String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude()));
																myProgressDialog = new ProgressDialog(UnRegisteredWiFi.this);
																myProgressDialog.setMessage(getResources().getString(R.string.regist_wifi_wait_please));
																// Cancel closes the progress dialog and finishes the
																// activity. It does not stop the upload thread.
																myProgressDialog.setButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog, int whichButton) {
																		myProgressDialog.dismiss();
																		finish();
																	}
																});
																myProgressDialog.show();
																
																// The server call runs off the main thread while the
																// progress dialog is showing.
																new Thread(new Runnable()
																{
																	public void run()
																	{
																		SendWiFiInfoToServer connServer = new SendWiFiInfoToServer(UnRegisteredWiFi.this, myDb);
																		connServer.sendWiFiInfo();

																		// The dismiss listener is attached only after
																		// sendWiFiInfo returns, so the completion dialog
																		// follows the upload. Its OK finishes the activity.
																		myProgressDialog
																				.setOnDismissListener(new OnDismissListener()
																					{
																						public void onDismiss(DialogInterface dialog){
																							AlertDialog.Builder aDialog = new AlertDialog.Builder(UnRegisteredWiFi.this);
																							aDialog.setMessage(R.string.complete_message);
																							aDialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
																								public void onClick(DialogInterface dialog, int which) {
																									finish();
																								}
																							});
																							AlertDialog complete_msg = aDialog.create();
																							complete_msg.show();
																									}
																							});
																							myProgressDialog.dismiss();
																						}
																				}).start();
																	}
												});

										// Cancel only closes the confirmation, leaving the list as
										// it is.
										aDialog.setNegativeButton(
												R.string.cancel,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												});

										AlertDialog server_not_connect = aDialog.create();
										server_not_connect.show();
									} else {
										LayoutInflater inflater_addressView = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
										// The dialog uses the layout's own OK and Cancel buttons
										// rather than builder buttons. Their listeners are
										// attached after show, and the dialog stays open until
										// code dismisses it.
										View layout_addressView = inflater_addressView.inflate(R.layout.address_dialog,(ViewGroup) findViewById(R.id.layout_root));

										AlertDialog.Builder aDialog = new AlertDialog.Builder(UnRegisteredWiFi.this);
										aDialog.setView(layout_addressView);

										final EditText addressView = (EditText) layout_addressView.findViewById(R.id.address_edittext_apregistration);
										final Button okBtn = (Button) layout_addressView.findViewById(R.id.ok_btn_apregistration);
										final Button cancelBtn = (Button) layout_addressView
												.findViewById(R.id.cancel_btn_apregistration);
										cancelBtn.setText(R.string.cancel);

										final AlertDialog notGPS = aDialog.create();
										notGPS.show();

										okBtn.setOnClickListener(new View.OnClickListener() {
													public void onClick(View v) {
														// Only a completely empty field is rejected with a
														// toast. Text containing just spaces is passed on to
														// the geocoder.
														if (addressView.getText().toString().equalsIgnoreCase(""))
															Toast.makeText(UnRegisteredWiFi.this,R.string.enter_the_address,Toast.LENGTH_SHORT).show();
														else {
															String addr = addressView.getText().toString();
															GeoPoint gpsOfAddress = GetAddressToGPS(addr);
															// A null result means the lookup failed and
															// GetAddressToGPS already showed a toast, so nothing
															// is written and the dialog stays open.
															if (gpsOfAddress != null) {
																// GeoPoint holds microdegrees, so dividing by 1E6
																// gives degrees again. For example, 37566535 becomes
																// 37.566535.
																myDb.updateGPSOfBSSID(registrationWiFi.getBssid(),String.valueOf(gpsOfAddress.getLatitudeE6()/ 1E6),String.valueOf(gpsOfAddress.getLongitudeE6()/ 1E6));

																 myProgressDialog = new ProgressDialog(UnRegisteredWiFi.this);
																 myProgressDialog.setMessage(getResources().getString(R.string.regist_wifi_wait_please));
																 
																myProgressDialog.setButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog, int whichButton) {
																		myProgressDialog.dismiss();
																		// Besides the progress dialog, the address dialog is
																		// closed too before the activity finishes.
																		notGPS.dismiss();
																		finish();
																	}
																});
																myProgressDialog.show();
																
																new Thread(new Runnable()
																{
																	public void run()
																	{
																		
																		SendWiFiInfoToServer connServer = new SendWiFiInfoToServer(UnRegisteredWiFi.this, myDb);
																		connServer.sendWiFiInfo();

																		myProgressDialog
																				.setOnDismissListener(new OnDismissListener()
																					{
																						public void onDismiss(DialogInterface dialog){
																							AlertDialog.Builder aDialog = new AlertDialog.Builder(UnRegisteredWiFi.this);
																							aDialog.setMessage(R.string.complete_message);
																							aDialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
																								public void onClick(DialogInterface dialog, int which) {
																									// The address dialog stays open behind the progress
																									// and completion dialogs until this OK closes it.
																									notGPS.dismiss();
																									finish();
																								}
																							});
																							AlertDialog complete_msg = aDialog.create();
																							complete_msg.show();
																									}
																							});
																							myProgressDialog.dismiss();
																						}
																				}).start();																
															}
														}
													}
												});
										// Cancel here finishes the whole activity, not just the
										// address dialog.
										cancelBtn.setOnClickListener(new View.OnClickListener() {
													public void onClick(View v) {
														finish();
													}
												});
									}
								}
							});

				} else {
					// Entries that already have a location open the setting activity by its action
					// string, with the entry as an extra. This activity then finishes.
					registration_button.setText(R.string.modify_location);
					registration_button.setTag(mUnRegisteredAPList.get(i));
					registration_button
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									APInformation temp = (APInformation) v
											.getTag();
									Intent intent = new Intent(
											"ain.nearplus.wifihill.action.MY_WIFI_SETTING");
									intent.putExtra(
											"ain.nearplus.wifihill.wifi.connecter.extra.MYWIFI",
											temp);
									startActivity(intent);
									finish();
								}
							});

				}
				outer_row.addView(icon);
				outer_row.addView(inner_table);
				outer_row.addView(registration_button);

				aplist.addView(outer_row);
			}
		}

		// Starts the UpdateDataBase service by action on every onCreate, whether the list was
		// empty or not.
		startService(new Intent("com.wifihill.core.UpdateDataBase"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the updates that keep overwriting location once the activity is gone. The database
		// opened in onCreate is closed after this.
		locationManager.removeUpdates(locationListener);
		myDb.close();
	}

	/**
	 * Only onLocationChanged acts, by replacing location. Provider and status changes are ignored.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location _location) {
			location = _location;
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Asks the Geocoder for at most 3 matches and uses only the first. It converts degrees to
	 * microdegrees by multiplying by 1E6 and truncating, so 37.5665351 becomes 37566535. It
	 * returns null after a toast when there is no match or an IOException or
	 * IllegalArgumentException occurs.
	 */
	public GeoPoint GetAddressToGPS(String _address) {
		GeoPoint gpsPoint = null;
		Geocoder geocoder = new Geocoder(this);
		try {
			Iterator<Address> iter = geocoder.getFromLocationName(_address, 3).iterator();
			Log.e("GetGPS", iter.toString());
			if (iter.hasNext()) {
				Address currentAddress = iter.next();
				gpsPoint = new GeoPoint(
						(int) (currentAddress.getLatitude() * 1E6),
						(int) (currentAddress.getLongitude() * 1E6));
			} else {
				Toast.makeText(this, R.string.address_info_is_error,
						Toast.LENGTH_SHORT).show();
			}
		} catch (IOException e) {
			Log.e("GPS", "Failed to get address", e);
			Toast.makeText(this, R.string.address_info_is_error,
					Toast.LENGTH_SHORT).show();
		} catch (IllegalArgumentException Iae) {
			Toast.makeText(this, R.string.address_info_is_error,
					Toast.LENGTH_SHORT).show();
		}
		return gpsPoint;
	}

};
