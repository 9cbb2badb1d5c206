/*
 * Holds one friend-list row as the server returned it: the user id, sign-up date, registered AP
 * count and Wi-Fi address text as strings, plus an integer relationship state.
 */
package ain.nearplus.wifihill;

public class FriendListContent {
	private String user_id; //사용자 아이디
	private String sign_up_date; //가입일자
	private int state; // 0 : 나에게 친구요청 보낸 사용자, 1 : 정식 친구, 2 : 내가 친구 요청한 사용자
	private String numberOfUserAP;
	/**
	 * Newline-separated lines of tab-separated fields; FriendList shows the second field of each
	 * line and passes the whole line on.
	 */
	private String wifiAddress;
	
	public FriendListContent(String userId, String signUpDate, String numberofUserAP
			,String wifiaddress, int state){
		user_id = userId;
		sign_up_date = signUpDate;
		numberOfUserAP = numberofUserAP;
		wifiAddress = wifiaddress;
		this.state = state;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String userId) {
		user_id = userId;
	}

	public String getSign_up_date() {
		return sign_up_date;
	}

	public void setSign_up_date(String signUpDate) {
		sign_up_date = signUpDate;
	}
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	public String getNumberOfUserAP() {
		return numberOfUserAP;
	}

	public void setNumberOfUserAP(String numberOfUserAP) {
		this.numberOfUserAP = numberOfUserAP;
	}

	public String getWifiAddress() {
		return wifiAddress;
	}

	public void setWifiAddress(String wifiAddress) {
		this.wifiAddress = wifiAddress;
	}
}
