/*
 * Sends account, friend and Wi-Fi access-point requests to a remote HTTPS endpoint as GET query
 * strings, and turns the text or XML replies into result codes, list objects or local database
 * rows. The constructor decides once whether any request may reach the network. Every public
 * request method returns its offline value without sending anything when that check failed. Each
 * request appends a script path and parameters to HTTPS_SERVER_URL, calls HTTPS.DownloadHtml and
 * inspects the reply: a reply containing "connection fail" maps to 0, one containing "OK" maps to
 * 1, and other text maps to a negative code. XML replies go through getDocument and are read by
 * fixed child positions, and some replies also update RWConfFile, ServerNotificationConfFile or
 * the DataBaseHelper store.
 */
package ain.nearplus.wifihill;

import ain.nearplus.accountmanager.AccountManagerGoogle;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConnectionServer {
    
    /**
     * Base of every request URL. It is read from the system property "wifihill.server" when this
     * object is created, or falls back to the built-in default, and each request appends one of
     * the script paths below.
     */
    private final String HTTPS_SERVER_URL = System.getProperty("wifihill.server", "https://203.0.113.10/mobilequery");

	/**
	 * Shared query script whose request kind is chosen by the "type=" parameter (1, 12, 13, 14,
	 * 21, 22 and 34 are used below). Every path ends in "?" so that parameters can follow
	 * directly.
	 */
	private final static String inputQuery_URL = "/wifihill_query.php?";
	private final static String protocol15 = "/15_delete_wifi.php?";
	private final static String protocol19 = "/19_overlapping_delete_wifi.php?";
	private final static String protocol_find_password = "/find_password.php?";
	private final static String protocol_delete_member = "/delete_member.php?";
	private final static String protocol_approval_member = "/approval_member.php?";
	private final static String protocol_request_friend = "/request_friend.php?";
	private final static String protocol_friend_cancel = "/friend_cancel.php?";
	private final static String protocol6 = "/get_friendlist.php?";
	private final static String protocol11 = "/11_user_ap_list.php?";
	private final static String protocol18 = "/18_get_wifi_location_info.php?";
	private final static String protocol43 = "/43_db_update.php?";
	private final static String protocol_get_memberlist = "/get_memberlist.php?";
	private final static String protocol_request_userlist = "/request_user_list.php?";
    /**
     * Google account id sent as user_id, my_id, myself or registerID. If it is empty,
     * connectionstatus stays 0 and no request is sent.
     */
    private String mMyID = "";
    
    /**
     * Raw reply text of the last rejected request, set only by updateWifiLocation, deleteMember,
     * approvalMember and deleteOverlappingWiFi. Other methods leave it unchanged, so it can hold
     * an older reply.
     */
    public String mErrorMsg ;
    
    /**
     * Set to 1 only in the constructor, and every request method checks it first. An instance
     * created while offline or without an account therefore stays offline for its whole life, and
     * a new instance is needed after the network comes back.
     */
    private int connectionstatus = 0;
    private Context mCtx;
    /**
     * Settings loaded once at construction. mAutopublication and mDB_version are read from it, so
     * changes made through other RWConfFile instances are not seen here.
     */
    private RWConfFile mConf;

    /**
     * The network state is checked only here. The active network must exist, be available and be
     * connected, and the account id must be non-empty; otherwise every later request returns its
     * offline value.
     */
    public ConnectionServer(Context ctx){
    	mCtx = ctx;
    	mConf = new RWConfFile();
    	
    	AccountManagerGoogle amg = new AccountManagerGoogle(ctx);
		mMyID = amg.getAccountFromGoogle();
		ConnectivityManager conMan = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// 네트워크 사용 가능 및 인터넷 연결 여부, 계정 존재 여부 확인
		if( conMan.getActiveNetworkInfo() != null && 
			conMan.getActiveNetworkInfo().isAvailable()
			&& conMan.getActiveNetworkInfo().isConnected() && !mMyID.equalsIgnoreCase("") ){
			connectionstatus = 1;
		}
    }
    
    /**
     * Registers this device with type=1, sending the account id, Wi-Fi MAC, line number and push
     * registration id. It returns 1 for "OK", -2 for "(0)insert error", -3 for "(0)one user", -1
     * for any other reply, and 0 when offline. Because "OK" is tested first, a reply that contains
     * both "OK" and an error text counts as success.
     */
    public int Join(String pushRegistrationID){
    	int returnevalue;
    	if(connectionstatus == 1){
        	RWConfFile conf = new RWConfFile();
	    	String url = HTTPS_SERVER_URL + inputQuery_URL + "type=1&user_id=" + mMyID + "&mac=" + getMyMac() + "&callnumber=" + getMyPhoneNumber() + "&registrationID=" + pushRegistrationID;
	    					        	
	    	// DownloadHtml blocks until the reply arrives, so this method and the other request
	    	// methods must not run on a thread that cannot wait.
	    	String input = HTTPS.DownloadHtml(url);
	    	
	    	if (input.contains("connection fail")) {					
	    		returnevalue = 0;
	    	}
	    	else{
	    		if(input.contains("OK")){
	    			// Success and "(0)one user" both store the id with this MAC and the line
	    			// number, so later starts treat the device as registered.
	    			conf.ChangeRememberId(mMyID, getMyMac());
	    			conf.ChangeRememberCallNumber(getMyPhoneNumber());
	    			
	    			returnevalue = 1;
	    		}
	    		else if(input.contains("(0)insert error")){
	    			// For "(0)insert error" the stored id is cleared and "existUser" is put in the
	    			// MAC slot, and the stored line number is cleared.
	    			conf.ChangeRememberId("", "existUser");
	    			conf.ChangeRememberCallNumber("");
	    			returnevalue = -2;
	    		}
				else if (input.contains("(0)one user")){
					conf.ChangeRememberId(mMyID, getMyMac());
					conf.ChangeRememberCallNumber(getMyPhoneNumber());
					returnevalue = -3;
				}
	    		else{
	    			returnevalue = -1;
	    		}
	    		
	    	}
    	}
    	else
    		returnevalue = 0;
    	return returnevalue;
    }
    
    /**
     * Sends type=12 with the access point's position and height, plus the publication radius taken
     * from mConf. Only the SSID and the key are URL-encoded, and they use the platform default
     * charset. A "norecord" reply is still treated as success after the position has been written
     * to the local store.
     */
    public int updateWifiLocation(String ssid, String bssid, String mode, String key, String Px, String Py, int height){
    	int returnevalue;
    	if(connectionstatus == 1){
    		String url = HTTPS_SERVER_URL + inputQuery_URL + "type=12&user_id=" + mMyID + "&mac=" + getMyMac() + "&ssid=" + URLEncoder.encode(ssid) + "&bssid=" + bssid + "&mode=" + mode + "&key=" + URLEncoder.encode(key) +"&latitude=" + Px + "&longitude=" + Py + "&height=" + String.valueOf(height) + "&publication_radius=" + String.valueOf(mConf.mAutopublication);
    		String input = HTTPS.DownloadHtml(url);
    		if (input.contains("connection fail")) {					
    			returnevalue = 0;
    		}
    		else{
    			if(input.contains("OK")){
    				returnevalue = 1;
    			}
				else if (input.contains("norecord")){
					// For "norecord", the local row for this BSSID gets the new coordinates. The
					// database is opened read-write and closed again within this branch.
					DataBaseHelper db = new DataBaseHelper(mCtx);
					db.openDataBaseReadWrite();
					db.updateGPSOfBSSID(bssid, Px, Py);
					db.close();
					returnevalue = 1;
				}				
				else if (input.contains("insert error")){
					
					// "insert error" is checked after "OK" and "norecord", so a reply containing
					// "OK" never reaches -2. mErrorMsg is left unchanged in this case.
					returnevalue = -2;
				}
				else{
					mErrorMsg = input;
					returnevalue = -1;
				}
    		}
    	}
    	else
    		returnevalue = 0;
    	return returnevalue;
    }
    
    /**
     * Asks the server to delete this user's entry for the BSSID. It returns 1, -1 or 0 as the
     * other requests do, and it does not record the reply in mErrorMsg.
     */
    public int deleteMyWifi(String iaBSSID){
    	int returnevalue;
    	if(connectionstatus == 1){
	    	String url = HTTPS_SERVER_URL + protocol15 + "user_id=" + mMyID + "&bssid=" + iaBSSID;
	    	String input = HTTPS.DownloadHtml(url);
	    	
	    	if (input.contains("connection fail")) {					
	    		returnevalue = 0;
	    	}
	    	else{ 
	    		if(input.contains("OK")){
	    			returnevalue = 1;
	    		}
				else{
					returnevalue = -1;
				}	    		
	    	}
    	}
    	else
    		returnevalue = 0;
    	return returnevalue;
    }
    
    public int deleteMember(String user_id, String BSSID){
    	int returnevalue;
    	if(connectionstatus == 1){
	    	// The current account goes in my_id and the member to remove goes in user_id, together
	    	// with the BSSID the membership belongs to.
	    	String url = HTTPS_SERVER_URL + protocol_delete_member + "my_id=" + mMyID + "&user_id=" + user_id + "&bssid=" + BSSID;
	    	String input = HTTPS.DownloadHtml(url);
	    	
	    	if (input.contains("connection fail")) {					
	    		returnevalue = 0;
	    	}
	    	else{ 
	    		if(input.contains("OK")){
	    			returnevalue = 1;
	    		}
				else{
					mErrorMsg = input;
					returnevalue = -1;
				}	    		
	    	}
    	}
    	else
    		returnevalue = 0;
    	return returnevalue;
    }
    
    /**
     * Returns string codes rather than an int: "0" when offline or the connection fails, "-1" when
     * the reply contains "queryError", and otherwise the reply text itself. Callers must tell
     * these codes apart from reply content.
     */
    public String findPassword(){
    	String returnString;
    	if(connectionstatus == 1){
	    	String url = HTTPS_SERVER_URL + protocol_find_password + "user_id=" + mMyID;
	    	String input = HTTPS.DownloadHtml(url);
	    	
	    	if (input.contains("connection fail")) {					
	    		returnString = "0";
	    	}
	    	else{ 
	    		if(input.contains("queryError")){
	    			returnString = "-1";
	    		}
				else if(input.contains("queryError")){
					returnString = "-2";
				}
				else{
					returnString = input;
				}
	    	}
    	}
    	else
    		returnString = "0";
    	return returnString;
    }
    
    public int approvalMember(String user_id){
    	int returnevalue;
    	if(connectionstatus == 1){
	    	// Approves the given user on behalf of the current account. Any reply without "OK" is
	    	// stored in mErrorMsg and yields -1.
	    	String url = HTTPS_SERVER_URL + protocol_approval_member + "my_id=" + mMyID + "&user_id=" + user_id;
	    	String input = HTTPS.DownloadHtml(url);
	    	
	    	if (input.contains("connection fail")) {					
	    		returnevalue = 0;
	    	}
	    	else{
	    		if(input.contains("OK")){
	    			returnevalue = 1;
	    		}	    		
				else{
					mErrorMsg = input;
					returnevalue = -1;
				}    		
	    	}		
    	}
    	else
    		returnevalue = 0;
    	return returnevalue;
    }
    
    public int deleteOverlappingWiFi(String iaBSSID){
    	int returnevalue;
    	if(connectionstatus == 1){
	    	// Uses the same user_id and bssid parameters as deleteMyWifi but a different script,
	    	// and keeps the rejected reply in mErrorMsg.
	    	String url = HTTPS_SERVER_URL + protocol19 + "user_id=" + mMyID + "&bssid=" + iaBSSID;    	
	    	
	    	String input = HTTPS.DownloadHtml(url);
	    	
	    	if (input.contains("connection fail")) {					
	    		returnevalue = 0;
	    	}
	    	else
	    	{ 
	    		if(input.contains("OK")){
	    			returnevalue = 1;
	    			
	    		}
				else{
					mErrorMsg = input;
					returnevalue = -1;
				}
	    		
	    	}
    	}
    	else
    		returnevalue = 0;
    	return returnevalue;
    }
    
    public int requestFriend(String aiRequestID){
    	int returnevalue;
    	if(connectionstatus == 1){
	    	// Sends a friend request with state=0 and broadcast_mail=1, together with this
	    	// device's MAC.
	    	String url = HTTPS_SERVER_URL + protocol_request_friend + "myself=" + mMyID + "&other=" + aiRequestID + "&state=0&broadcast_mail=1&mymac="+getMyMac();
	    	
	    	String response = HTTPS.DownloadHtml(url);
	    	
	    	// Unlike most methods, this test needs the whole reply to equal "connection fail"
	    	// ignoring case. A longer reply that only contains that text falls through to -1.
	    	if (response.equalsIgnoreCase("connection fail")) {					
	    		returnevalue = 0;
	    	}
	    	else
	    	{ 
	    		if(response.contains("OK")){
	    			// A successful request also refreshes the remembered id and MAC in mConf.
	    			mConf.ChangeRememberId(mMyID, getMyMac());
	    			returnevalue = 1;
	    			
	    		}
	    		else if (response.contains("ERR : Already In Relationship"))
					returnevalue = -2;
				else if(response.contains("alreadyfriend"))
					returnevalue = -2;
				else
					returnevalue = -1;
	    	}
    	}
    	else
    		returnevalue = 0;
    	return returnevalue;
    }
    
    public int friendresponse(String aiRequestID){
    	int returnevalue;
    	if(connectionstatus == 1){
	    	RWConfFile conf = new RWConfFile();
	    	// Accepts a pending request from the other user with state=1 and both mail flags set
	    	// to 0.
	    	String url = HTTPS_SERVER_URL + protocol_request_friend + "myself=" + mMyID + "&other=" + aiRequestID + "&state=1&broadcast_mail=0&f_response_mail=0";
	    	
	    	String response = HTTPS.DownloadHtml(url);
	    	
	    	if (response.contains("connection fail")) {					
	    		returnevalue = 0;
	    	}
	    	else
	    	{ 
	    		if(response.contains("OK")){
	    			ServerNotificationConfFile ServerConf = new ServerNotificationConfFile();
	    			// The text after the first "OK" is read as the new friend count. For example,
	    			// the reply "OK5" splits into "" and "5", so 5 is stored. A reply of just
	    			// "OK", or one with non-digits after it, makes parseInt throw a
	    			// NumberFormatException that is not caught here.
	    			ServerConf.ChangeNumberOfFriends(Integer.parseInt(response.split("OK", -1)[1]));
	    			returnevalue = 1;
	    		}	    		
				else if ("ERR : (S)HE DIDNT SEND REQUEST TO YOU.".equalsIgnoreCase(response))
					returnevalue = -2;
				else
					returnevalue = -1;
	    	}
    	}
    	else
    		returnevalue = 0;
    	return returnevalue;
    }
    
    public int friendCancel(String aiRequestID){
    	int returnevalue;
    	if(connectionstatus == 1){
	    	RWConfFile conf = new RWConfFile();
	    	String url = HTTPS_SERVER_URL + protocol_friend_cancel + "myself=" + mMyID + "&other=" + aiRequestID;
	    	
	    	String response = HTTPS.DownloadHtml(url);
	    	
	    	if (response.contains("connection fail")) {					
	    		returnevalue = 0;
	    	}
	    	else
	    	{ 
	    		if(response.contains("OK")){
	    			returnevalue = 1;
	    		}
	    		else if (response.contains("no record"))
					returnevalue = -2;
				else
					returnevalue = -1;
	    	}
    	}
    	else
    		returnevalue = 0;
    	return returnevalue;
    }
  
    //Autopublication 설정변경 모듈
    public int changeAPpublication(String aiBSSID, String p_maintitle, String p_advertisement,String autoAccept){
    	// Sends type=13 with the title, the advertisement text, the autoAccept flag and the
    	// publication mail flag read from a fresh RWConfFile. An empty title or advertisement is
    	// first replaced by a fixed default text.
    	int returnevalue;
    	if(connectionstatus == 1){
    		if(p_maintitle.equalsIgnoreCase("")) p_maintitle = "Wifi 상세정보";
    		if(p_advertisement.equalsIgnoreCase("")) p_advertisement="광고성 글을 입력해주세요.";
    		RWConfFile conf = new RWConfFile();
    		
	    	String url = null;
			// Java platforms always support UTF-8, so this catch is not expected to run; if it
			// did, url would stay null.
			try {
		    			url = HTTPS_SERVER_URL + inputQuery_URL + "type=13&user_id=" + mMyID  + "&aiBSSID=" + aiBSSID + "&maintitle=" + URLEncoder.encode(p_maintitle, "UTF-8") + "&usrMacAddr=" + getMyMac() + "&advertisement=" + URLEncoder.encode(p_advertisement, "UTF-8") + "&autoAccept=" + autoAccept + "&mail=" + String.valueOf(conf.mPublication_mail);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	    	 	    	
	    	String response = HTTPS.DownloadHtml(url);
	    	
	    	if (response.contains("connection fail")) {					
	    		returnevalue = 0;
	    	}
	    	else
	    	{ 
	    		if(response.contains("OK")){
	    			returnevalue = 1;
	    		}
				else if (response.contains("(13)insert error") || response.contains("(13)update error")){
					returnevalue = -2;
				}
				
				else
					returnevalue = -1;
	    	}
    	}
    	else
    		returnevalue = 0;
    	return returnevalue;
    }
    
    //Autopublication 설정삭제 모듈
    public int cancelAPpublication(String p_id, String aiBSSID){
    	// Sends type=14 to remove the publication setting. The user id comes from the p_id
    	// argument, not from the account held by this object.
    	int returnevalue;
    	if(connectionstatus == 1){
			String url = HTTPS_SERVER_URL + inputQuery_URL + "type=14&user_id=" + p_id + "&aiBSSID=" + aiBSSID;
	    	String response = HTTPS.DownloadHtml(url);
	    	
	    	if (response.contains("connection fail")) {					
	    		returnevalue = 0;
	    	}
	    	else
	    	{ 
	    		if(response.contains("OK")){
	    			returnevalue = 1;
	    		}
				else
					returnevalue = -1;
	    	}
    	}
    	else
    		returnevalue = 0;
    	return returnevalue;
    }
    
    //친구 목록을 받아옴
    public ArrayList<FriendListContent> getFriendList(){
    	// The returned list is never empty. A single entry of "0" fields with state 0 means
    	// offline, connection failure or a reply that is not XML, and a single entry of "-1"
    	// fields means the reply held no relationID element. Otherwise there is one entry per
    	// relationID element.
    	ArrayList<FriendListContent> requestinfo = new ArrayList<FriendListContent>();
    	if(connectionstatus == 1){
    		String url = HTTPS_SERVER_URL + protocol6 + "user_id=" + mMyID;
    		Log.e("url",url);
    		String result = HTTPS.DownloadHtml(url);
    		
    		// The reply is parsed before the "connection fail" test, and that failure text is not
    		// XML, so doc is null in that case as well.
    		Document doc = getDocument(result);
    		if (result.equalsIgnoreCase("connection fail") || doc == null) {					
    			requestinfo.add(new FriendListContent("0", "0", "0", "0", 0));
    		}
    		else{
	    		Element order = doc.getDocumentElement();
	    		NodeList items = order.getElementsByTagName("relationID");
	    		
	    		if(items.getLength() == 0){
	    			requestinfo.add(new FriendListContent("-1", "-1", "-1", "-1", -1));
	    		}
	    		else{
		    		int leng = items.getLength();
		    		NodeList info;
		    		for (int i = 0; i < leng; i++) {
		    			// Only odd child indexes are read. This matches a reply in which each
		    			// field element is preceded by a whitespace text node, so a reply
		    			// formatted differently shifts every field.
		    			info = items.item(i).getChildNodes();
		    			
		    			int numberofwifi = 0;
		    			String p_ap_info;
		    			
		    			if(info.item(5).getFirstChild() == null){
		    				p_ap_info = "";
		    			}
		    			else{
		    				// The Wi-Fi count is the number of line breaks in the fifth field's
		    				// text. For example, "a\nb\n" splits into three parts, giving 2, while
		    				// a single name with no line break gives 0.
		    				numberofwifi = info.item(5).getFirstChild().getNodeValue().split("\n", -1).length - 1;
		    				p_ap_info = info.item(5).getFirstChild().getNodeValue();
		    			}
		    			
		    			// These fields must hold text. An empty element has no first child, so
		    			// getNodeValue throws a NullPointerException here, and state must also
		    			// parse as an int.
		    			String user_id = info.item(1).getFirstChild().getNodeValue();
		    			String signUpDate = info.item(3).getFirstChild().getNodeValue();
		    			String state = info.item(7).getFirstChild().getNodeValue();
		    			
		    			requestinfo.add(new FriendListContent(user_id, signUpDate, String.valueOf(numberofwifi), p_ap_info, Integer.parseInt(state)));
		    		}
	    		}
    		}
    	}
    	else
    		requestinfo.add(new FriendListContent("0", "0", "0", "0", 0));
    	
    	return requestinfo;
    }  
    
    public ArrayList<MemberListContent> getMemberList(){
    	// Uses the same sentinel scheme as getFriendList: one all-"0" entry for no connection and
    	// one all-"-1" entry when the reply has no User element.
    	ArrayList<MemberListContent> requestinfo = new ArrayList<MemberListContent>();
    	if(connectionstatus == 1){
    		String url = HTTPS_SERVER_URL + protocol_get_memberlist + "user_id=" + mMyID;
    		Log.e("url",url);
    		String result = HTTPS.DownloadHtml(url);
    		
    		Document doc = getDocument(result);
    		if (result.equalsIgnoreCase("connection fail") || doc == null) {					
    			requestinfo.add(new MemberListContent("0", "0", "0", "0", "0", "0"));
    		}
    		else{
	    		Element order = doc.getDocumentElement();
	    		NodeList items = order.getElementsByTagName("User");
	    		
	    		if(items.getLength() == 0){
	    			requestinfo.add(new MemberListContent("-1", "-1", "-1", "-1", "-1", "-1"));
	    		}
	    		else{
		    		int leng = items.getLength();
		    		NodeList info;
		    		for (int i = 0; i < leng; i++) {
		    			info = items.item(i).getChildNodes();
		    			
		    			// The fields are read out of document order (user id at 11, SSID at 1,
		    			// BSSID at 3, date at 9, cancel flag at 13, address at 15), and positions
		    			// 5 and 7 are skipped.
		    			String user_id = info.item(11).getFirstChild().getNodeValue();
		    			String ssid = info.item(1).getFirstChild().getNodeValue();
		    			String bssid = info.item(3).getFirstChild().getNodeValue();
		    			String regDate = info.item(9).getFirstChild().getNodeValue();
		    			String wifiAddress = info.item(15).getFirstChild().getNodeValue();
		    			String cancelUser = info.item(13).getFirstChild().getNodeValue();
		    			
		    			requestinfo.add(new MemberListContent(user_id, ssid, bssid, regDate, wifiAddress, cancelUser));
		    		}
	    		}
    		}
    	}
    	else
    		requestinfo.add(new MemberListContent("0", "0", "0", "0", "0", "0"));
    	
    	return requestinfo;
    }  
    
    public ArrayList<FriendRequestMapContent> getFriendRequestList(String address){
    	ArrayList<FriendRequestMapContent> userinfo = new ArrayList<FriendRequestMapContent>();
    	if(connectionstatus == 1){
    		// The address is URL-encoded with the platform default charset, while the account id
    		// is appended as it is.
    		String url = HTTPS_SERVER_URL + protocol_request_userlist + "user_id=" + mMyID + "&address=" + URLEncoder.encode(address);
    		String result = HTTPS.DownloadHtml(url);
    		
    		Document doc = getDocument(result);
    		if (result.equalsIgnoreCase("connection fail") || doc == null) {					
    			userinfo.add(new FriendRequestMapContent("0", 0, "0", "0", "0"));
    		}
    		else{
	    		Element order = doc.getDocumentElement();
	    		NodeList items = order.getElementsByTagName("User");
	    		
	    		if(items.getLength() == 0){
	    			userinfo.add(new FriendRequestMapContent("-1", -1, "-1", "-1", "-1"));
	    		}
	    		else{
		    		int leng = items.getLength();
		    		NodeList info;
		    		for (int i = 0; i < leng; i++) {
		    			info = items.item(i).getChildNodes();
		    			String p_ap_info;
		    			int numberofwifi = 0;
		    			
		    			if(info.item(5).getFirstChild() == null){
		    				p_ap_info = "";
		    			}
		    			else{
		    				// Counts line breaks in the fifth field as getFriendList does, and the
		    				// same text is kept as p_ap_info.
		    				numberofwifi = info.item(5).getFirstChild().getNodeValue().split("\n", -1).length - 1;
		    				p_ap_info = info.item(5).getFirstChild().getNodeValue();
		    			}
		    			String user_id = info.item(1).getFirstChild().getNodeValue();
		    			String publicationRadius = info.item(3).getFirstChild().getNodeValue();
		    			String bssid = info.item(7).getFirstChild().getNodeValue();
		    			String ssid = info.item(9).getFirstChild().getNodeValue();
		    			// The publication radius must be an integer text, or parseInt throws and
		    			// the list is not returned.
		    			userinfo.add(new FriendRequestMapContent(user_id, Integer.parseInt(publicationRadius), p_ap_info, bssid, ssid));
		    		}
	    		}
    		}
    	}
    	else
    		userinfo.add(new FriendRequestMapContent("0", 0, "0", "0", "0"));
    	return userinfo;
    }
    
    public int setAPresponse(String p_id, String aiBSSID){
    	int returnevalue;
    	if(connectionstatus == 1){
			// Sends type=21 for the given user and BSSID, and only "OK" counts as success.
			String url = HTTPS_SERVER_URL + inputQuery_URL + "type=21&user_id=" + p_id + "&aiBSSID=" + aiBSSID;
	    	String response = HTTPS.DownloadHtml(url);
	    	
	    	if (response.contains("connection fail")) {					
	    		returnevalue = 0;
	    	}
	    	else
	    	{ 
	    		if(response.contains("OK")){
	    			returnevalue = 1;
	    			
	    		}
				else
					returnevalue = -1;
	    	}
    	}
    	else
    		returnevalue = 0;
    	return returnevalue;
    }
    
    public int deleteAPrequest(String p_id, String aiBSSID){
    	int returnevalue;
    	if(connectionstatus == 1){
    	// Sends type=22 with the same parameters as setAPresponse, and only "OK" counts as
    	// success.
    	String url = HTTPS_SERVER_URL + inputQuery_URL + "type=22&user_id=" + p_id + "&aiBSSID=" + aiBSSID;
    	String response = HTTPS.DownloadHtml(url);
    	
    	if (response.contains("connection fail")) {					
    		returnevalue = 0;
    	}
    	else
    	{ 
    		if(response.contains("OK")){
    			returnevalue = 1;
    			
    		}
			else
				returnevalue = -1;
    	}
    	}
    	else
    		returnevalue = 0;
    	return returnevalue;
    }
    
    public int regAPrequest(String aiSSID, String aiBSSID, String aiMode, String aiKey, String aiLocX, String aiLocY, String usrMacAddr, String height){
    	int returnevalue;
    	
    	if(connectionstatus == 1){
    		String url = null;
			try {

				// Registers an access point with type=34. The SSID and key are UTF-8 encoded, the
				// MAC comes from the caller rather than getMyMac, and the radius comes from mConf.
				url = HTTPS_SERVER_URL + inputQuery_URL + "type=34&aiSSID=" + URLEncoder.encode(aiSSID, "UTF-8") + "&aiBSSID=" + aiBSSID + "&aiMode=" + aiMode + "&aiKey=" + URLEncoder.encode(aiKey, "UTF-8") + "&aiLocX=" + aiLocX + "&aiLocY=" + aiLocY + "&usrMacAddr=" + usrMacAddr + "&height=" + height+ "&publicationRadius=" + String.valueOf(mConf.mAutopublication) + "&registerID=" + mMyID;

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	 
	    	String input = HTTPS.DownloadHtml(url);
	    	
	    	if (input.contains("connection fail")) {					
	    		returnevalue = 0;
	    	}
	    	else
	    	{ 
	    		if(input.contains("OK")){
	    			// On success the caller-supplied MAC, not this device's MAC, is stored as the
	    			// remembered MAC.
	    			mConf.ChangeRememberId(mMyID, usrMacAddr);	
	    			returnevalue = 1;
	    		}
				else{
					returnevalue = -1;
				}
	    	}
    	}
    	else
    		returnevalue = 0;
    	return returnevalue;
    }
    
    /**
     * Synchronises the local Wi-Fi store with the server. It first pushes local entries through
     * SendWiFiInfoToServer, then requests changes since mConf.mDB_version, and then applies each
     * "wifi" element according to its first attribute. It returns 1 on success, 0 when offline or
     * the reply is not XML, and -1 if any element had an unknown kind; the loop still runs to the
     * end in that case.
     */
    public int updateDB(Context ctx, String Mac, String date){
    	// Starting at 1 means a reply with no wifi element still counts as success.
    	int returnevalue = 1;
    	String friend_user_list = "";
    	if(connectionstatus == 1){
    		// One timestamp is taken for the whole run, so every row written here carries it and
    		// deleteDate later receives the same value.
    		String currenttime = getStringDate();
	    	
    		DataBaseHelper myDbHelper = new DataBaseHelper(ctx);
    		myDbHelper.openDataBaseReadWrite();
    		
    		// The local upload uses the same open database helper, so it has to finish before the
    		// download below writes into that database.
    		SendWiFiInfoToServer regWifiServer = new SendWiFiInfoToServer(mCtx, myDbHelper);
    		regWifiServer.sendWiFiInfo();
    		
    		String url = HTTPS_SERVER_URL + protocol43 + "user_id=" + mMyID + "&mac=" + Mac + "&date=" + mConf.mDB_version +"&publication_radius=" + mConf.mAutopublication;
    		Log.e("url",url);
    		String input = HTTPS.DownloadHtml(url);
    		
    		Document doc = getDocument(input);
    		if (input.equalsIgnoreCase("connection fail") || doc == null) {					
    			returnevalue = 0;
    		}
    		else{								
	    		Element order = doc.getDocumentElement();
	    		NodeList items = order.getElementsByTagName("wifi");
	    		int leng = items.getLength();
	    		NamedNodeMap n;
	    		NodeList wifiinfo;
	    		String iaBSSID;
	    		for (int i = 0; i < leng; i++) {
	    			n = items.item(i).getAttributes();
	    			// The first attribute selects the action. Kind "1" stores an entry with a key,
	    			// "2" stores one without a key, "3" sets the publication radius, and "4"
	    			// updates the friend and member counters. An element without attributes makes
	    			// item(0) null, and that exception is not caught inside the loop.
	    			if(n.item(0).getNodeValue().equals("1")){
	    				wifiinfo = items.item(i).getChildNodes();
	    				
	    				iaBSSID = wifiinfo.item(3).getFirstChild().getNodeValue();
	    				
	    				try {
							// A negative result from createBSSID is taken to mean the row exists,
							// so the same values are written again through updateBSSID. The
							// encoded key at position 7 is decoded with AESDecode, using the BSSID
							// field as its second argument.
							if(myDbHelper.createBSSID(wifiinfo.item(1).getFirstChild().getNodeValue(),
									wifiinfo.item(3).getFirstChild().getNodeValue(), 
									wifiinfo.item(5).getFirstChild().getNodeValue(),
									AESSecure.AESDecode(wifiinfo.item(7).getFirstChild().getNodeValue(), wifiinfo.item(3).getFirstChild().getNodeValue()), 
									wifiinfo.item(9).getFirstChild().getNodeValue(), 
									wifiinfo.item(11).getFirstChild().getNodeValue(),
									wifiinfo.item(13).getFirstChild().getNodeValue(),
									0,
									Integer.parseInt(wifiinfo.item(15).getFirstChild().getNodeValue()), currenttime, 0, wifiinfo.item(19).getFirstChild().getNodeValue()) < 0 )
							{
								Log.e(iaBSSID,"update");
								myDbHelper.updateBSSID(wifiinfo.item(1).getFirstChild().getNodeValue(),
										wifiinfo.item(3).getFirstChild().getNodeValue(), 
										wifiinfo.item(5).getFirstChild().getNodeValue(),
										AESSecure.AESDecode(wifiinfo.item(7).getFirstChild().getNodeValue(), wifiinfo.item(3).getFirstChild().getNodeValue()), 
										wifiinfo.item(9).getFirstChild().getNodeValue(), 
										wifiinfo.item(11).getFirstChild().getNodeValue(),
										wifiinfo.item(13).getFirstChild().getNodeValue(),
										0,
										Integer.parseInt(wifiinfo.item(15).getFirstChild().getNodeValue()),currenttime, 0, wifiinfo.item(19).getFirstChild().getNodeValue());
							}
						} catch (NumberFormatException e) {
							// These catches cover only one element, so a bad element is printed
							// and skipped while the rest are still applied.
							e.printStackTrace();
						} catch (DOMException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
	    				
	    			}
	    			else if(n.item(0).getNodeValue().equals("2")){
	    				wifiinfo = items.item(i).getChildNodes();
	    				
	    				iaBSSID = wifiinfo.item(3).getFirstChild().getNodeValue();
	    				
	    				try {
							// Kind "2" has no key field, so "0" is stored as the key and the
							// remaining fields sit two positions earlier (7 to 13, plus 17) than
							// in kind "1".
							if(myDbHelper.createBSSID(wifiinfo.item(1).getFirstChild().getNodeValue(),
									wifiinfo.item(3).getFirstChild().getNodeValue(), 
									wifiinfo.item(5).getFirstChild().getNodeValue(),
									"0", 
									wifiinfo.item(7).getFirstChild().getNodeValue(), 
									wifiinfo.item(9).getFirstChild().getNodeValue(),
									wifiinfo.item(11).getFirstChild().getNodeValue(),
									0,
									Integer.parseInt(wifiinfo.item(13).getFirstChild().getNodeValue()), currenttime, 0, wifiinfo.item(17).getFirstChild().getNodeValue()) < 0 )
							{
								Log.e(iaBSSID,"update");
								myDbHelper.updateBSSID(wifiinfo.item(1).getFirstChild().getNodeValue(),
										wifiinfo.item(3).getFirstChild().getNodeValue(), 
										wifiinfo.item(5).getFirstChild().getNodeValue(),
										"0", 
										wifiinfo.item(7).getFirstChild().getNodeValue(), 
										wifiinfo.item(9).getFirstChild().getNodeValue(),
										wifiinfo.item(11).getFirstChild().getNodeValue(),
										0,
										Integer.parseInt(wifiinfo.item(13).getFirstChild().getNodeValue()),currenttime, 0, wifiinfo.item(17).getFirstChild().getNodeValue());
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (DOMException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
	    			}
	    			else if(n.item(0).getNodeValue().equals("3")){
	    				wifiinfo = items.item(i).getChildNodes();
	    				// Position 3 holds the new publication radius. It is written through
	    				// mConf, so later requests from this object send the new value.
	    				mConf.ChangeAutoPublication(Integer.parseInt(wifiinfo.item(3).getFirstChild().getNodeValue()));
	    			}
	    			else if(n.item(0).getNodeValue().equals("4")){
		    				wifiinfo = items.item(i).getChildNodes();

		    				ServerNotificationConfFile ServerConf = new ServerNotificationConfFile();
		    				ServerConf.ChangeNumberOfFriends(Integer.parseInt(wifiinfo.item(3).getFirstChild().getNodeValue()));
		    				// Position 1 is the member count, position 3 the friend count and
		    				// position 5 the friend user list.
		    				int MemberCount = Integer.parseInt(wifiinfo.item(1).getFirstChild().getNodeValue());
		    					friend_user_list = wifiinfo.item(5).getFirstChild().getNodeValue();    					
		    				// An unchanged member count increments the sync counter; a changed
		    				// count is stored and the counter is reset. For example, with 4
		    				// stored, a reply of 4 adds 1 to the counter, while a reply of 5
		    				// stores 5 and sets the counter to 0.
		    				if(MemberCount == ServerConf.mNumberOfMember){
			    				ServerConf.IncreaseNumberOfDBSync();
		    				}
		    				else{
			    				ServerConf.ChangeNumberOfMember(MemberCount);
			    				ServerConf.ChangeNumberOfDBSync(0);
		    				}
		    			}
	    			else{
	    				returnevalue = -1;
	    			}
	    		}
	    		// Stores only the part of the timestamp before the space, which is the day,
	    		// through a fresh RWConfFile.
	    		RWConfFile conf = new RWConfFile();
	    		conf.ChangeValue(currenttime.split(" ", -1)[0]);
	    		// This compares references. friend_user_list stays the initial literal unless a
	    		// kind "4" element assigned it, so deleteDate with this run's timestamp runs only
	    		// after such an element was read.
	    		if( friend_user_list != ""){
	    			myDbHelper.deleteDate(currenttime);
	    		}
	    		
	    		
    		}
    		// The database is closed after both the failure and the success branch.
    		myDbHelper.close();
    	}
    	else
    		returnevalue = 0;
    	return returnevalue;
    }
    
    /**
     * Performs the same upload and request as updateDB but returns the raw reply without parsing
     * it or writing rows. It returns "error" when offline, and the date argument is not sent.
     */
    public String updateDBReturnString(Context ctx, String Mac, String date){
    	String returnString;
    	if(connectionstatus == 1){
    		String currenttime = getStringDate();
    		DataBaseHelper myDbHelper = new DataBaseHelper(ctx);
    		myDbHelper.openDataBaseReadWrite();
    		
    		SendWiFiInfoToServer regWifiServer = new SendWiFiInfoToServer(mCtx, myDbHelper);
    		regWifiServer.sendWiFiInfo();
    		
    		String url = HTTPS_SERVER_URL + protocol43 + "user_id=" + mMyID + "&mac=" + Mac + "&date=" + mConf.mDB_version +"&publication_radius=" + mConf.mAutopublication;
    		Log.e("url",url);
    		returnString = HTTPS.DownloadHtml(url);
    		myDbHelper.close();
    	}
    	else
    		returnString = "error";
    	return returnString;
    }
    
    // "yyyy-MM-dd HH:mm:00" 형식의 현재 시각
    public String getStringDate(){
    	// Uses the local time zone through the Date getters. Month, day, hour and minute are each
    	// padded to two digits (month index 2 becomes "03", minute 5 becomes "05"), and the
    	// seconds are always "00".
    	Date curdate_tmp = new Date();
    	String cur_month_tmp = String.valueOf(curdate_tmp.getMonth()+1);
    	String cur_day_tmp = String.valueOf(curdate_tmp.getDate());
    	String cur_hour_tmp = String.valueOf(curdate_tmp.getHours());
    	String cur_minute_tmp = String.valueOf(curdate_tmp.getMinutes());
    	if(curdate_tmp.getMonth()+1 < 10){
    		cur_month_tmp = "0" + String.valueOf(curdate_tmp.getMonth() + 1);
    	}
    	if(curdate_tmp.getDate() < 10){
    		cur_day_tmp = "0" + String.valueOf(curdate_tmp.getDate());
    	}
    	if(curdate_tmp.getHours() < 10){
    		cur_hour_tmp = "0" + String.valueOf(curdate_tmp.getHours());
    	}
    	if(curdate_tmp.getMinutes()< 10){
    		cur_minute_tmp = "0" + String.valueOf(curdate_tmp.getMinutes());
    	}
    	return String.valueOf(curdate_tmp.getYear() + 1900) + "-" + cur_month_tmp + "-" + cur_day_tmp + " " + cur_hour_tmp + ":" + cur_minute_tmp + ":00";
    }
    
    /**
     * Looks up access points by MAC rather than by account. It uses the same "0" and "-1" sentinel
     * entries as the other list methods, and it returns an empty list when the first wifi element
     * has exactly one attribute.
     */
    public ArrayList<APInformation> getmywifi(String p_mac){
    	ArrayList<APInformation> myaplist = new ArrayList<APInformation>();
    	if(connectionstatus == 1){
	    	String url = HTTPS_SERVER_URL + protocol11 + "mac=" + p_mac;
			String result = HTTPS.DownloadHtml(url);
	    	
	    	Document doc = getDocument(result);
	    	if (result.equalsIgnoreCase("connection fail") || doc == null) {					
	    		myaplist.add(new APInformation("0", "0", "0", "0", "0", "0", 0, "0"));
	    	}
	    	else{
	    		Element order = doc.getDocumentElement();
	    		NodeList items = order.getElementsByTagName("wifi");
	    		
	    		if(items.getLength() == 0){
	    			myaplist.add(new APInformation("-1", "-1", "-1", "-1", "-1", "-1", -1, "-1"));
	    		}
	    		else if(items.item(0).getAttributes().getLength() == 1){
	
	    		}
	    		else{
		    		int leng = items.getLength();
		    		NodeList wifiinfo;
		    		for (int i = 0; i < leng; i++) {
		    			
		    			wifiinfo = items.item(i).getChildNodes();
		    			// Eight fields are read from the odd positions 1 to 15, and position 13
		    			// must parse as an int.
		    			myaplist.add(new APInformation(wifiinfo.item(1).getFirstChild().getNodeValue(), 
		    					wifiinfo.item(3).getFirstChild().getNodeValue(), 
		    					wifiinfo.item(5).getFirstChild().getNodeValue(),
		    					wifiinfo.item(7).getFirstChild().getNodeValue(), 
		    					wifiinfo.item(9).getFirstChild().getNodeValue(), 
		    					wifiinfo.item(11).getFirstChild().getNodeValue(),
		    					Integer.parseInt(wifiinfo.item(13).getFirstChild().getNodeValue()), wifiinfo.item(15).getFirstChild().getNodeValue()));
		    		}
	    		}
	    	}
    	}
    	else
    		myaplist.add(new APInformation("0", "0", "0", "0", "0", "0", 0, "0"));
    	
    	return myaplist;
    }
    
    /**
     * Returns one entry. With several wifi elements, each overwrites the previous one, so the last
     * one wins. When the first element has exactly one attribute the result stays null, so callers
     * must handle null as well as the "0" and "-1" sentinels.
     */
    public APInformation getWifiLocationInfo(String bssid){
    	APInformation apinfo = null;
    	if(connectionstatus == 1){
	    	String url = HTTPS_SERVER_URL + protocol18 + "bssid=" + bssid;
	
			String result = HTTPS.DownloadHtml(url);
			
	    	
	    	Document doc = getDocument(result);
	    	if (result.equalsIgnoreCase("connection fail") || doc == null) {					
	    		apinfo = new APInformation("0", "0", "0", "0", "0", 0, "0");
	    	}
	    	else{
	    		Element order = doc.getDocumentElement();
	    		NodeList items = order.getElementsByTagName("wifi");
	    		
	    		if(items.getLength() == 0){	    			
	    			apinfo = new APInformation("-1", "-1", "-1", "-1", "-1", -1, "-1");
	    		}
	    		else if(items.item(0).getAttributes().getLength() == 1){
	
	    		}
	    		else{
		    		int leng = items.getLength();
		    		NodeList wifiinfo;
		    		for (int i = 0; i < leng; i++) {
		    			
		    			wifiinfo = items.item(i).getChildNodes();
		    			apinfo = new APInformation(wifiinfo.item(1).getFirstChild().getNodeValue(), 
		    					wifiinfo.item(3).getFirstChild().getNodeValue(), 
		    					wifiinfo.item(5).getFirstChild().getNodeValue(),
		    					wifiinfo.item(7).getFirstChild().getNodeValue(), 
		    					wifiinfo.item(9).getFirstChild().getNodeValue(), 
		    					Integer.parseInt(wifiinfo.item(11).getFirstChild().getNodeValue()),
		    					wifiinfo.item(13).getFirstChild().getNodeValue());
		    		}
	    		}
	    	}
    	}
    	else
    		apinfo = new APInformation("0", "0", "0", "0", "0", 0, "0");
    	
    	return apinfo;
    }
    
    // data가 XML이 아니면(서버에 닿지 못한 "connection fail", 핫스팟 로그인 페이지 등) null을 돌려준다.
    // 호출하는 쪽은 이를 접속 실패로 처리한다.
    public Document getDocument(String data) {
        // A new factory and builder are made on each call. The reply is turned into UTF-8 bytes
        // before parsing, and every failure only prints a stack trace.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        Document doc = null;
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            
            InputStream is = new ByteArrayInputStream(data.getBytes("utf-8"));
            
            doc = db.parse(is);
        } catch (ParserConfigurationException e) {
        	e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        } catch (SAXException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        }
        return doc;
    }
    
    private String getMyMac(){
    	// Reads the MAC address from the current Wi-Fi connection info. It is sent unencoded in
    	// several URLs and also stored by Join and requestFriend.
    	WifiManager mainWifi = (WifiManager) mCtx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mainWifi.getConnectionInfo();
		
		return wifiInfo.getMacAddress();
    }
    
    private String getMyPhoneNumber(){
        	TelephonyManager mTelephonyMgr;        
            String Result;
            mTelephonyMgr = (TelephonyManager) mCtx.getSystemService(Context.TELEPHONY_SERVICE); 
            // When the line number is not available (null), the text "no" is returned instead, so
            // Join always sends and stores a value.
            Result = mTelephonyMgr.getLine1Number();
            if(Result == null){
            	Result = "no";
            }
            return  Result;
    }
    
    @Override
    protected void finalize() throws Throwable {
    	super.finalize();
    }
}
