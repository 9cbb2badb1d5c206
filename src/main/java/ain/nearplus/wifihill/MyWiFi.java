package ain.nearplus.wifihill;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

// [GUI] : 현재 내 네트워크 정보를 리스트뷰로 보여주는 Activity.
// 리스트뷰는 테이블 방식으로 구성하여 row 마다 맨 왼쪽엔 icon, 가운데 inner table로 정보 표시,
// 맨 오른쪽엔 더보기 버튼을 두었습니다.
// 더보기 버튼을 클릭하면 내 현재 wifi정보에 대한 상세 정보를 표시하고 정보를 수정할 수 있도록 Dialog를 띄웁니다.
public class MyWiFi extends Activity {
	
	private RWConfFile conf;
	private MessageBox alert;
	private String MyMac;
	
	// 내 네트워크것만 받아오기 위한 변수
	private ArrayList<APInformation> myaplist;
	
	
	ProgressDialog myProgressDialog = null;
	
	// AP의 전체 리스트를 표시할 테이블 레이아웃
	private TableLayout aplist;

	static Toast mToast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywifi);
		
		alert = new MessageBox(this);
		conf = new RWConfFile();
		
		// 테이블 레이아웃의 아이디값을 xml로부터 가져옴
		aplist = (TableLayout)findViewById(R.id.myap_list);
		// 핸드폰에서 받아와야할 정보: mac address
		WifiManager mainWifi;
		// wifiInfo : 핸드폰에 플러그된 wifi정보. 명시적으로 인터넷에 연결되어있지 않아도
		// 맥어드레스와 ssid, IP 등 정보를 가져옴.
		
		mainWifi = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mainWifi.getConnectionInfo();
		
		// Mac Address
		MyMac = wifiInfo.getMacAddress();
		// 내 wifi정보 받아옴 :1
		if(MyMac == null){
			// Without a MAC address no server request is made, and the activity stays open with an
			// empty table.
			MessageBox.show(this, "WiFi 정보를 가져올 수 없습니다.\n나중에 다시 시도해주세요.");
			
		}else {
			// The dialog is shown here and dismissed by the worker thread once the list has
			// arrived.
			setMyProgressBarOfConnction();
			new Thread(new Runnable(){
				public void run(){
					// The server request runs on this worker thread, not on the UI thread.
					ConnectionServer connServer = new ConnectionServer(MyWiFi.this);
					myaplist = connServer.getmywifi(MyMac);
					// dismissMyProgressBar hands the fetched list over to the UI thread once the
					// dialog closes, so views can be built inside the listener.
					dismissMyProgressBar(
							new DialogInterface.OnDismissListener(){

								public void onDismiss(DialogInterface dialog) {
									// The server answer is read from its first element only. An
									// empty list means a server or DB failure, a BSSID of "0"
									// means no network access, and "-1" means no WiFi is
									// registered. Any other value is a real list.
									if(myaplist.isEmpty()){
										MessageBox.show(MyWiFi.this, "서버 접속이 원할하지 않거나 DB 에러입니다.\n나중에 다시 시도해주세요");
									} else if(myaplist.get(0).getBssid().equalsIgnoreCase("0")){
										// bssid가 "0"이면 네트워크 경고 dialog띄움 
										makeNetworkWarningDialog();
									}else if(myaplist.get(0).getBssid().equalsIgnoreCase("-1")){
										AlertDialog.Builder aDialog=new AlertDialog.Builder(MyWiFi.this);
										aDialog.setTitle("검색된 WiFi가 없습니다.");
										aDialog.setPositiveButton("확인",new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												MyWiFi.this.finish();
											}
										});
										aDialog.create().show();
									}
									else 
										// 가져온 데이터 수만큼 반복
										for(int i=myaplist.size()-1;i>=0;i--){
											
											final TableLayout inner_table = new TableLayout(MyWiFi.this); 
											final TableRow row_content1 = new TableRow(MyWiFi.this);
											final TextView ssid = new TextView(MyWiFi.this);
											final TableRow row_content2 = new TableRow(MyWiFi.this);
											final TextView securemode = new TextView(MyWiFi.this);
											//내가 등록한 WiFi임을 암시하기 위해 글씨는 푸른색.
											securemode.setTextColor(Color.BLUE);	
											securemode.setText("보안모드 : " + myaplist.get(i).getSecureMode());
											String temp = myaplist.get(i).getSsid();
											
											ssid.setTextColor(Color.BLACK);
											ssid.setTextSize(15);
											// 텍스트 길이 조절작업
											if(temp.length()>15){
												temp = temp.substring(0,15);
												temp += "...";
											}
											ssid.setText("SSID : " + temp);
											
											// 지금 설정된 테이블에 내용을 추가.
											row_content1.addView(ssid);
											row_content2.addView(securemode);
											inner_table.addView(row_content1);
											inner_table.addView(row_content2);
										
											// 더보기 버튼과 icon위치를 알맞게 적절히 추가하기 위해 새로운 테이블을 모든 wifi정보 별로 생성
											
											final TableRow outer_row = new TableRow(MyWiFi.this);
											
											// 이미지 뷰 만들기
											ImageView icon = new ImageView(MyWiFi.this);
											// 이미지 설정
											icon.setImageResource(R.drawable.wifi_icon);
											
											// 버튼 만들기
											final Button more_button = new Button(MyWiFi.this);
											// 더보기 '버튼'설정
											more_button.setText("AP수정");
											// The APInformation travels in the tag because the
											// loop index i is not final and cannot be read inside
											// the click listener.
											more_button.setTag(myaplist.get(i));
											
											
											final Button deleteAP_button = new Button(MyWiFi.this);
											deleteAP_button.setText("AP삭제");
											deleteAP_button.setTag(myaplist.get(i));
											
											// 이미 중복된 AP는 지울 수 있도록 변경
											// 등록날짜가 overlappingAP이면 중복된 AP임
											if(myaplist.get(i).getRegDate().equals("overlappingAP")){
												// Only one of the two buttons is added to the row
												// further down anyway.
												more_button.setVisibility(View.INVISIBLE);
												ssid.setText("<다른 사용자가 이미 등록>\nSSID : " + temp);
												securemode.setText("Secure Mode : " + myaplist.get(i).getSecureMode() + "(중복 AP)");
											
											}else{
												deleteAP_button.setVisibility(View.INVISIBLE);
											}
											
											
											// 버튼을 클릭했을 때 이벤트 설정
											more_button.setOnClickListener(new OnClickListener(){
												public void onClick(View v) {
													// get Now context.
						    						Context mContext = getApplicationContext();
						    						// Get Layout Inflater class because dialog.xml file is
						    						// not View, so need to inflate
						    						LayoutInflater inflater = (LayoutInflater) mContext
						    	        	            .getSystemService(LAYOUT_INFLATER_SERVICE);
						    						// inflate the layout
						    	        			View layout = inflater.inflate(R.layout.details_myap_dialog,
						    	        			    (ViewGroup) findViewById(R.id.layout_root));
						    	        			
						    	        			// 빌더객체 생성후 타이틀설정
						    	        			AlertDialog.Builder wifiinfoDialog = new AlertDialog.Builder(MyWiFi.this);
						    	        			wifiinfoDialog.setTitle("My WiFi 상세 정보");
						    	        			// builder객체에 레이아웃을 설정
						    	        			// 이제 이 레이아웃에 값을 채워주면 됨.
						    	        			wifiinfoDialog.setView(layout);
						    	        			
						    	        			// 버튼에 있는 tag 가져오기
						    	        			APInformation temp = (APInformation)v.getTag();
						    	        			
						    	        			// 1. SSID 
						    	        			TextView ssid = (TextView)layout.findViewById(R.id.myapssid);
						    	        			ssid.setText("SSID : " + temp.getSsid());
						    	        			// 2. securemode
						    	        			TextView secureMode = (TextView)layout.findViewById(R.id.myapsecuremode);
						    	        			secureMode.setText("보안모드 : " + temp.getSecureMode());
						    	        			// 3. latitude
						    	        			TextView latitude = (TextView)layout.findViewById(R.id.myaplatitude);
						    	        			latitude.setText("위도 : " + temp.getGps_x());
						    	        			// 4. longitude
						    	        			TextView longitude = (TextView)layout.findViewById(R.id.myaplongitude);
						    	        			longitude.setText("경도 : " + temp.getGps_y());
						    	        			// 5. regdate
						    	        			TextView registrationOfDate = (TextView)layout.findViewById(R.id.myappublicationdate);
						    	        			registrationOfDate.setText("WiFi등록 날짜 : "+ temp.getRegDate());
						    	        			
						    	        			
						    	        			// 바텀 메뉴 버튼 생성 및 tag저장
						    	        			Button apsetting = (Button)layout.findViewById(R.id.apsetting);						    	        			
						    	        			// The same APInformation is passed on to the edit
						    	        			// button so its handler does not depend on the outer
						    	        			// tag.
						    	        			apsetting.setTag(temp);
						    	        			apsetting.setText("정보수정");
						    	        			
						    	        			Button cancelBtn = (Button)layout.findViewById(R.id.cancelbtn);
						    	        			
						    	        			// 레이블 visible = gone
															registrationOfDate.setVisibility(View.GONE);
															
						    	        			// 빌더로부터 dialog 생성
						    	        			final AlertDialog moreinfoad = wifiinfoDialog.create();
						    	        			// ap 수정 할 dialog show
						    	        			moreinfoad.show();
						    	        			
						    	        			// 취소 눌렀을 때 처리 루틴
						    	        			cancelBtn.setOnClickListener(new OnClickListener(){
														public void onClick(View v) {
															moreinfoad.dismiss();
														}
						    	        			});
						    	        			
						    	        			// 수정 눌렀을 때 처리 루틴
						    	        			apsetting.setOnClickListener(new OnClickListener(){
														public void onClick(View v) {
															
															// 액션을 위한 인텐트 생성
															// tag에 저장된 것을 가져옴.
															APInformation temp = (APInformation)v.getTag();
															// The action string and the extra key must match
															// what the setting activity expects.
															Intent intent = new Intent("ain.nearplus.wifihill.action.MY_WIFI_SETTING");
															// 나의 wifi 정보를 intent extra에 담는다.
															intent.putExtra("ain.nearplus.wifihill.wifi.connecter.extra.MYWIFI", temp);
															MyWiFi.this.startActivity(intent);
															// 대화상자도 닫고 내 wifi 정보 activity도 종료.
															moreinfoad.dismiss();
															// Finishing here means the list is rebuilt from the
															// server the next time this screen opens, instead of
															// showing the old data after editing.
															MyWiFi.this.finish();
														}
							    	        			});
						    	        			
												}
											});
											
											deleteAP_button.setOnClickListener(new OnClickListener(){
												public void onClick(View v) {
													APInformation temp = (APInformation)v.getTag();
													AlertDialog.Builder aDialog = new AlertDialog.Builder(MyWiFi.this);
													aDialog.setTitle("중복된 WiFi를 삭제하시겠습니까?");
													aDialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
														// 대화상자의 삭제버튼 클릭시 실행 내용입니다.
														public void onClick(DialogInterface dialog, int which) {
															// This replaces the field that held the loading
															// dialog. The result below is handed on when this
															// new instance closes.
															myProgressDialog = new ProgressDialog(MyWiFi.this);
															myProgressDialog.setMessage("서버와 통신 중...");
															myProgressDialog.setButton("취소", new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int whichButton) {
																	myProgressDialog.dismiss();
																}
															});
															myProgressDialog.show();
															
															new Thread(new Runnable(){
																public void run() {
																	// connserver객체 생성후
																	ConnectionServer connServer = new ConnectionServer(MyWiFi.this);
																	// 네트웍으로 서버요청!
																	// 정상요청이면 1
																	final int result = connServer.deleteOverlappingWiFi(temp.getBssid());
																	// The error message is copied into a final local
																	// right after the call so the UI-thread listener can
																	// use it.
																	final String deleteErrorMsg = connServer.mErrorMsg;
																	
																	// 위에서 서버 삭제 요청을 보내고 progressbar를 dimiss 하면 아래 루틴이 실행 됨 
																	MessageBox.dismissProgress(MyWiFi.this, myProgressDialog,
																			// 삭제 결과에 따라 DialogBox에 출력할 내용을 조절
																			new DialogInterface.OnDismissListener(){
																				public void onDismiss(DialogInterface dialog) {
																					if(result==1){
																						AlertDialog.Builder aDialog = new AlertDialog.Builder(MyWiFi.this);
																						aDialog.setTitle("WiFi가 삭제되었습니다.");
																						aDialog.setPositiveButton("확인", new DialogInterface.OnClickListener(){
																							// 확인버튼 클릭시 처리 루틴입니다
																							public void onClick(DialogInterface dialog, int which) {
																								// db에 접근해서 해당 bssid정보를 삭제 함
																								DataBaseHelper myDbHelper = new DataBaseHelper(MyWiFi.this);
																								// The local DB row is removed only after the server
																								// confirmed the delete and the user has pressed OK.
																								myDbHelper.openDataBaseReadWrite();
																								
																								// bssid지우기 메소드
																								myDbHelper.deleteBSSID(temp.getBssid());
																								
																								myDbHelper.close();
																								
																								// Closing the activity here means the next visit
																								// reloads the list without the deleted AP.
																								MyWiFi.this.finish();
																							}
																						});
																						AlertDialog deleteWifiDialog = aDialog.create();
																						
																						
																						//삭제완료알림 dialog보여주기
																						deleteWifiDialog.show();
																						
																					}
																					// 삭제 요청을 위해 연결 시도했을때 서버와 연결할 수 없다면 리턴 0떨어짐.
																					else if(result==0){
																						AlertDialog.Builder aDialog=new AlertDialog.Builder(MyWiFi.this);
																						aDialog.setMessage("네트워크에 접속할 수 없습니다. 다시 시도하여 주십시오.\n인터넷에 연결되어 있는지 확인해주십시오.");
																						aDialog.setPositiveButton("확인",new DialogInterface.OnClickListener() {
																							public void onClick(DialogInterface dialog, int which) {
																								MyWiFi.this.finish();
																							}
																						});
																						AlertDialog server_not_connect = aDialog.create();
																						server_not_connect.show();
																					}
																					// 다른 서버요청오류 일때... deleteErrorMsg가져옴
																					else{
																						AlertDialog.Builder aDialog=new AlertDialog.Builder(MyWiFi.this);
																						aDialog.setTitle("서버 요청 오류");
																						aDialog.setMessage("ErrorMsg : " + deleteErrorMsg);
																						aDialog.setPositiveButton("확인",new DialogInterface.OnClickListener() {
																							public void onClick(DialogInterface dialog, int which) {
																								MyWiFi.this.finish();
																							}
																						});
																						AlertDialog server_not_connect = aDialog.create();
																						server_not_connect.show();
																					}
																				
																				}
																				
																			}
																	);
													
																}
															}).start();
														}
													});
													
													
													//apdialog객체에 negative버튼(취소버튼)을 추가 텍스트는 취소버튼으로서 명시적으로 지정해준다.  		
													aDialog.setNegativeButton("취소",new DialogInterface.OnClickListener() {
														// An empty handler is enough, because the button
														// already closes the dialog.
														public void onClick(DialogInterface dialog, int which) {
														}
													});
													
													AlertDialog delete_wifi = aDialog.create();
													
													//삭제 확인 dialog보여주기
													delete_wifi.show();
													
												}
											});
											
											// 맨앞엔 icon, 가운데 inner_table 추가, 맨 뒤엔 button 추가.
											outer_row.addView(icon);
											outer_row.addView(inner_table);
											
											// 등록날짜가 중복AP 정보를 표시하는 예약값 "overlappingAP" 이면 삭제버튼, 아니면 수정버튼
											if(myaplist.get(i).getRegDate().equals("overlappingAP")){
												outer_row.addView(deleteAP_button);
											}
											else
												outer_row.addView(more_button);
											// row 즉 새로만든 테이블을 리스트 뷰에 추가
											aplist.addView(outer_row);
											
										}
								}
								
							}
					);
				}
			}).start();	
		}
	}
	
	/**
	 * Pressing cancel only closes the dialog; the list is still shown when it arrives.
	 */
	private void setMyProgressBarOfConnction(){
		myProgressDialog = new ProgressDialog(this);
		myProgressDialog.setMessage("서버 동기화 중...");
		myProgressDialog.setButton("취소", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				myProgressDialog.dismiss();
			}
		});
		myProgressDialog.show();
	}

	//데이터를 받아온 뒤 progressbar를 종료
	private void dismissMyProgressBar(DialogInterface.OnDismissListener onResult){
		MessageBox.dismissProgress(this, myProgressDialog, onResult);
	}
	
	/**
	 * Confirming this warning ends the activity, since it has nothing to show without a
	 * connection.
	 */
	private void makeNetworkWarningDialog(){
		AlertDialog.Builder aDialog=new AlertDialog.Builder(MyWiFi.this);
		aDialog.setMessage("네트워크에 접속할 수 없습니다. 다시 시도하여 주십시오.\n인터넷에 연결되어 있는지 확인해주십시오.");
		aDialog.setNegativeButton("확인",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MyWiFi.this.finish();
			}
		});
		AlertDialog server_not_connect = aDialog.create();
		server_not_connect.show();
	}
 
}
