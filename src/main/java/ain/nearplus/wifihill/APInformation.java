/*
 * Holds one access point's record (SSID, BSSID, security mode, key, GPS X and Y kept as strings,
 * height and registration date) and lets it be passed between Android components as a Parcel.
 * writeToParcel flattens the fields in a fixed order, and the Parcel constructor reads them back
 * through readFromParcel in that same order, so the two methods must always change together.
 * CREATOR is what rebuilds an instance from a Parcel. The constructor without a key leaves that
 * field null.
 */
package ain.nearplus.wifihill;

import android.os.Parcel;
import android.os.Parcelable;

public class APInformation implements Parcelable {

	/** 접속 포인트의 SSID 값 */
	private String ssid;
	/** 접속 포인트의 MAC 값 */
	private String bssid;
	/** 접속 포인트의 Security Mode 값 */
	private String secureMode;
	/** 접속 포인트의 Key 값 */
	private String key;
	/** 접속 포인트의 GPS X 값 */
	private String gps_x;
	/** 접속 포인트의 GPS Y 값 */
	private String gps_y;
	/** 접속 포인트의 높이 값 */
	private int height;
	/** 접속 포인트의 등록일 */
	private String regDate;

	/**
	 * AP의 정보 클래스 생성자
	 * 
	 * @param ssid
	 * @param bssid
	 * @param secureMode
	 * @param key
	 * @param gps_x
	 * @param gps_y
	 * @param height
	 * @param regDate
	 */
	public APInformation(String ssid, String bssid, String secureMode,
			String key, String gps_x, String gps_y, int height, String regDate) {
		super();
		this.ssid = ssid;
		this.bssid = bssid;
		this.secureMode = secureMode;
		this.key = key;
		this.gps_x = gps_x;
		this.gps_y = gps_y;
		this.height = height;
		this.regDate = regDate;
	}

	/**
	 * AP의 정보 클래스 생성자
	 * 
	 * @param ssid
	 * @param bssid
	 * @param secureMode
	 * @param gps_x
	 * @param gps_y
	 * @param height
	 * @param regDate
	 */
	public APInformation(String ssid, String bssid, String secureMode,
			String gps_x, String gps_y, int height, String regDate) {
		super();
		this.ssid = ssid;
		this.bssid = bssid;
		this.secureMode = secureMode;
		// key is never assigned in this constructor, so it stays null and getKey returns null;
		// writeToParcel still writes a string slot for it, which keeps the later fields aligned.
		this.gps_x = gps_x;
		this.gps_y = gps_y;
		this.height = height;
		this.regDate = regDate;
	}

	public String getSsid() {
		return ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public String getSecureMode() {
		return secureMode;
	}

	public String getKey() {
		return key;
	}

	public String getGps_x() {
		return gps_x;
	}

	public String getGps_y() {
		return gps_y;
	}

	public int getHeight() {
		return height;
	}

	public String getRegDate() {
		return regDate;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the flattened data holds only strings and an int, with no file
		// descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here (six strings, then the int height, then regDate) is the exact order
		// readFromParcel reads in; any mismatch would shift every later field.
		dest.writeString(ssid);
		dest.writeString(bssid);
		dest.writeString(secureMode);
		dest.writeString(key);
		dest.writeString(gps_x);
		dest.writeString(gps_y);
		dest.writeInt(height);
		dest.writeString(regDate);
	}

	public APInformation(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Android finds this static field by name to unmarshal the class; createFromParcel goes
	 * through the Parcel constructor, and newArray returns an array of nulls of the requested
	 * size.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public APInformation createFromParcel(Parcel in) {
			return new APInformation(in);
		}

		public APInformation[] newArray(int size) {
			return new APInformation[size];
		}
	};

	/**
	 * Mirrors writeToParcel field by field; height must be read with readInt at the seventh
	 * position.
	 */
	private void readFromParcel(Parcel in) {
		ssid = in.readString();
		bssid = in.readString();
		secureMode = in.readString();
		key = in.readString();
		gps_x = in.readString();
		gps_y = in.readString();
		height = in.readInt();
		regDate = in.readString();
	}
}
