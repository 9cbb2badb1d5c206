/*
 * Keeps app settings in a plain-text "key = value" file under the app's data directory and mirrors
 * them in public fields. The constructor either loads an existing file through ReadConfFile or
 * writes the current field defaults through MakeConfFile. ReadConfFile matches each line by key
 * prefix and parses integer flags with ParseInteger, while text values are taken by scanning or by
 * a fixed-length cut. Every Change method sets one field and then rewrites the whole file from all
 * fields, so values loaded earlier are written back unchanged.
 */
package ain.nearplus.wifihill;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public final class RWConfFile 
{
	// config 파일 경로
	private static final String FILENAME = "/data/data/ain.nearplus.wifihill/DBversion.conf";
	
	// 태그
	private static final String TAG = "DBversion-RWConfFile";

	/**
	 * Remembered strings start empty, so a freshly created file writes these keys with nothing
	 * after " = ".
	 */
	public String mRememberedID = "";
	public String mRememberedMac = "";
	public String mRememberedCallNumber = "";
	public String mRegistrationKey = "";
	
	/**
	 * Integer flags are stored as decimal text, and the file's own comments treat 1 as on. Mail
	 * and publication settings default to 1 and the rest to 0. A key missing from an existing file
	 * keeps this default in memory and is written out at the next rewrite.
	 */
	public int mAutologin = 0;
	public int mFirstUpdateMyWiFi = 0;
	public int mAutopublication = 1;
	public int mPublication_mail = 1;
	public int mFriendrequest_mail = 1;
	public int mFriendresponse_mail = 1;
	public int mBroadcastfriendrelation_mail = 1;
	public int mPublication_myinfo = 1;
		
	/**
	 * Stays empty until it is read or set, and MakeConfFile replaces an empty value with
	 * "0000-00-00" before writing.
	 */
	public String mDB_version = "";
	public String mUpdateUsecount = "";
	public String mUpdateAPPW = "";
	
	// mac 등록 여부, '1' 이면 폰의 mac을 등록한 상태
	public int mReg_Mac = 0;
	
	Calendar date;

	String cur_date;
	
	// conf file이 있으면 읽고, 없으면 생성
	public RWConfFile()
	{

	
		// A regular file is loaded, a directory at the path stops the process, and any other case
		// writes a new file with the defaults.
		File f = new File(FILENAME);
		if( f.isFile() )
		{
			ReadConfFile(); // conf file 읽기
		}
		else if( f.isDirectory() )
		{
			Log.e(TAG, "\"" + FILENAME + "\" is directory." 
						+ "Can't create \"" +  FILENAME +"\" file. Please remove this.");
			// Exits the whole process with status -1, because a directory at this path makes the
			// file impossible to create.
			System.exit(-1);
		}
		else
		{
			// Writes every field with its declared default, including the "0000-00-00" placeholder
			// for the DB version.
			MakeConfFile(); // 새로운 conf 파일 생성
		}
	}
	
	// conf file 읽기
	public void ReadConfFile()
	{
		try{
			BufferedReader in = new BufferedReader(new FileReader(FILENAME));
			
			String line;
			// Only blank lines and lines starting with '#' are skipped; any unknown key matches no
			// branch and is ignored.
			while( (line = in.readLine()) != null )
			{
				// 빈줄이거나 주석일 때 넘어감
				if( line.length() == 0 || line.charAt(0) == '#' || line.charAt(0) == '\n' )
					continue;
				
				// 자동 로그인 여부
				if(line.startsWith("autologin = "))
				{	mAutologin = ParseInteger(line,false);
					// Each matched branch ends with continue, so a line sets at most one field,
					// and the first prefix test that matches wins.
					continue;
				}
				// 최초 업데이트 여부
				if(line.startsWith("firstUpdateMyWiFi = "))
				{	mFirstUpdateMyWiFi = ParseInteger(line,false);
					continue;
				}
				// 자동 공개 여부
				if(line.startsWith("autopublication = "))
				{	mAutopublication = ParseInteger(line,false);
					continue;
				}
				// mac address 등록여부
				if(line.startsWith("MACreg = "))
				{	mReg_Mac = ParseInteger(line,false);
					continue;
				}
				
				// 마지막 APaccessprofile DB 버전
				if(line.startsWith("Apaccessprofile"))
				{	
					//"Apaccessprofile = " 이후의 내용을 mDB_version에 저장
					//공백이 있을 경우를 대비해 만든 코드 
					for(int i = 15; i < line.length(); i++){
						//a-z,A-Z,0-9 사이 일 경우
						if((line.charAt(i) >= 65 && line.charAt(i) <= 90) || 
								(line.charAt(i) >= 97 && line.charAt(i) <= 122 ) || 
								(line.charAt(i) >= 48 && line.charAt(i) <= 57)){
							// The scan starts at index 15, the length of "Apaccessprofile", skips
							// the spaces and '=' and copies from the first ASCII letter or digit.
							// For "Apaccessprofile = v3", i stops on 'v' and the value is "v3". A
							// leading symbol in the value is dropped, and a line with no letter or
							// digit leaves the field unchanged.
							mDB_version = line.substring(i); 
							break;
						}
					}
					continue;
				}
				
				// 마지막으로 로그인한 ID를 기억하기 위해 저장
				if(line.startsWith("rememberedID"))
				{	
					//"rememberedID = " 이후의 내용을 id변수에 저장
					//공백이 있을 경우를 대비해 만든 코드 
					for(int i = 12; i < line.length(); i++){
						//a-z,A-Z,0-9 사이 일 경우
						if((line.charAt(i) >= 65 && line.charAt(i) <= 90) || 
								(line.charAt(i) >= 97 && line.charAt(i) <= 122 ) || 
								(line.charAt(i) >= 48 && line.charAt(i) <= 57)){
							// Same scan from index 12, the length of "rememberedID". The key
							// "rememberedCallNumber" also begins with "remembered" but not with
							// "rememberedID", so it never reaches this branch.
							mRememberedID = line.substring(i); 
							break;
						}
					}
					continue;
				}
				
				// 마지막으로 로그인한 CallNumber를 기억하기 위해 저장
				if(line.startsWith("rememberedCallNumber"))
				{	
					//"rememberedCallNumber = " 이후의 내용을 callnumber변수에 저장 ('+'로 시작하는 번호도 그대로)
					mRememberedCallNumber = line.substring("rememberedCallNumber = ".length());
					// The fixed cut just above keeps every character after "rememberedCallNumber =
					// ", so "+12" stays "+12". It relies on exactly one space on each side of '=',
					// the layout MakeConfFile writes.
					continue;
				}
				
				// 마지막으로 로그인한 Mac를 기억하기 위해 저장
				if(line.startsWith("rememberedMac"))
				{	
					//"rememberedMac = " 이후의 내용을 mac변수에 저장
					//공백이 있을 경우를 대비해 만든 코드 
					for(int i = 13; i < line.length(); i++){
						//a-z,A-Z,0-9 사이 일 경우
						if((line.charAt(i) >= 65 && line.charAt(i) <= 90) || 
								(line.charAt(i) >= 97 && line.charAt(i) <= 122 ) || 
								(line.charAt(i) >= 48 && line.charAt(i) <= 57)){
							// Scans from index 13, the length of "rememberedMac". A MAC such as
							// "a1:b2:..." starts with a hex digit, so the ':' separators inside it
							// are kept.
							mRememberedMac = line.substring(i); 
							break;
						}
					}
					continue;
				}
				
				// 마지막 update usecount
				if(line.startsWith("useCount"))
				{	
					// Index 8 is the length of "useCount". The value is kept as text, not parsed
					// as a number.
					for(int i = 8; i < line.length(); i++){
						//a-z,A-Z,0-9 사이 일 경우
						if((line.charAt(i) >= 65 && line.charAt(i) <= 90) || 
								(line.charAt(i) >= 97 && line.charAt(i) <= 122 ) || 
								(line.charAt(i) >= 48 && line.charAt(i) <= 57)){
							mUpdateUsecount = line.substring(i); 
							break;
						}
					}
					continue;
				}
				
				// 마지막 update WiFi password
				if(line.startsWith("ApPassword"))
				{	
					//"ApPassword = " 이후의 내용을 그대로 저장 (기호로 시작하는 비밀번호도)
					mUpdateAPPW = line.substring("ApPassword = ".length());
					// Uses a fixed cut rather than the scan, so a password that begins with a
					// symbol or a space keeps it.
					continue;
				}
				
				// user의 registrationKey 불러오기
				if(line.startsWith("PushRegistrationKey"))
				{	
					// Index 19 is the length of "PushRegistrationKey", and the scan starts right
					// after the key.
					for(int i = 19; i < line.length(); i++){
						//a-z,A-Z,0-9 사이 일 경우
						if((line.charAt(i) >= 65 && line.charAt(i) <= 90) || 
								(line.charAt(i) >= 97 && line.charAt(i) <= 122 ) || 
								(line.charAt(i) >= 48 && line.charAt(i) <= 57)){
							mRegistrationKey = line.substring(i); 
							break;
						}
					}
					continue;
				}
				
				// 공개 메일 설정
				if(line.startsWith("publication_mail"))
				{	mPublication_mail = ParseInteger(line,false);
					continue;
				}
				
				// 친구 추가 요청
				if(line.startsWith("friendrequest_mail"))
				{	mFriendrequest_mail = ParseInteger(line,false);
					continue;
				}
				
				// 친구 추가 응답
				if(line.startsWith("friendresponse_mail"))
				{	mFriendresponse_mail = ParseInteger(line,false);
					continue;
				}
				
				// 친구 관계 broadcast 메일 설정
				if(line.startsWith("broadcastfriendrelation_mail"))
				{	mBroadcastfriendrelation_mail = ParseInteger(line,false);
					continue;
				}
				
				// 내 정보 공개 설정
				if(line.startsWith("publication_myinfo"))
				{	mPublication_myinfo = ParseInteger(line,false);
					continue;
				}
			}
			
			// Reached only when the loop ends normally. On an I/O error the trace is printed and
			// the fields keep whatever was parsed before the error.
			in.close();
		}
		catch(FileNotFoundException e){
			e.printStackTrace();
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}
	
	// 숫자 파싱
	public int ParseInteger(String line, boolean returnOnlyPos)
	{      
		// Finds the first digit or '-' and either returns its index or parses the rest of the
		// line. For "autologin = 1" it stops at index 12 and returns 1. The key names checked
		// before the value contain no digits, so the scan never stops inside a key.
		for(int i=0; i<line.length(); ++i)
		{
			if( (line.charAt(i) >= '0' && line.charAt(i) <= '9') || line.charAt(i) == '-')
			{
				if(returnOnlyPos)
					return i;
				else
					return Integer.parseInt(line.substring(i));
			}
		}
				
		// No digit or '-' in the line gives -1, which ReadConfFile stores directly as the flag
		// value.
		return -1;
	}
	
	// FILENAME에 설정값을 써넣음
	public void MakeConfFile()
	{
		try{
			Log.e("","MakeConfFile()");
			// An empty version is written as the "0000-00-00" placeholder, and the field itself is
			// changed, so later reads see the placeholder.
			if(mDB_version.equalsIgnoreCase("")){
				mDB_version = "0000-00-00";
				Log.e("",mDB_version);
			}
			// FileWriter truncates the file, so each call writes every key again from the current
			// fields. The order of keys here need not match the read order because ReadConfFile
			// matches by prefix.
			BufferedWriter out = new BufferedWriter(new FileWriter(FILENAME));
			out.write("# This is DBversion.conf. IT WILL BE AUTOGENERATED.\n");
			out.write("# Example Research Group Copyright All right reserved.\n");
			out.write("\n");
			out.write("# If Mac address resistration is on, It will Be 1.\n");
			out.write("MACreg = "+Integer.toString(mReg_Mac)+"\n");
			out.write("\n");
			out.write("# If Auto Login function is on, It will Be 1.\n");
			out.write("autologin = "+Integer.toString(mAutologin)+"\n");
			out.write("\n");
			out.write("# If the First UPDATE is on, It will Be 1.\n");
			out.write("firstUpdateMyWiFi = "+Integer.toString(mFirstUpdateMyWiFi)+"\n");
			out.write("\n");
			out.write("# If the Wifi auto publication is on, It will Be 1.\n");
			out.write("autopublication = "+Integer.toString(mAutopublication)+"\n");
			out.write("\n");
			out.write("# It will be remembered the last login ID\n");
			out.write("rememberedID = " + mRememberedID + "\n");
			out.write("\n");
			out.write("# It will be remembered the last login Call Number\n");
			out.write("rememberedCallNumber = " + mRememberedCallNumber + "\n");
			out.write("\n");
			out.write("# It will be remembered the last login Mac\n");
			out.write("rememberedMac = " + mRememberedMac + "\n");
			out.write("\n");
			out.write("# It will be remembered the last APaccessprofileDB version\n");
			out.write("Apaccessprofile = " + mDB_version + "\n");
			out.write("\n");
			out.write("# It will be remembered the last update usecount\n");
			out.write("useCount = " + mUpdateUsecount + "\n");
			out.write("\n");
			out.write("# It will be remembered the last update WiFipassword\n");
			out.write("ApPassword = " + mUpdateAPPW + "\n");
			out.write("\n");
			out.write("# It will be remembered the mail_send publication setting\n");
			out.write("publication_mail = " + mPublication_mail + "\n");
			out.write("\n");
			out.write("# It will be remembered the mail_send request setting\n");
			out.write("friendrequest_mail = " + mFriendrequest_mail + "\n");
			out.write("\n");
			out.write("# It will be remembered the registration Key\n");
			out.write("PushRegistrationKey = " + mRegistrationKey + "\n");
			out.write("\n");
			out.write("# It will be remembered the mail_send response setting\n");
			out.write("friendresponse_mail = " + mFriendresponse_mail + "\n");
			out.write("\n");
			out.write("# It will be remembered the broadcast relation mail setting\n");
			out.write("broadcastfriendrelation_mail = " + mBroadcastfriendrelation_mail + "\n");
			out.write("\n");
			out.write("# It will be remembered the open myinfo setting\n");
			out.write("publication_myinfo = " + mPublication_myinfo + "\n");
			out.write("\n");
			// 파일 닫기
			out.close();
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}
	
	// mDB_version 변경
	public void ChangeValue(String dbversion)
	{
		// Like every Change method below, this sets one field and rewrites the whole file at once,
		// so in-memory state and disk stay in step after each call.
		mDB_version = dbversion;
		MakeConfFile();
	}
	
	// mReg_Mac 변경
	public void ChangeValue(int MACreg)
	{
		// Overloaded on int: passing an int updates the MAC-registration flag, while passing a
		// String updates the DB version.
		mReg_Mac = MACreg;
		MakeConfFile();
	}
	
	// ID저장
	public void ChangeRememberId(String rememberedid, String rememberedmac)
	{
		// The ID and the MAC are set together and persisted in a single rewrite.
		mRememberedID = rememberedid;
		mRememberedMac = rememberedmac;
		MakeConfFile();
	}

	// 전화번호 저장
	public void ChangeRememberCallNumber(String rememberedcallnumber)
	{
		mRememberedCallNumber = rememberedcallnumber;
		MakeConfFile();
	}

	// mUpdateAPPW 변경
	public void ChangeAPPassWord(String pw)
	{
		mUpdateAPPW = pw;
		MakeConfFile();
	}
	
	// mUpdateUsecount 변경
	public void ChangeUseCount(String usecount)
	{
		mUpdateUsecount = usecount;
		MakeConfFile();
	}
	
	// mPublication_mail 변경
	public void ChangePublicationMail(int settingvalue)
	{
		mPublication_mail = settingvalue;
		MakeConfFile();
	}
	
	// mFriendrequest_mail 변경
	public void ChangeFriendRequest(int settingvalue)
	{
		mFriendrequest_mail = settingvalue;
		MakeConfFile();
	}
	
	// mFriendresponse_mail 변경
	public void ChangeFriendResponse(int settingvalue)
	{
		mFriendresponse_mail = settingvalue;
		MakeConfFile();
	}
		
	// mBroadcastfriendrelation_mail 변경
	public void ChangeBroadcastRelation(int settingvalue)
	{
		mBroadcastfriendrelation_mail = settingvalue;
		MakeConfFile();
	}
	
	// mPublication_myinfo 변경
	public void ChangePublication_myinfo(int settingvalue)
	{
		mPublication_myinfo = settingvalue;
		MakeConfFile();
	}
	
	// mAutoLogin 변경
	public void ChangeAutoLogin(int _autologin)
	{
		mAutologin = _autologin;
		MakeConfFile();
	}	
	
	// mfirstUpdateMyWiFi 변경
	public void ChangeFirstUpdateMyWiFi(int _firstUpdateMyWiFi)
	{
		mFirstUpdateMyWiFi = _firstUpdateMyWiFi;
		MakeConfFile();
	}	
	
	// mAutopublication 변경
	public void ChangeAutoPublication(int _autopublication)
	{
		mAutopublication = _autopublication;
		MakeConfFile();
	}	
	
	// registrationKey
	public void ChangeRegistrationKey(String _RegistrationKey)
	{
		mRegistrationKey = _RegistrationKey;
		MakeConfFile();
	}	
}
