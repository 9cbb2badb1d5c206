/*
 * Holds one search result: a user id, a publication radius, an address, and a network's SSID and
 * BSSID. FriendRequestMap reads the getters to fill rows and the info dialog. There, a first-row
 * user id of "-1" or "0" is treated as a status rather than as a user.
 */
package ain.nearplus.wifihill;

public class FriendRequestMapContent {

	private String user_id;
	private int publicationRadius;
	private String ssid;
	private String bssid;
	private String address;

	/**
	 * The parameter order differs from the field order: address comes before bssid, and ssid comes
	 * last.
	 */
	public FriendRequestMapContent(String userId, int publicationRadius, String address, String bssid, String ssid) {
		super();
		this.user_id = userId;
		this.publicationRadius = publicationRadius;
		this.address = address;
		this.bssid = bssid;
		this.ssid = ssid;
	}
	
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String userId) {
		this.user_id = userId;
	}

	public int getPublicationRadius() {
		return publicationRadius;
	}

	public void setPublicationRadius(int publicationRadius) {
		this.publicationRadius = publicationRadius;
	}

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getBssid() {
		return bssid;
	}
	public void setBssid(String bssid) {
		this.bssid = bssid;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
}
