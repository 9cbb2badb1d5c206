/*
 * Plain holder for five strings, user_id, aiBSSID, maintitle, advertisement and autoAccept, which
 * the constructor sets in one call and each setter and getter writes or reads one at a time.
 */
package ain.nearplus.wifihill;

public class manageWiFiInfo {

	private String user_id;
	private String aiBSSID;
	private String maintitle;
	private String advertisement;
	private String autoAccept;
	
	
	/**
	 * Arguments are stored exactly as passed, with no null, empty or format checks, in the same
	 * order as the fields.
	 */
	public manageWiFiInfo(String user_id, String aiBSSID, String maintitle,
			String advertisement, String autoAccept) {
		this.user_id = user_id;
		this.aiBSSID = aiBSSID;
		this.maintitle = maintitle;
		this.advertisement = advertisement;
		this.autoAccept = autoAccept;
	}
	
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setAiBSSID(String aiBSSID) {
		this.aiBSSID = aiBSSID;
	}
	public void setMaintitle(String maintitle) {
		this.maintitle = maintitle;
	}
	public void setAdvertisement(String advertisement) {
		this.advertisement = advertisement;
	}
	public void setAutoAccept(String autoAccept) {
		this.autoAccept = autoAccept;
	}
	
	public String getUser_id(){
		return user_id;
	}
	public String getAiBSSID() {
		return aiBSSID;
	}
	public String getMaintitle() {
		return maintitle;
	}
	public String getAdvertisement() {
		return advertisement;
	}
	public String getAutoAccept() {
		return autoAccept;
	}
	
	
	
}
