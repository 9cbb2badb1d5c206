/*
 * Gate screen in front of DBCheck: the button compares the typed text with a fixed string and, on
 * a match, opens DBCheck and finishes itself. On a mismatch it shows a toast and stays on screen,
 * so the user can retry.
 */
package ain.nearplus.wifihill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class CloseBetaService extends Activity {

	Button confirmbtn;
	EditText confirmpw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.closebetaservice);

		confirmbtn = (Button) findViewById(R.id.betaservicebtn);
		confirmpw = (EditText) findViewById(R.id.betaservicepassword);

		confirmbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// equalsIgnoreCase ignores letter case only; the text is not trimmed, so a leading
				// or trailing space fails the match.
				if (confirmpw.getText().toString().equalsIgnoreCase("BETA_PASSWORD_PLACEHOLDER")) {
					//DB 체크 화면으로 이동
					Intent mIntent = new Intent(CloseBetaService.this, DBCheck.class);
					startActivity(mIntent);
					// Finishing removes this gate from the back stack, so pressing back in DBCheck
					// does not return here.
					finish();
				}
				else
				{
					//비밀번호 틀렸을 경우
					Toast.makeText(CloseBetaService.this, "비밀번호가 올바르지 않습니다.", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
