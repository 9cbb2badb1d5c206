/*
 * Holds the six strings that describe one member row: user id, SSID, BSSID, registration date,
 * Wi-Fi address and cancel status. All are set by the constructor and readable and writable
 * through plain getters and setters; MemberList reads them to fill rows, detail dialogs and server
 * requests.
 */
package ain.nearplus.wifihill;

public class MemberListContent {
private String user_id;
private String ssid;
/**
 * MemberList also reads this value of the first row as a status marker: overlapping, -1 or 0.
 */
private String bssid;
/**
 * Read by MemberList as text starting with year-month-day before the first space.
 */
private String reg_date;
private String wifiAddress;
/**
 * MemberList treats -1 as an active member and any other value as canceled.
 */
private String cancelUser;

public MemberListContent(String userId, String ssid, String bssid, String regDate, String wifiAddress, String cancelUser) {
         super();
         this.user_id = userId;
         this.ssid = ssid;
         this.bssid = bssid;
         this.reg_date = regDate;
         this.wifiAddress = wifiAddress;
         this.cancelUser = cancelUser;
      }

   public String getSsid() {
      return ssid;
   }
   
   public void setSsid(String ssid) {
      this.ssid = ssid;
   }
   
   public String getCancelUser() {
      return cancelUser;
   }
   public void setCancelUser(String cancelUser) {
      this.cancelUser = cancelUser;
   }
   
        public String getUser_id() {
                return user_id;
        }
        public void setUser_id(String userId) {
                this.user_id = userId;
        }
        public String getBssid() {
                return this.bssid;
        }
        public void setBssid(String bssid) {
                this.bssid = bssid;
        }
        public String getReg_date() {
                return reg_date;
        }
        public void setReg_date(String regDate) {
                this.reg_date = regDate;
        }

    public String getWifiAddress() {
      return wifiAddress;
   }
   
   public void setWifiAddress(String wifiAddress) {
      this.wifiAddress = wifiAddress;
   }
}
