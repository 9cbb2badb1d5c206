/*
 * Background service that runs one sync per start on a worker thread. The thread sends the device
 * MAC and conf.mDB_version to ConnectionServer.updateDB, and may try Join with the registration
 * key. It then messages mThreadHandler, which clears the busy flag, stops the service and shows a
 * toast.
 */
package ain.nearplus.wifihill;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

public class UpdateDataBase extends Service {
	RWConfFile conf;
	/**
	 * True while a sync thread runs. Starts arriving meanwhile do nothing.
	 */
	boolean mServerTr = false;

	@Override
	public void onCreate() {
		Log.e("service is", "on create");
		conf = new RWConfFile();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.e("onCreate", "UpdateDataBase");
		if (mServerTr == false) {
			Thread dbUpdate = new Thread() {
				public void run() {
					WifiManager mainWifi = (WifiManager) getSystemService(WIFI_SERVICE);
					WifiInfo wifiInfo = mainWifi.getConnectionInfo();
					ConnectionServer connServer = new ConnectionServer(UpdateDataBase.this);
					connServer.updateDB(UpdateDataBase.this, wifiInfo.getMacAddress(), conf.mDB_version);
					
					// Because of the && short-circuit, Join is tried only while mRememberedID is
					// empty. ChangeRememberId runs only when that Join does not return 1.
					if(conf.mRememberedID.equalsIgnoreCase("") && connServer.Join(conf.mRegistrationKey) != 1)
					{
						conf.ChangeRememberId("", "");
					}

					mThreadHandler.sendEmptyMessage(0);
				}
			};
			// The flag is set before the thread starts, so a quick second start cannot launch
			// another sync.
			mServerTr = true;
			dbUpdate.start();
		}
	}

	/**
	 * The handler is created with the service instance, so handleMessage runs on the main thread,
	 * where the toast can be shown.
	 */
	public Handler mThreadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mServerTr = false;
			// The service stops once its sync is done, so a start meanwhile finds the flag set.
			stopSelf();
			Log.e("complete", "UpdateDataBase");
			Toast.makeText(UpdateDataBase.this, R.string.complete_update_data,Toast.LENGTH_LONG).show();
		}
	};
};
