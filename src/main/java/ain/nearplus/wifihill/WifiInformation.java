/*
 * Holds one access point record: latitude and longitude as strings, SSID, BSSID, encryption, key,
 * the user's MAC address, height and a use count. Every field is set by the constructor. Only
 * usecount and key can be changed afterward.
 */
package ain.nearplus.wifihill;

public class WifiInformation 
{
	private String latitude				=null;	// 위도
	private String longitude			=null;	// 경도
	private String SSID					=null;
	private String BSSID					=null;
	private String encryption			=null;
	private String key					=null;
	private String usrMacAddr			=null;	// 사용자 MAC 주소
	private int height					=0;
	private int usecount 				=0;		// 사용자가 접속한 수

	/**
	 * The parameter order differs from the field order. Height and usecount come before key and
	 * usrMacAddr, so adjacent String arguments are easy to swap unnoticed.
	 */
	public WifiInformation(String latitude, String longitude, String sSID,
			String bSSID, String encryption,  int height, int usecount, 
			String key, String usrMacAddr) {
		super();
		this.latitude		= latitude;
		this.longitude 	= longitude;
		SSID 			= sSID;
		BSSID 			= bSSID;
		this.encryption = encryption;
		this.height		= height;
		this.usecount 	= usecount;
		this.key			= key;
		this.usrMacAddr	= usrMacAddr;
	}

	public String getUsrMacAddr() {return usrMacAddr;}
	public String getLatitude() {return latitude;}
	public String getLongitude() {return longitude;}
	public String getSSID() {return SSID;}
	public String getBSSID() {return BSSID;}
	public String getEncryption() {return encryption;}
	public int getHeight() {return height;}
	public int getUsecount() {return usecount;} 
	public void setUsecount(int usecount) {this.usecount = usecount;}
	
	public String getKey() {return key;}
	public void setKey(String key) {this.key = key;}
}
