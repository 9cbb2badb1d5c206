/*
 * Immutable record linking a BSSID to a requesting user, a signup date and a DB_sync value; fields
 * are set only by the constructor and exposed through getters.
 */
package ain.nearplus.wifihill;

public class APUseList {

	private String bssid;

	private String requestUser;

	private String signupdate;

	private int DB_sync;
	
	public APUseList(String bssid, String requestUser, String signupdate,
			int DB_sync) {
		super();
		this.bssid = bssid;
		this.requestUser = requestUser;
		this.signupdate = signupdate;
		this.DB_sync = DB_sync;
	}

	public String getBssid() {
		return bssid;
	}

	public String getRequestUser() {
		return requestUser;
	}

	public String getSignupdate() {
		return signupdate;
	}

	public int getDB_sync() {
		return DB_sync;
	}
}
