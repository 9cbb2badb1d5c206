/*
 * Shows WiFi access points from a local read-only database as markers on a map, and lets the user
 * jump to their own location or search around it. displayWiFiOnMap empties the shared
 * wifiInformation list, resets the overlays and has queryAP fill the list for the area between two
 * screen corners. At zoom 18 and above each AP gets its own marker; at 10 to 17, open APs that
 * share rounded coordinates collapse into one group marker. The inner wifiOverlay turns
 * wifiInformation into markers when populate runs and opens a detail dialog on tap, so the list
 * must change before wifiDisplay or clear is called. The radius search builds a box around the GPS
 * fix, lists the hits with distances, and when one is picked centers the map on that single AP.
 */
package ain.nearplus.wifihill;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * WiFi Hill main activity
 */

public class WiFiMap extends MapActivity implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener {
	public static String ver = "0.1";
	public static int myAP = 2;
	static int get_zoom = 0; // current zoom level

	private static final int SEARCHSURROUND = 6;
	private static final int MOVETOCITY = 4;
	private static final int Notice_id = 5;
	private static final int SyncDB_id = 8;

	private static final int SENDMAIL = 7;
	private static final int MYPOSITION_ID = 0;

	private RWConfFile conf;

	TextView alertMessage;

	static public int chkedid_map = 1;

	/**
	 * Backing list for the AP overlay. wifiOverlay.size and createItem read it by index, so every
	 * change must be followed by populate (through wifiDisplay or clear) before the map draws it
	 * again.
	 */
	ArrayList<WifiInformation> wifiInformation = new ArrayList<WifiInformation>();
	Drawable drawable;

	Drawable openwifi, freewifi, clustering_icon; // clustering

	MyLocationOverlay2 mLocation; // extend MyLocationOverlay
	MyMapView mapView;
	MapController mc;
	long startTime = 0, endTime = 0, clickendtime = 0, longclick_inteval1 = 0,
			longclick_inteval2 = 0;
	float start_X = 0, end_X = 0;
	int longclickflag = 0;
	ProgressDialog myProgressDialog = null;
	LocationManager locationManager = null;
	MessageBox alert;
	Calendar now = Calendar.getInstance();
	String DB_update_ver = null;

	String APregdate = null;
	NetworkInfo mobile, wifi;
	WifiInfo wifiInfo;
	WifiManager mainWifi = null;
	String MyMac = null;
	int height, width, numberofwifi = 0;

	wifiOverlay wifiicon;
	/**
	 * Kept after makeMenuSurroundAP returns so the list click handler can move to the clicked row.
	 * Entries in surroundAPList were added in cursor order, so a list position is also a cursor
	 * position.
	 */
	private Cursor surroundAPCursor;
	boolean zoominstatus, zoomoutstatus;
	/**
	 * Set to 1 while queryAP fills wifiInformation. A call that finds it at 1 shows a retry toast
	 * and leaves the list as it is.
	 */
	int mutex = 0;
	DataBaseHelper myDbHelper;
	/**
	 * Both are assigned from mapView.getOverlays() in onCreate. displayWiFiOnMap clears through
	 * one and puts the location overlay back through the other.
	 */
	List<Overlay> overlays, overlays_mylocation;
	static Toast mToast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		conf = new RWConfFile(); // load configuration

		// The screen size is used twice: to place the hidden message view, and in queryAP as the
		// pixel corners that are converted to map coordinates.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		width = display.getWidth(); // get screen width
		height = display.getHeight(); // get screen height

		// internal DB
		myDbHelper = new DataBaseHelper(this);
		// Opened read-only here and closed in onDestroy; every AP query in this class goes through
		// this helper.
		myDbHelper.openDataBaseReadOnly();

		setContentView(R.layout.wifimap);

		mapView = (MyMapView) findViewById(R.id.mapView);
		mc = mapView.getController(); // getController for left/right, up/down
										// movement

		// Get the WiFiManager
		mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// check 3G, mobile or wifi
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 3G
		alert = new MessageBox(this); // pop-up message class

		Button updatemyaplist = (Button) findViewById(R.id.updatemywifiAP);
		Button updateMyLocation = (Button) findViewById(R.id.updatemylocation);

