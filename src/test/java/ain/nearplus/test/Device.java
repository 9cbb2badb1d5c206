package ain.nearplus.test;

import static org.robolectric.Shadows.shadowOf;

import ain.nearplus.wifihill.DataBaseHelper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import mobilequery.MobileQueryServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Sets the host up as the phone would be: device folder, account, Wi-Fi, network and location. */
public class Device {
	public static final String FOLDER = "/data/data/ain.nearplus.wifihill/";
	public static final String MAC = "00:11:22:33:44:55";

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Empties the device folder: no conf file and no database. */
	public static void clean() {
		new File(FOLDER + "databases").mkdirs();
		for (String name : new String[] { "DBversion.conf", "ServerNotification.conf", "ServiceTerms.conf",
				"SecureKey.conf", "databases/" + DataBaseHelper.DB_NAME }) {
			new File(FOLDER + name).delete();
		}
	}

	/** A clean folder with the bundled database installed by the app's own copy. */
	public static DataBaseHelper install() throws Exception {
		clean();
		DataBaseHelper db = new DataBaseHelper(context());
		db.copyDataBase();
		db.openDataBaseReadWrite();
		return db;
	}

	/** The stored text of that column in the AP's row, or null when no row has that BSSID. */
	public static String stored(String bssid, String column) {
		DataBaseHelper db = new DataBaseHelper(context());
		db.openDataBaseReadOnly();
		Cursor row = db.fetchBSSID(bssid);
		String value = row.getCount() == 0 ? null : row.getString(row.getColumnIndex(column));
		row.close();
		db.close();
		return value;
	}

	public static void account(String name) {
		shadowOf(AccountManager.get(context())).addAccount(new Account(name, "com.google"));
	}

	/** Connected to the given AP over Wi-Fi, which is also the active network. */
	public static void wifi(String ssid, String bssid) {
		WifiManager wifiManager = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setMacAddress(MAC);
		shadowOf(wifiManager).setConnectionInfo(info);
		network(true);
	}

	/** With true, Wi-Fi is connected and active; with false, no network at all. */
	public static void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, connected,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
	}

	/** Starts the backend stand-in on 127.0.0.1 and points the app at it. */
	public static MobileQueryServer backend() {
		MobileQueryServer server = MobileQueryServer.start(0);
		System.setProperty("wifihill.server", server.baseUrl());
		return server;
	}

	/** A hotspot's login page answering every request in place of the server, as before signing in. */
	public static HttpServer portal() throws IOException {
		HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		portal.createContext("/", exchange -> {
			byte[] page = "<html><body>Sign in to use this Wi-Fi<br></body></html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		portal.start();
		System.setProperty("wifihill.server", "http://127.0.0.1:" + portal.getAddress().getPort() + "/mobilequery");
		return portal;
	}

	/** Runs the main looper until the progress dialog is gone and its listener has run. */
	public static void settle() throws InterruptedException {
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return !(d instanceof ProgressDialog) || !d.isShowing();
		});
	}

	/** Presses Cancel on the progress dialog of the app's request; hold the stand-in to keep it unanswered. */
	public static void cancelProgress() {
		shadowOf(Looper.getMainLooper()).idle();
		((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a button of the latest dialog, lets the app's work finish and returns the new dialog's title. */
	public static CharSequence press(int which) throws InterruptedException {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		settle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
	}

	/** Runs the main looper until the app's worker threads have done what the condition waits for. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void location(double latitude, double longitude) {
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}
}
