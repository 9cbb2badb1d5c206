/*
 * Handles C2DM broadcasts. A REGISTRATION intent gives a registration id; it is sent to the server
 * through ConnectionServer.Join and stored in the config file only when the server reports
 * success. A RECEIVE intent carries a "msg" extra. "DBChanged" re-sends Wi-Fi info and asks the
 * server for a DB update keyed by this device's MAC and the stored DB version. "Push1" and "Push2"
 * messages remove a BSSID from the local database. The database is opened read-write at the start
 * of every broadcast and closed at the end.
 */
package ain.nearplus.c2dm;

import ain.nearplus.wifihill.ConnectionServer;
import ain.nearplus.wifihill.DataBaseHelper;
import ain.nearplus.wifihill.RWConfFile;
import ain.nearplus.wifihill.SendWiFiInfoToServer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

public class C2dm_BroadcastReceiver extends BroadcastReceiver {
	/**
	 * Static, so the last registration id and message outlive a single receiver instance within
	 * the process.
	 */
	static String registration_id = null;
	static String c2dm_msg = "";
	private DataBaseHelper mDatabase;
	private RWConfFile mConf;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("c2dm", "broadcast receiver");
		// Both helpers are created fresh for each broadcast, and handleRegistration relies on
		// mConf having been set here first.
		mConf = new RWConfFile();
		mDatabase = new DataBaseHelper(context);
		mDatabase.openDataBaseReadWrite();
		
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			Log.e("c2dm", "registration");

			handleRegistration(context, intent);

		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			c2dm_msg = intent.getExtras().getString("msg");
			System.out.println("c2dm_msg======>" + c2dm_msg);
			if (c2dm_msg.equalsIgnoreCase("DBChanged")) {
				SendWiFiInfoToServer regWifiServer = new SendWiFiInfoToServer(context, mDatabase);
				regWifiServer.sendWiFiInfo();

				Log.e("DB_version", mConf.mDB_version);
				ConnectionServer connServer = new ConnectionServer(context);

				// Only a result of 1 counts as success; any other value shows the failure toast.
				int updateDBResult = connServer.updateDB(context, getMyMac(context), mConf.mDB_version);
				if (updateDBResult == 1) {
					Toast toast = Toast.makeText(context, "DB update 완료!\n", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 150);
					
					toast.show();
				} else {
					Toast toast = Toast.makeText(context, "DB update 실패\n", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 150);
					toast.show();
				}
			} else {
				// The first line is the command and the second the BSSID; e.g. "Push1\nAA:BB"
				// splits into ["Push1", "AA:BB"]. A limit of -1 keeps trailing empty strings.
				String[] msgTemp = c2dm_msg.split("\n", -1);
				if(msgTemp[0].equalsIgnoreCase("Push1")){					
					// Push1 deletes the BSSID whenever it is present in the local table.
					if(mDatabase.databaseTableCheck() != 0){
						Cursor wifiTemp = mDatabase.fetchBSSID(msgTemp[1]);

						if(wifiTemp.getCount() != 0){
							mDatabase.deleteBSSID(msgTemp[1]);
						}// else wifiTemp.getCount() == 0. 아무일도 하지 않는다.
						wifiTemp.close();
					}
				}else if(msgTemp[0].equalsIgnoreCase("Push2")){
					// Push2 deletes the entry only when its aiKey column is "0"; rows with any
					// other key are kept.
					if(mDatabase.databaseTableCheck() != 0){
						Cursor wifiTemp = mDatabase.fetchBSSID(msgTemp[1]);
						
						if(wifiTemp.getCount() != 0){
							// key 값이 0 이면 삭제
							if(wifiTemp.getString(wifiTemp.getColumnIndex("aiKey")).equalsIgnoreCase("0")){
								mDatabase.deleteBSSID(msgTemp[1]);
							}
						}
						wifiTemp.close();
					}
				}
				

			}
		}
		mDatabase.close();
	}

	private void handleRegistration(final Context context, Intent intent) {
		// Read before the error checks, so the static field is overwritten on every REGISTRATION
		// broadcast, including failed ones.
		registration_id = intent.getStringExtra("registration_id");

		// 레지스트레이션 아이디를 발급받는 등록 과정에서 문제가 발생했을 시 알려준다.
		if (intent.getStringExtra("error") != null) {
			Log.e("C2DM_REGISTRATION", ">>>>>Registration failed, should try again later.<<<<<");
		} else if (intent.getStringExtra("unregistered") != null) { // 이 앱의 모든 등록 정보를 제거했을 때
			Log.e("C2DM_REGISTRATION", ">>>>>unregistration done, new messages from the authorized sender will be rejected<<<<<");
		} else if (registration_id != null) {
			ConnectionServer connServer = new ConnectionServer(context);
			// 서버에 가입이 성공하면 레지스트레이션 키를 저장
			if (connServer.Join(registration_id) == 1) {
				mConf.ReadConfFile();
				mConf.ChangeRegistrationKey(registration_id);
			}

			Log.e("registration_id complete!!", ""); 
		}
	}

	/**
	 * Returns the Wi-Fi interface MAC from the current connection info, which updateDB uses to
	 * identify this device.
	 */
	private String getMyMac(Context ctx) {
		// get WiFi Mac
		WifiManager mainWifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mainWifi.getConnectionInfo();
		return wifiInfo.getMacAddress();
	}
}