		alertMessage = new TextView(this);
		alertMessage.setBackgroundColor(0xffffffff);
		alertMessage.setTextColor(0xff000000);
		alertMessage.setVisibility(View.INVISIBLE);
		// The point (width/2, height/4) with CENTER alignment centers the view on that pixel of
		// the map. displayWiFiOnMap sets it invisible again on each refresh.
		MapView.LayoutParams lp = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, width / 2, height / 4,
				MapView.LayoutParams.CENTER);
		mapView.addView(alertMessage, lp);

		mapView.setBuiltInZoomControls(true); // BuiltIn ZOOM UI active
		mapView.setReticleDrawMode(MapView.ReticleDrawMode.DRAW_RETICLE_OVER);

		// internal images : WiFi markers which displayed on the map
		openwifi = this.getResources().getDrawable(R.drawable.openwifi);
		openwifi.setBounds(0, 0, openwifi.getIntrinsicWidth(),
				openwifi.getIntrinsicHeight());
		freewifi = this.getResources().getDrawable(R.drawable.freewifi);
		freewifi.setBounds(0, 0, freewifi.getIntrinsicWidth(),
				freewifi.getIntrinsicHeight());
		clustering_icon = this.getResources()
				.getDrawable(R.drawable.clustering_icon);
		clustering_icon.setBounds(0, 0, clustering_icon.getIntrinsicWidth(),
				clustering_icon.getIntrinsicHeight());

		// update all WiFi
		wifiicon = new wifiOverlay(openwifi); // define class wifiOverlay
												// extends Overlay
		overlays = mapView.getOverlays(); // update wifi markers onto map after
											// changing the map

		// update User location (GPS)
		mLocation = new MyLocationOverlay2(this, mapView);
		overlays_mylocation = mapView.getOverlays();

		// Reload the access points shown on the map
		updatemyaplist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				displayWiFiOnMap(myAP);
			}
		});

		// Set User's location on map
		updateMyLocation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The overlay has no fix until the provider reports one, so getMyLocation can be
				// null right after start or resume.
				if (mLocation == null || mLocation.getMyLocation() == null) {
					Toast.makeText(WiFiMap.this,
									R.string.do_not_find_current_location,
									Toast.LENGTH_SHORT).show();
				} else {
					mc.setCenter(mLocation.getMyLocation()); // change center
					mc.animateTo(mLocation.getMyLocation()); // move center
					mc.setZoom(19); // automatically set map ZOOM

					displayWiFiOnMap(myAP); // renew AP list depend in option
				}
			}
		});
	}

	/**
	 * Events when this application is backgrounded or open again User's GPS
	 * service re-activated
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("WiFiMap", "LifecycleTest-onResume");
		// Location updates are turned off in onPause, so each resume must enable them again before
		// getMyLocation can change.
		mLocation.enableMyLocation();
		// The location overlay is added on resume unless the map holds it already.
		if (!overlays_mylocation.contains(mLocation))
			overlays_mylocation.add(mLocation);
		// The runnable is empty, so the first fix moves nothing; only the check below recenters,
		// and only when a fix already exists.
		mLocation.runOnFirstFix(new Runnable() {
			public void run() {

			}
		});

		if (mLocation.getMyLocation() != null)
			mc.animateTo(mLocation.getMyLocation());
		// Zoom 18 is the lowest level at which queryAP loads every AP row instead of group
		// markers.
		mc.setZoom(18); // reset the beginning ZOOM
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("WiFiMap", "WiFiMap-onDestroy");
		if (myDbHelper != null)
			myDbHelper.close();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("WiFiMap", "WiFiMap-onPause");
		mLocation.disableMyLocation(); // to protect battery
		mapView.getZoomButtonsController().setVisible(false);
	}

	protected void onStop() {
		super.onStop();
		Log.e("LifecycleTest", "WiFiMap-onStop");
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// call current position
		menu.add(0, MYPOSITION_ID, 0, R.string.current_location).setIcon(
				android.R.drawable.ic_menu_myplaces);
		// call searching SurroundingAP
		menu.add(0, SEARCHSURROUND, 0, R.string.searching_wifi).setIcon(
				android.R.drawable.ic_menu_search);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Same steps as the location button in onCreate, but with a different toast text when
		// there is no fix.
		case MYPOSITION_ID:
			if (mLocation.getMyLocation() != null) {
				mc.setCenter(mLocation.getMyLocation()); // set Center
				mc.animateTo(mLocation.getMyLocation()); // move Center
				mc.setZoom(19); // automatically set map ZOOM

				displayWiFiOnMap(myAP); // renew AP list depend in option
			} else {
				Toast.makeText(WiFiMap.this, R.string.do_not_find_gps,
						Toast.LENGTH_SHORT).show();
			}
			return true;

		case SEARCHSURROUND:
			isLight = true;
			makeMenusurroundAP();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The cancel button only dismisses the dialog; the work started in syncmaindblist keeps
	 * running.
	 */
	private void setMyProgressBarOfConnction() {
		myProgressDialog = new ProgressDialog(this);
		myProgressDialog.setTitle(R.string.downloading_server_data);
		myProgressDialog.setButton(getResources().getString(R.string.cancel),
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
	 * The server update runs on a new thread. It sends the current connection's MAC address and
	 * the stored DB version from conf, and dismisses the progress dialog once updateDB returns.
	 */
	private void syncmaindblist() {
		setMyProgressBarOfConnction();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				WifiManager mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = mainWifi.getConnectionInfo();

				Log.e("DB_version", conf.mDB_version);
				ConnectionServer connServer = new ConnectionServer(WiFiMap.this);
				connServer.updateDB(WiFiMap.this, wifiInfo.getMacAddress(),
						conf.mDB_version);
				WiFiMap.this.dismissMyProgressBar();
			} // end run()
		}); // END Thread
		thread.start();
	}

	/**
	 * Gathering information (location) of WiFi access points(AP) inside the
	 * visible map area from the local database
	 * 
	 * @param classOfAP
	 *            an option of WiFi (not used)
	 */
	private void queryAP(int classOfAP) {
		// This is only a toast. With mobile data not connected and WiFi unavailable, the query
		// below still runs against the local database.
		if (!mobile.isConnected() && !wifi.isAvailable()) {
			Toast.makeText(this, R.string.unstable_3g, Toast.LENGTH_SHORT)
					.show();
		}

		if (mutex == 1) {
			Toast.makeText(this, R.string.try_again, Toast.LENGTH_SHORT)
					.show();
			myProgressDialog.dismiss();
		} else {
			mutex = 1;

			// ---get leftup latitude and longitude---
			GeoPoint currentmappostion = wifiicon.getCurrentmappostion(10, 10);

			// leftup latitude
			String leftupstrlatitude = Integer.toString(currentmappostion
					.getLatitudeE6());
			// The E6 integer becomes degrees by multiplying by 0.000001, so 37566000 gives 37.566.
			double leftuplatitude = Double.parseDouble(leftupstrlatitude);
			Log.e("leftuplatitude", Double.toString(leftuplatitude * 0.000001));
			// leftup longitude
			String leftupstrlongitue = Integer.toString(currentmappostion
					.getLongitudeE6());
			double leftuplongitude = Double.parseDouble(leftupstrlongitue);
			Log.e("leftuplongitue", Double.toString(leftuplongitude * 0.000001));
			// ---------------------------------

			// ---get right down latitude and longitude---
			currentmappostion = wifiicon.getCurrentmappostion(width - 10,
					height - 10);

			// right down latitude
			String rightdownstrlatitude = Integer.toString(currentmappostion
					.getLatitudeE6());
			double rightdownlatitude = Double.parseDouble(rightdownstrlatitude);
			Log.e("rightdownlatitude",
					Double.toString(rightdownlatitude * 0.000001));
			// right down longitude
			String rightdownstrlongitude = Integer.toString(currentmappostion
					.getLongitudeE6());
			double rightdownlongitude = Double
					.parseDouble(rightdownstrlongitude);
			Log.e("rightdownlongitue",
					Double.toString(rightdownlongitude * 0.000001));
			// ---------------------------------

			// AP query
			int zoomlevel = mapView.getZoomLevel();

			// There are three cases. Zoom 18 and above loads full rows, 10 to 17 builds group
			// markers, and 9 and below adds nothing, so the overlay stays empty.
			if (zoomlevel >= 18) {
				// The arguments are the bottom latitude, top latitude, left longitude and right
				// longitude, all in degrees.
				Cursor bssidCursor = myDbHelper.fetchMyAPGPS(
						Double.toString(rightdownlatitude * 0.000001),	// start
						Double.toString(leftuplatitude * 0.000001),
						Double.toString(leftuplongitude * 0.000001),	// end
						Double.toString(rightdownlongitude * 0.000001));

				// Each row becomes one full WifiInformation. moveToFirst returns false on an empty
				// cursor, so no row is read then.
				for (boolean temp = bssidCursor.moveToFirst(); temp; temp = bssidCursor
						.moveToNext()) {
					Log.e("cursor", "cursor");

					wifiInformation
							.add(new WifiInformation(bssidCursor
									.getString(bssidCursor
											.getColumnIndex("aiLocX")),
									bssidCursor.getString(bssidCursor
											.getColumnIndex("aiLocY")),
									bssidCursor.getString(bssidCursor
											.getColumnIndex("aiSSID")),
									bssidCursor.getString(bssidCursor
											.getColumnIndex("aiBSSID")),
									bssidCursor.getString(bssidCursor
											.getColumnIndex("aiMode")),
									bssidCursor.getInt(bssidCursor
											.getColumnIndex("height")),
									bssidCursor.getInt(bssidCursor
											.getColumnIndex("usecount")),
									bssidCursor.getString(bssidCursor
											.getColumnIndex("aiKey")),
									bssidCursor.getString(bssidCursor
											.getColumnIndex("UsrMacAddr"))));
				}

				// Counted after the loop; the toast is the only sign that the visible area has no
				// AP.
				if (bssidCursor.getCount() == 0)
					Toast.makeText(this, R.string.do_not_find_wifi,
							Toast.LENGTH_SHORT).show();
				bssidCursor.close();
			} else if (zoomlevel > 9) {
				Cursor bssidCursor = myDbHelper.fetchSpecialMyWifiGPS(
						Double.toString(rightdownlatitude * 0.000001),
						Double.toString(leftuplatitude * 0.000001),
						Double.toString(leftuplongitude * 0.000001),
						Double.toString(rightdownlongitude * 0.000001));

				// number of decimal digits kept when grouping coordinates
				int i = 1;

				// i also counts the decimal point. substring(0, point + i) on "37.56789" keeps
				// "37.5" at zoom 10 to 12 (i=2), "37.56" at 13 to 15 (i=3) and "37.567" at 16 to
				// 17 (i=4).
				if (zoomlevel >= 10 && zoomlevel <= 12) {
					i = 2;
				} else if (zoomlevel >= 13 && zoomlevel <= 15) {
					i = 3;
				} else if (zoomlevel >= 16 && zoomlevel <= 17) {
					i = 4;
				}

				if (bssidCursor.getCount() == 0)
					Toast.makeText(this, R.string.do_not_find_wifi,
							Toast.LENGTH_SHORT).show();

				int p;
				p = 0;

				// AP List (# of AP)
				ArrayList<Integer> numberOfAP = new ArrayList<Integer>();

				ArrayList<String> tempaccessPoints = new ArrayList<String>();
				ArrayList<String> tempaccessPoints2 = new ArrayList<String>();

				ArrayList<String> latitude_temp = new ArrayList<String>();

				for (boolean temp = bssidCursor.moveToFirst(); temp; temp = bssidCursor
						.moveToNext()) {
					// These rows are not deduplicated, so two non-open rows at the same spot give
					// two markers.
					if (!bssidCursor
							.getString(bssidCursor.getColumnIndex("aiMode"))
							.equalsIgnoreCase("open")) {
						// if not open wifi, add it as a group marker and continue
						wifiInformation.add(new WifiInformation(bssidCursor
								.getString(bssidCursor.getColumnIndex("aiLocX")),
								bssidCursor.getString(bssidCursor
										.getColumnIndex("aiLocY")),
								"WiFi Group", "-", "Clustering", 0, 99, "-2", "-"));
						continue;
					}

					String ap_latitude = bssidCursor.getString(bssidCursor
							.getColumnIndex("aiLocX"));
					String ap_longitude = bssidCursor.getString(bssidCursor
							.getColumnIndex("aiLocY"));

					int loc_lat = ap_latitude.indexOf(".");
					int loc_lon = ap_longitude.indexOf(".");

					// string abbreviation from the decimal point
					ap_latitude = ap_latitude.substring(0, loc_lat + i);
					ap_longitude = ap_longitude.substring(0, loc_lon + i);

					// Only the first AP with the formatted coordinates is added
					if (!latitude_temp.contains(ap_latitude + "," + ap_longitude)) {
						// p always stays 0, so each new entry goes to the front of its list.
						numberOfAP.add(p, 1);

						latitude_temp.add(p, ap_latitude + "," + ap_longitude);

						// Send AP information
						getLowlevelOpenAP(
								bssidCursor.getString(bssidCursor
										.getColumnIndex("aiLocX")),
								bssidCursor.getString(bssidCursor
										.getColumnIndex("aiLocY")));
					}

				}

				bssidCursor.close();

			}

			// Released after whichever branch ran, including the low-zoom case where nothing was
			// queried.
			mutex = 0;
		}
	}

	/**
	 * Insert a WiFi group marker onto ArrayList<wifiInformation>
	 * 
	 * @param _latitude
	 *            latitude of the AP
	 * @param _longitude
	 *            longitude of the AP
	 */
	private void getLowlevelOpenAP(String _latitude, String _longitude) {
		// The "Clustering" mode picks clustering_icon in createItem, and the "WiFi Group" SSID
		// makes onTap show a zoom hint instead of AP details; the remaining fields are fixed
		// values.
		wifiInformation.add(new WifiInformation(_latitude, _longitude,
				"WiFi Group", "-", "Clustering", 0, 99, "-2", "-"));
	}

	private AlertDialog surround_ap_list;
	private ArrayList<SurroundAP> surroundAPList = new ArrayList<SurroundAP>();

	/**
	 * Builds a chooser with four radius buttons. Each button passes its offset in degrees to
	 * makeMenuSurroundAP and then closes the chooser.
	 */
	private void makeMenusurroundAP() {
		LayoutInflater inflater_surroundap = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout_surroundap = inflater_surroundap.inflate(
				R.layout.menu_dialog_surroundap,
				(ViewGroup) findViewById(R.id.layout_surroundap));

		AlertDialog.Builder surroundap_Dialog;
		surroundap_Dialog = new AlertDialog.Builder(this);
		surroundap_Dialog.setTitle(R.string.searching_wifi);
		surroundap_Dialog.setView(layout_surroundap);
		surroundap_Dialog.setNegativeButton(R.string.cancel, null);

		Button _500m, _1km, _5km, _10km;
		_500m = (Button) layout_surroundap.findViewById(R.id._500m);
		_1km = (Button) layout_surroundap.findViewById(R.id._1km);
		_5km = (Button) layout_surroundap.findViewById(R.id._5km);
		_10km = (Button) layout_surroundap.findViewById(R.id._10km);

		final AlertDialog s_ad = surroundap_Dialog.create();

		s_ad.show();

		_500m.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				makeMenuSurroundAP(0.00446);// 500미터
				s_ad.dismiss();
			}
		});
		_1km.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				makeMenuSurroundAP(0.00894);// 1km
				s_ad.dismiss();
			}
		});

		_5km.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				makeMenuSurroundAP(0.045); // 5km
				s_ad.dismiss();
			}
		});

		_10km.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				makeMenuSurroundAP(0.0901); // 10km
				s_ad.dismiss();
			}
		});
	}

	/**
	 * interval is a half-width in degrees, applied equally to latitude and longitude around the
	 * current fix.
	 */
	private void makeMenuSurroundAP(double interval) {
		// Cleared first so entries from an earlier search do not stay in the list the adapter
		// shows.
		surroundAPList.clear();
		int i;

		if (mLocation.getMyLocation() == null) {
			Toast.makeText(this, R.string.do_not_find_gps, Toast.LENGTH_SHORT)
					.show();
		} else {
			// E6 integer to degrees: 37566000 / 1e6 = 37.566.
			Double geoLat = (double) mLocation.getMyLocation().getLatitudeE6() / 1e6;
			Double geoLong = (double) mLocation.getMyLocation().getLongitudeE6() / 1e6;
			Log.e(String.valueOf(geoLat), String.valueOf(geoLong));

			// The box is the fix plus and minus interval on both axes. With 0.00446 at latitude
			// 37.566, the latitude bounds are 37.56154 and 37.57046.
			surroundAPCursor = myDbHelper
					.fetchGPS(String.valueOf(geoLat.doubleValue() - interval),	// start
							String.valueOf(geoLat.doubleValue() + interval),
							String.valueOf(geoLong.doubleValue() - interval), 	// end
							String.valueOf(geoLong.doubleValue() + interval));
			// startManagingCursor ties this cursor to the activity lifecycle, which is why it is
			// not closed here; the click handler still needs it.
			startManagingCursor(surroundAPCursor);

			if (surroundAPCursor.getCount() == 0) {
				Toast.makeText(this, R.string.do_not_find_wifi,
						Toast.LENGTH_SHORT).show();
			} else {
				surroundAPCursor.moveToFirst();

				String distance_temp[] = new String [surroundAPCursor.getCount()];
				// distanceBetween writes the distance in meters into results[0] and may fill
				// bearings into the later slots, hence three elements.
				float results[] = new float[3];
				String temp;

				for (i = 0; i < surroundAPCursor.getCount(); i++) {
					Location.distanceBetween(geoLat, geoLong, Double
							.parseDouble(surroundAPCursor.getString(surroundAPCursor
									.getColumnIndex("aiLocX"))), Double
							.parseDouble(surroundAPCursor.getString(surroundAPCursor
									.getColumnIndex("aiLocY"))), results);
					// distance in km
					temp = String.format("%.1f", results[0] * 0.001);

					// A distance of 1234 meters becomes "1.2" after the km conversion and the
					// one-decimal format. The SSID and mode come from the same cursor row.
					surroundAPList.add(new SurroundAP(surroundAPCursor.getString(surroundAPCursor
							.getColumnIndex("aiSSID")),surroundAPCursor.getString(surroundAPCursor
									.getColumnIndex("aiMode")), temp));
					surroundAPCursor.moveToNext();
				}
				
				Context mContext = getApplicationContext();
				LayoutInflater inflater_surroundaplist = (LayoutInflater) mContext
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout_surroundap = inflater_surroundaplist.inflate(
						R.layout.surroundaplist,
						(ViewGroup) findViewById(R.id.surroundaplist));

				AlertDialog.Builder surroundaplist_Dialog;
				surroundaplist_Dialog = new AlertDialog.Builder(this);
				surroundaplist_Dialog.setTitle(R.string.selection_wifi);
				surroundaplist_Dialog.setView(layout_surroundap);

				// Surrounding AP list
				ListView dialogListView = (ListView) layout_surroundap
						.findViewById(R.id.surroundaplist_view);
				SurroundAPListAdapter mySurroundAPListAdapter = new SurroundAPListAdapter(
						this, R.layout.surroundaplistrow, surroundAPList);
				// Clicks go to mItemOnClick, which reads the cursor field at the clicked position.
				dialogListView.setAdapter(mySurroundAPListAdapter);
				dialogListView.setOnItemClickListener(mItemOnClick);

				surroundaplist_Dialog.setNegativeButton(R.string.cancel, null);
				surround_ap_list = surroundaplist_Dialog.create();
				surround_ap_list.show();
			}
		}
	}

	private AdapterView.OnItemClickListener mItemOnClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			surround_ap_list.dismiss();

			// Positions match cursor rows because makeMenuSurroundAP added one list entry per row
			// in cursor order.
			surroundAPCursor.moveToPosition(position);

			// Degrees go back to E6 integers: 37.566 * 1E6 gives 37566000, which intValue
			// truncates.
			Double geoLat2 = Double.parseDouble(surroundAPCursor
					.getString(surroundAPCursor.getColumnIndex("aiLocX"))) * 1E6;
			Double geoLong2 = Double.parseDouble(surroundAPCursor
					.getString(surroundAPCursor.getColumnIndex("aiLocY"))) * 1E6;

			GeoPoint gPoint = new GeoPoint(geoLat2.intValue(), geoLong2.intValue());

			mc.setCenter(gPoint);
			mc.animateTo(gPoint);
			mc.setZoom(18);

			// Empties wifiInformation so the overlay shows only the chosen AP.
			wifiicon.clear();

			Log.e("", "overlays add");
			List<Overlay> overlays = mapView.getOverlays();
			// Added only when absent, so repeated picks do not stack copies of the overlay.
			if (!overlays.contains(wifiicon))
				overlays.add(wifiicon);

			wifiInformation
					.add(new WifiInformation(surroundAPCursor
							.getString(surroundAPCursor.getColumnIndex("aiLocX")),
							surroundAPCursor
									.getString(surroundAPCursor.getColumnIndex("aiLocY")),
							surroundAPCursor
									.getString(surroundAPCursor.getColumnIndex("aiSSID")),
							surroundAPCursor
									.getString(surroundAPCursor.getColumnIndex("aiBSSID")),
							surroundAPCursor
									.getString(surroundAPCursor.getColumnIndex("aiMode")),
							surroundAPCursor
									.getInt(surroundAPCursor.getColumnIndex("height")),
							surroundAPCursor.getInt(surroundAPCursor.getColumnIndex("usecount")),
							surroundAPCursor.getString(surroundAPCursor.getColumnIndex("aiKey")),
							surroundAPCursor.getString(surroundAPCursor.getColumnIndex("UsrMacAddr"))));
			
			// populate must run after the list change and before the tap below, which hit-tests
			// the overlay's items.
			wifiicon.wifiDisplay();

			// ItemizedOverlay.onTap(GeoPoint, MapView) hit-tests the markers at that point. When
			// the new marker is hit it calls onTap(int), which opens the detail dialog.
			wifiicon.onTap(gPoint, mapView);

		}
	};

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		Log.e("zoomin", "zoomin");
		// zoomIn returns false when the map is already at its deepest level.
		if (!mc.zoomIn()) {
			Toast.makeText(this, R.string.no_zoomlevel, Toast.LENGTH_SHORT)
					.show();
		}
		// get_zoom is static and is updated only here.
		get_zoom = mapView.getZoomLevel();
		Log.e("ZOOM", Integer.toString(get_zoom));

		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	class MyLocationOverlay2 extends MyLocationOverlay {

		public MyLocationOverlay2(Context context, MapView mapView) {

			super(context, mapView);
		}

		/**
		 * Tapping the user's own position marker only shows a toast naming the current location.
		 */
		protected boolean dispatchTap() {

			Toast.makeText(WiFiMap.this, R.string.current_location,
					Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	private boolean isLight = true;
	Projection projection;

	/**
	 * ItemizedOverlay over the wifiInformation entries. populate calls size and then createItem
	 * for each index to build markers, and onTap(int) answers a tap by that same index.
	 */
	class wifiOverlay extends ItemizedOverlay<OverlayItem> {
		@SuppressWarnings("deprecation")
		public wifiOverlay(Drawable defaultMarker) {
			super(defaultMarker);
			// boundCenterBottom resets each drawable's bounds so its bottom center sits on the
			// item's point. This replaces the setBounds done in onCreate for all three markers.
			boundCenterBottom(defaultMarker);
			boundCenterBottom(openwifi);
			boundCenterBottom(freewifi);
			boundCenterBottom(clustering_icon); // clustering
			// Stored in the outer field; getCurrentmappostion uses it to turn screen pixels into
			// map points for queryAP.
			projection = mapView.getProjection();
		}

		public void wifiDisplay() {
			populate();
			mapView.invalidate();
		}

		@Override
		public int size() {
			return wifiInformation != null ? wifiInformation.size() : 0;
		}

		@Override
		protected OverlayItem createItem(int i) {

			OverlayItem item = null;
			if (wifiInformation != null) {
				// Coordinates stored as degree strings become E6 integers, e.g. "37.566" gives
				// 37566000.
				item = new OverlayItem(new GeoPoint(
						(int) (Double.parseDouble(wifiInformation.get(i)
								.getLatitude()) * 1E6),
						(int) (Double.parseDouble(wifiInformation.get(i)
								.getLongitude()) * 1E6)), "SSID", "BSSID");

				// Mode "open" gets freewifi and "clustering" (the group markers) gets
				// clustering_icon. Any other mode reaches one of the inner branches, each of which
				// sets openwifi.
				if (wifiInformation.get(i).getEncryption().equalsIgnoreCase("open")) {
					item.setMarker(freewifi);
				} else if (wifiInformation.get(i).getEncryption()
						.equalsIgnoreCase("clustering")) { // clustering
					item.setMarker(clustering_icon); // clustering icon
				} else {
					int usecount = wifiInformation.get(i).getUsecount();

					if (wifiInformation.get(i).getKey().equalsIgnoreCase("0") &&
							!wifiInformation.get(i).getEncryption().equalsIgnoreCase("EAP")) {
						item.setMarker(openwifi);
					} else if (usecount == -1) {
						item.setMarker(openwifi);
					} else {
						if (wifiInformation.get(i).getUsrMacAddr()
								.equalsIgnoreCase(getMyMac())) {
							item.setMarker(openwifi);
						} else {
							item.setMarker(openwifi);
						}
					}
				}
			}
			return item;
		}

		/**
		 * index is the same wifiInformation position that createItem used, so the dialog reads the
		 * tapped entry directly.
		 */
		public boolean onTap(int index) {
			final View layout;

			// pop-up to display WiFi information layout
			LayoutInflater inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.details_wifi_dialog,
					(ViewGroup) findViewById(R.id.layout_root));

			AlertDialog.Builder aDialog = new AlertDialog.Builder(WiFiMap.this);
			aDialog.setIcon(android.R.drawable.ic_dialog_info);

			aDialog.setView(layout);
			aDialog.setTitle("WiFi Info");

			TextView tv = (TextView) layout.findViewById(R.id.wifiownerid);
			// The owner id view and the request button are hidden for every entry.
			tv.setVisibility(View.GONE);

			Button button1 = (Button) layout.findViewById(R.id.requestwifi);
			button1.setVisibility(View.GONE);

			// ACKNOWLEDGE the detailed WiFi information
			if (wifiInformation.get(index).getSSID()
					.equalsIgnoreCase("WiFi Group")) {
				aDialog.setTitle("WiFi Group");

				tv = (TextView) layout.findViewById(R.id.wifissid);
				tv.setText("WiFi Group");
				tv = (TextView) layout.findViewById(R.id.wifisecuritymode);
				tv.setText("please zoom in for more detailed information.");
			} else {
				tv = (TextView) layout.findViewById(R.id.wifissid);
				tv.setText("SSID : " + wifiInformation.get(index).getSSID());
				tv = (TextView) layout.findViewById(R.id.wifisecuritymode);
				tv.setText("Security : "
						+ wifiInformation.get(index).getEncryption());
			}

			aDialog.setNegativeButton("확인",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			AlertDialog adwifidetail;
			adwifidetail = aDialog.create();
			adwifidetail.show();
			return true;
		}

		public GeoPoint getCurrentmappostion(int x, int y) {
			return projection.fromPixels(x, y);
		}

		public void clear() {
			wifiInformation.clear();
			// The focus index is reset because the old one may point past the now empty list;
			// populate then rebuilds with zero items.
			setLastFocusedIndex(-1);
			populate();
		}
	}

	/**
	 * The refresh order matters. The list and overlays are emptied, both overlays are put back,
	 * queryAP refills wifiInformation for the visible area, and wifiDisplay populates and redraws.
	 */
	void displayWiFiOnMap(int classOfAP) {
		alertMessage.setVisibility(View.INVISIBLE);
		wifiicon.clear();
		overlays.clear();

		overlays.add(wifiicon);
		overlays_mylocation.add(mLocation);

		queryAP(classOfAP);
		wifiicon.wifiDisplay();
	}

	/**
	 * Compared in createItem with the UsrMacAddr stored for an AP.
	 */
	private String getMyMac() {
		WifiManager mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mainWifi.getConnectionInfo();
		return wifiInfo.getMacAddress();
	}

	/** Rows of the surrounding AP list: the map's marker icon, SSID, security and distance. */
	private class SurroundAPListAdapter extends ArrayAdapter<SurroundAP> {

		private ArrayList<SurroundAP> items;

		public SurroundAPListAdapter(Context context, int textViewResourceId, ArrayList<SurroundAP> items) {
			super(context, textViewResourceId, items);
			// Keeps the list passed in, so getView reads the entries makeMenuSurroundAP filled
			// into surroundAPList.
			this.items = items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = getLayoutInflater().inflate(R.layout.surroundaplistrow, null);
			SurroundAP p = items.get(position);

			ImageView icon = (ImageView) v.findViewById(R.id.ap_category_image);
			// Same icon rule as the map markers: open gets freewifi, any other mode gets openwifi.
			icon.setImageResource(p.getmSecurity().equalsIgnoreCase("open") ? R.drawable.freewifi : R.drawable.openwifi);
			((TextView) v.findViewById(R.id.toptext)).setText(p.getmSsid());
			((TextView) v.findViewById(R.id.bottomtext)).setText("보안모드 : " + p.getmSecurity() + "   거리 : " + p.getmDistance() + "km");
			return v;
		}
	}
}
