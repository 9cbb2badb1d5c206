/*
 * Holds an access point's SSID, security and distance as strings, set once in the constructor and
 * read through getters.
 */
package ain.nearplus.wifihill;

public class SurroundAP {

	private String mSsid;
	private String mSecurity;
	private String mDistance;

	public SurroundAP(String mSsid, String mSecurity, String mDistance) {
		super();
		this.mSsid = mSsid;
		this.mSecurity = mSecurity;
		this.mDistance = mDistance;
	}

	public String getmSsid() {
		return mSsid;
	}

	public String getmSecurity() {
		return mSecurity;
	}

	public String getmDistance() {
		return mDistance;
	}
}
