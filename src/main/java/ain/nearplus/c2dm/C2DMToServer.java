/*
 * Starts C2DM push registration. The constructor caches the device's Google account name, and
 * getRegistrationKeyPush sends a REGISTER intent to the registration service. The result arrives
 * later as a REGISTRATION broadcast.
 */
package ain.nearplus.c2dm;

import ain.nearplus.accountmanager.AccountManagerGoogle;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

public class C2DMToServer{
	String mAccount;
	Button msg_send;
	EditText msg_text;
	private Context mCtx;
	
	public C2DMToServer(Context ctx) {
		mCtx = ctx;
		AccountManagerGoogle account = new AccountManagerGoogle(ctx);
		mAccount = account.getAccountFromGoogle();		
	}
	
	public void getRegistrationKeyPush() {
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		// The "app" extra is a broadcast PendingIntent that identifies this application to the
		// registration service.
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(mCtx, 0,
				new Intent(), 0));
		Log.e("mAccount", mAccount);
		registrationIntent.putExtra("sender", "push-sender@example.com");
		mCtx.startService(registrationIntent);
	}
}
