/*
 * Screen that asks the server for the user's password and shows it. A click shows a cancellable
 * progress dialog, then a worker thread calls ConnectionServer.findPassword so the request runs
 * off the UI thread. When it returns, MessageBox.dismissProgress closes the dialog, and its
 * dismiss listener hides the button and fills mPasswordText with the password.
 */
package ain.nearplus.wifihill;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 사용자 패스워드 찾기 Activity 입니다. 서버에서 패스워드를 받아 화면에 표시합니다.
 * 
 */
public class FindPassword extends Activity {
	private TextView mPasswordText;
	/**
	 * A field because both the cancel button and the worker thread dismiss the same dialog; each
	 * click replaces it with a new instance.
	 */
	private ProgressDialog myProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword);
		setTitle(R.string.menu11_title);

		final Button findPassword = (Button) findViewById(R.id.findpassword_button);
		mPasswordText = (TextView) findViewById(R.id.password_textview);

		findPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myProgressDialog = new ProgressDialog(FindPassword.this);
				myProgressDialog.setMessage(getResources().getString(
						R.string.requesting_password));
				myProgressDialog.setButton(getResources().getString(
						R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Action for 'Cancel' Button
						myProgressDialog.dismiss();
					}
				});
				myProgressDialog.show();
				new Thread(new Runnable() {
					public void run() {
						ConnectionServer connServer = new ConnectionServer(
								FindPassword.this);
						// final so the dismiss listener below can capture it.
						final String password = connServer.findPassword();

						// 종료 후 실행되는 작업
						MessageBox.dismissProgress(FindPassword.this, myProgressDialog, new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								findPassword.setVisibility(View.INVISIBLE);
								// The password is passed as the format argument of the
								// notify_password string resource.
								mPasswordText.setText(getResources()
										.getString(R.string.notify_password, password));
							}
						});
					}
				}).start();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
