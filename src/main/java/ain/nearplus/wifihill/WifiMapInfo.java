/*
 * Shows one access point on a map. The first tab-separated field of the "wifiinfo" extra is taken
 * as the BSSID. A worker thread asks ConnectionServer.getWifiLocationInfo for that BSSID while a
 * progress dialog shows. When the dialog closes, the result is checked. A BSSID of "0" gives a
 * network-error dialog. A null result gives a message box. "-1" gives a not-found dialog. The
 * first and third dialogs finish the activity. Any other result centers the map on the returned
 * coordinates, pins a marker there and fills the SSID and security labels.
 */
package ain.nearplus.wifihill;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

public class WifiMapInfo extends MapActivity
{
	private TextView mSsid;
	private TextView mSecurity;
	
	private MapView mMap;
	private MapController mapControl;
	private String mBssid					=	"";
	/**
	 * Written by the worker thread and read in the dismiss listener.
	 */
	private APInformation apInfo;
	private ProgressDialog myProgressDialog = null;
	
	private MessageBox alert;
	@Override
	protected boolean isRouteDisplayed() { return false; }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_map_info);
		alert = new MessageBox(this);
		mSsid			=	(TextView)findViewById(R.id.wifi_map_ssid_text);
		mSecurity		=	(TextView)findViewById(R.id.wifi_map_security_text);
		
		// A limit of -1 keeps trailing empty fields. Only the first field is used, so text without
		// a tab becomes the BSSID in full.
		String[] temp 	= (getIntent().getExtras().getString("wifiinfo")).split("\t", -1);
		mBssid 			= temp[0];

		mMap				=	(MapView)findViewById(R.id.mapView);
		mapControl		=	mMap.getController();
		mapControl.setZoom(17);
		mMap.setSatellite(false);
		mMap.setBuiltInZoomControls(true);
		
		myProgressDialog = new ProgressDialog(this);
		myProgressDialog.setMessage("서버 정보 가져오는 중...");
		
		// The empty handler means Cancel only closes the dialog. The result below is still shown
		// when it arrives.
		myProgressDialog.setButton("취소", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		               
		    }
		});
		myProgressDialog.show();
		
		new Thread(new Runnable()
		{
			public void run()
			{	
				ConnectionServer connServer = new	ConnectionServer(WifiMapInfo.this);
				apInfo	=	connServer.getWifiLocationInfo(mBssid);
				
				// The result is handed to the main thread once the dialog closes, so that the view
				// and dialog work does not happen on this worker.
				MessageBox.dismissProgress(WifiMapInfo.this, myProgressDialog, new OnDismissListener()
				{
					public void onDismiss(DialogInterface dialog)
					{
						// The first test checks for null itself, so the order is safe: a null
						// result falls to the second branch before the "-1" test calls getBssid.
						if (apInfo != null && apInfo.getBssid().equalsIgnoreCase("0"))
						{
							AlertDialog.Builder aDialog = new AlertDialog.Builder(WifiMapInfo.this);
							aDialog.setMessage("네트워크 오류가 발생했습니다. 다시 시도하여 주십시오.");
							aDialog.setNegativeButton("확인", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									finish();
								}
							});

							AlertDialog server_not_connect = aDialog.create();
							server_not_connect.show();
						}
						else if (apInfo == null)
						{
							alert.show(WifiMapInfo.this, "서버 접속이 원활하지 않거나 DB 에러입니다.\n나중에 다시 시도해주세요");
						}
						else if(apInfo.getBssid().equalsIgnoreCase("-1"))
						{
							AlertDialog.Builder aDialog = new AlertDialog.Builder(WifiMapInfo.this);
							aDialog.setTitle("검색된 WiFi가 없습니다.");
							aDialog.setPositiveButton("확인",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which)
										{
											finish();
										}
							});
							AlertDialog mywifidetail = aDialog.create();
							mywifidetail.show();
						}					
						else
						{
							// getGps_x is used as latitude and getGps_y as longitude. Both are
							// converted to microdegrees and truncated for GeoPoint, so "37.5"
							// becomes 37500000.
							double aiLocX		=	Double.parseDouble(apInfo.getGps_x())*1e6;
							double aiLocY =	Double.parseDouble(apInfo.getGps_y())*1e6;
							GeoPoint pt = new GeoPoint((int) aiLocX, (int) aiLocY);
							mapControl.setCenter(pt);
							
							ImageView dest = new ImageView(WifiMapInfo.this);
							dest.setImageResource(R.drawable.wifi2);
							
							// Anchoring the marker's center to the geo point keeps it on the
							// access point's location as the map pans and zooms.
							MapView.LayoutParams lp = new MapView.LayoutParams(
								MapView.LayoutParams.WRAP_CONTENT,
								MapView.LayoutParams.WRAP_CONTENT,
								pt, MapView.LayoutParams.CENTER);
								
							mMap.addView(dest, lp);
							
							mSsid.setText("SSID : " + apInfo.getSsid());
							mSecurity.setText("보안모드 : " + apInfo.getSecureMode());
						}
					}
				});
			}
		}).start();
	}
}
