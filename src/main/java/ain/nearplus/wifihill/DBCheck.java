/*
 * Startup check that decides whether the app's database is usable before opening TabMain. A
 * checkDataBase result other than 1 counts as a missing database and shows an install dialog; a
 * result of 1 with no tables found by isDBOK shows a reinstall dialog; otherwise TabMain opens at
 * once. Both dialogs' OK buttons run the same getWritableDatabase then copyDataBase sequence, and
 * this activity finishes on every path. mCheckDB is shared by onCreate and the dialog callbacks
 * and is closed in onDestroy.
 */
package ain.nearplus.wifihill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;

/**
 * WifiHill 데이터베이스 체크 Activity 입니다. 정상이 아닐 경우 재설치를 유도합니다.
 * 
 */
public class DBCheck extends Activity {
	private DataBaseHelper mCheckDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCheckDB = new DataBaseHelper(DBCheck.this);

		// 데이터베이스 체크 로직 시작
		if (mCheckDB.checkDataBase() != 1) {
			AlertDialog.Builder aDialog = new AlertDialog.Builder(DBCheck.this);
			aDialog.setIcon(android.R.drawable.ic_dialog_alert);
			aDialog.setMessage(R.string.db_install_message);
			aDialog.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Runs before copyDataBase; TabMain is started only if the copy throws
							// no IOException.
							mCheckDB.getWritableDatabase();
							try {
								mCheckDB.copyDataBase();

								Intent intent = new Intent(DBCheck.this,
										TabMain.class);
								startActivity(intent);
								finish();
							} catch (IOException e) {
								e.printStackTrace();
							}
							finish();
						}
					});
			aDialog.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			AlertDialog server_not_connect = aDialog.create();
			server_not_connect.show();
		}
		// 데이터베이스가 비정상적으로 설치된 경우
		else if (isDBOK() != true) {
			AlertDialog.Builder aDialog = new AlertDialog.Builder(DBCheck.this);
			aDialog.setIcon(android.R.drawable.ic_dialog_alert);
			aDialog.setMessage(R.string.unnormal_install_message);
			aDialog.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mCheckDB.getWritableDatabase();
							try {
								mCheckDB.copyDataBase();

								Intent intent = new Intent(DBCheck.this,
										TabMain.class);
								startActivity(intent);
								finish();
							} catch (IOException e) {
								e.printStackTrace();
							}
							finish();

						}
					});
			aDialog.setNegativeButton(R.string.exit,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			AlertDialog databaseNotExist = aDialog.create();
			databaseNotExist.show();
		}
		// 데이터베이스가 정상
		else {
			Intent intent = new Intent(DBCheck.this, TabMain.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared helper, since the dialog callbacks may have opened it.
		mCheckDB.close();
	}

	/**
	 * Uses a separate helper so mCheckDB's state is untouched, and closes it on every path. It
	 * returns true only when checkDataBase is 1 and databaseTableCheck is not 0; for example 1 and
	 * 3 give true, 1 and 0 give false.
	 */
	private boolean isDBOK() {
		boolean check = false;
		DataBaseHelper checkDB = new DataBaseHelper(DBCheck.this);

		if (checkDB.checkDataBase() != 1) {
			check = false;
			checkDB.close();
		} else {
			checkDB.openDataBaseReadWrite();
			if (checkDB.databaseTableCheck() == 0) {
				check = false;
				checkDB.close();
			} else {
				check = true;
				checkDB.close();
			}
		}

		return check;
	}
}
