/*
 * Uploads locally stored Wi-Fi access-point records to the server while the device is on Wi-Fi.
 * sendWiFiInfo reads the rows returned by fetchDBSync("-1"), and for each row it registers the AP
 * through ConnectionServer with the key passed through AESSecure.AESEncode using the BSSID. When
 * the server answers 1, it writes the row back through updateBSSID with today's date and the
 * Google account. Rows that fail are only logged, so they remain for a later call.
 */
package ain.nearplus.wifihill;

import ain.nearplus.accountmanager.AccountManagerGoogle;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

public class SendWiFiInfoToServer {

	private static Toast mToast;
	private Context ctx;
	
	/**
	 * It is assigned in the constructor, which loads or creates the config file as a side effect,
	 * and the shown methods never read it.
	 */
	private RWConfFile conf;
	private DataBaseHelper myDbHelper;
	
	/**
	 * Captured once when the object is built, so "today" reflects construction time rather than
	 * the time of each sendWiFiInfo call.
	 */
	private Calendar now = Calendar.getInstance();
	private NetworkInfo wifi ;
	

	public SendWiFiInfoToServer(Context _ctx, DataBaseHelper _dataBaseHelper) {
		this.ctx = _ctx;
		this.conf = new RWConfFile();
		this.myDbHelper = _dataBaseHelper;
	}
	
	public void sendWiFiInfo() {
		
		 // The year adds 1900 and the month adds 1 because Date counts from those bases. Parts are
		 // not zero-padded, so month index 2 gives "3" rather than "03".
		 String today = Integer.toString(now.getTime().getYear() + 1900) + "-" +
		 				Integer.toString(now.getTime().getMonth() + 1) + "-" +
		 				Integer.toString(now.getTime().getDate());
		
			   ConnectivityManager connMgr = 
		                 (ConnectivityManager) this.ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			   
			   wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			  
			   if(wifi.isConnected()){
				  Log.e("wifi","is connected");
				  
				  // Rows selected with "-1" are the candidates for upload; an empty or null result
				  // only logs and sends nothing.
				  Cursor unsynced_cursor = myDbHelper.fetchDBSync("-1");
				  
				  if((unsynced_cursor != null) && (unsynced_cursor.getCount() != 0))
				  {
					  Log.e("connectionreceiver","connectionreceiver else");
					  String ssid_v = null,bssid_v = null, pass_v = null, secu_v= null, 
     					     gps_x = null, gps_y = null, origin_gps_x = null, origin_gps_y = null,
     					     MyMac_v = null;
					  int height = 0;
					  unsynced_cursor.moveToFirst();
					  
					  // The loop runs from the first row until moveToNext returns false, so each
					  // row is sent once per call.
					  for (boolean temp = true; temp;) {
						  ssid_v = unsynced_cursor.getString(unsynced_cursor.getColumnIndex("aiSSID"));
						  bssid_v = unsynced_cursor.getString(unsynced_cursor.getColumnIndex("aiBSSID"));
						  pass_v = unsynced_cursor.getString(unsynced_cursor.getColumnIndex("aiKey"));
						  secu_v = unsynced_cursor.getString(unsynced_cursor.getColumnIndex("aiMode"));
						  origin_gps_x = unsynced_cursor.getString(unsynced_cursor.getColumnIndex("aiLocX"));
						  origin_gps_y = unsynced_cursor.getString(unsynced_cursor.getColumnIndex("aiLocY"));
						  
						  // Parsing and re-printing the stored coordinates sends them in Java's
						  // standard double text form, while origin_gps_x and origin_gps_y keep
						  // the raw text for the database update.
						  Double gps_x_temp = Double.parseDouble(origin_gps_x);
						  Double gps_y_temp = Double.parseDouble(origin_gps_y);
						  
						  gps_x = Double.toString(gps_x_temp.doubleValue());
						  gps_y = Double.toString(gps_y_temp.doubleValue());
						  
						  MyMac_v = unsynced_cursor.getString(unsynced_cursor.getColumnIndex("UsrMacAddr"));
						  height = unsynced_cursor.getInt(unsynced_cursor.getColumnIndex("height"));
						  
						  ConnectionServer connServer = new ConnectionServer(this.ctx);
							// Stays 0 when the request throws, and any value other than 1 counts
							// as a failure.
							int APRequestResult = 0;

							try {
								// Quotes are stripped from the SSID, and the key is encoded with
								// the BSSID before it leaves the device.
								APRequestResult = connServer.regAPrequest(replaceChar(ssid_v),
										bssid_v, secu_v,
										AESSecure.AESEncode(pass_v, bssid_v),
										gps_x, gps_y,
										MyMac_v, String.valueOf(height));
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Only a result of 1 marks the row in the local database. The update
							// passes 0, today's date and -1 along with the original field values.
							if(APRequestResult ==1){
  					    		AccountManagerGoogle account = new AccountManagerGoogle(ctx);
								Log.e("DB update is", Boolean.toString(myDbHelper
										.updateBSSID(ssid_v, bssid_v, secu_v,
													pass_v, origin_gps_x,
													origin_gps_y, MyMac_v, 0,
													height, today, -1,
													account.getAccountFromGoogle())));
							}else{
								Log.e("AP registration","registration is fail");
							}
						 temp = unsynced_cursor.moveToNext();
					  }
			 
				  }else{
					   Log.e("not AP for registration","not AP for registration");
				  }
				 // Closes the cursor on both the empty and the non-empty path.
				 if(unsynced_cursor != null) unsynced_cursor.close();
			  }
			  else
			  {
				  Log.e("wifi","is not connected");
			  }
	}
	

	/**
	 * Removes every double quote, so "\"home\"" becomes "home"; strings without quotes are
	 * returned unchanged.
	 */
	private String replaceChar(String temp) {
		if (temp.contains("\"")) {
			return temp.replace("\"", "");
		}
		return temp;
	}
	
	private void makeToast(String msg)
	{
		 mToast = Toast.makeText(ctx,msg,Toast.LENGTH_SHORT);
	     mToast.show();
	}

}
