/*
 * Finds the name of the first device account whose type is "com.google", ignoring case, through
 * the Android AccountManager.
 */
package ain.nearplus.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class AccountManagerGoogle {
	private Context mCtx;

	public AccountManagerGoogle(Context ctx) {
		mCtx = ctx;
	}

	public String getAccountFromGoogle() {
		// Stays empty when no account matches, so callers get "" rather than null.
		String googleID = "";
		Account[] gaccounts = AccountManager.get(mCtx).getAccounts();
		for (Account account : gaccounts) {
			if (account.type.equalsIgnoreCase("com.google")) {
				googleID = account.name;
				break;
			}
		}
		return googleID;
	}
}
