package ain.nearplus.wifihill;

import ain.nearplus.wifiregister.APRegistrationMapView;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;

/**
 * 내 WiFi의 위치를 지도에서 골라 서버와 단말기 DB에서 수정하거나, 서버와 단말기 DB에서 삭제합니다.
 * action "ain.nearplus.wifihill.action.MY_WIFI_SETTING"으로 APInformation을 받아 시작됩니다.
 */
public class MyWiFiSetting extends MapActivity implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener {
	private APInformation mMyWifi;
	private APRegistrationMapView mMap;
	private ProgressDialog myProgressDialog = null;

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myapsetting);

		mMyWifi = getIntent().getParcelableExtra("ain.nearplus.wifihill.wifi.connecter.extra.MYWIFI");
		((TextView) findViewById(R.id.ssid)).setText("SSID : " + mMyWifi.getSsid());

		// 저장된 위치(gps_x 위도, gps_y 경도)를 지도 가운데에 둔다.
		mMap = (APRegistrationMapView) findViewById(R.id.mapView);
		mMap.getController().setZoom(17);
		mMap.getController().setCenter(new GeoPoint((int) (Double.parseDouble(mMyWifi.getGps_x()) * 1e6),
				(int) (Double.parseDouble(mMyWifi.getGps_y()) * 1e6)));

		findViewById(R.id.updatemylocation).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 손가락을 뗄 때 지도 가운데가 새 위치가 된다. 아직 고르지 않았으면 안내만 한다.
				final String latitude = mMap.getLatitudeOfRegistration();
				final String longitude = mMap.getLongitudeOfRegistration();
				if (latitude == null) {
					Toast.makeText(MyWiFiSetting.this, R.string.choice_registration_location, Toast.LENGTH_SHORT).show();
					return;
				}
				confirm(getString(R.string.modify_location_of_wifi) + "\n위도 : " + latitude + "\n경도 : " + longitude,
						latitude, longitude);
			}
		});

		findViewById(R.id.deleteWifi).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirm(getString(R.string.delete_wifi), null, null);
			}
		});
	}

	/**
	 * 확인을 받은 뒤 서버에 요청한다. latitude가 null이면 삭제, 아니면 위치 수정이다.
	 */
	private void confirm(String message, final String latitude, final String longitude) {
		AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
		aDialog.setMessage(message);
		aDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				request(latitude, longitude);
			}
		});
		aDialog.setNegativeButton(R.string.cancel, null);
		aDialog.create().show();
	}

	private void request(final String latitude, final String longitude) {
		myProgressDialog = new ProgressDialog(this);
		myProgressDialog.setMessage("서버와 통신 중...");
		myProgressDialog.show();

		new Thread(new Runnable() {
			public void run() {
				ConnectionServer connServer = new ConnectionServer(MyWiFiSetting.this);
				final int result = latitude == null ? connServer.deleteMyWifi(mMyWifi.getBssid())
						: connServer.updateWifiLocation(mMyWifi.getSsid(), mMyWifi.getBssid(), mMyWifi.getSecureMode(),
								mMyWifi.getKey(), latitude, longitude, mMyWifi.getHeight());

				// 결과 처리는 progress dialog가 닫힐 때 UI 스레드로 넘어간다.
				MessageBox.dismissProgress(MyWiFiSetting.this, myProgressDialog, new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						AlertDialog.Builder aDialog = new AlertDialog.Builder(MyWiFiSetting.this);
						if (result == 1) {
							DataBaseHelper myDbHelper = new DataBaseHelper(MyWiFiSetting.this);
							myDbHelper.openDataBaseReadWrite();
							if (latitude == null) {
								myDbHelper.deleteBSSID(mMyWifi.getBssid());
								aDialog.setTitle(R.string.delete_wifi_complete);
								aDialog.setMessage(R.string.delete_complete_message);
							} else {
								myDbHelper.updateGPSOfBSSID(mMyWifi.getBssid(), latitude, longitude);
								aDialog.setMessage(R.string.update_complete_message);
							}
							myDbHelper.close();
						} else if (result == 0) {
							aDialog.setMessage(R.string.do_not_connect_network);
						} else {
							aDialog.setMessage(R.string.server_error);
						}
						aDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						aDialog.create().show();
					}
				});
			}
		}).start();
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return mMap.getController().zoomIn();
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
