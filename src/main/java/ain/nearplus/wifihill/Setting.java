/*
 * Shows the settings screen as a list of twelve entries and acts on taps. Most entries open
 * another activity; one sends mail, one opens the auto-publication dialog, and one updates data
 * from the server. The update first checks the network and shows a progress dialog. A background
 * thread then sends the Wi-Fi MAC and database version through ConnectionServer and parses the XML
 * reply. Each "wifi" element, chosen by its first attribute, becomes a database row or a change to
 * a config file. When the thread finishes, the dialog is dismissed through MessageBox with a toast
 * giving the result. The adapter reads mServerNotification, rebuilt in onResume, to flag the
 * member list entry.
 */
package ain.nearplus.wifihill;

import ain.nearplus.mobileWeb.ManualWeb;
import ain.nearplus.mobileWeb.NoticeWeb;
import ain.nearplus.mobileWeb.QnAWeb;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class Setting extends ListActivity {
	private static final String TAG = "Setting";
	static Toast mToast;

	private Resources mRes;
	/**
	 * Read in onCreate, by the update thread and by the publication dialog; position 10 replaces
	 * it with a fresh RWConfFile before building the dialog.
	 */
	RWConfFile conf;
	/**
	 * Cached auto-publication value; the dialog maps -1, 1, 5 and 20 to its four radio buttons.
	 */
	private int mAutopublication;
 	
	private ArrayList<SettingContent> settinglist; 
	private SettingListAdapter adapter;
	private ConnectivityManager mConnectivityManager; 
	private WifiManager mWifiManager; 
	/**
	 * getView reads this with no null check, so rows must not be drawn before onResume has created
	 * it.
	 */
	private ServerNotificationConfFile mServerNotification;
	
	Calendar  now = Calendar.getInstance();
    
	ProgressDialog myProgressDialog = null;
	/**
	 * Set to 1 by the update thread once the reply passes the check and read by the dismiss
	 * listener to pick the toast; 0 means the update failed or never parsed.
	 */
	private int mIsServerConnection = 0;

	public String dialogTitle;
	public String dialogMeg;
	
	MessageBox alert ;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settinglist);	
		
		//Get Resource
		conf = new RWConfFile();
		mAutopublication = conf.mAutopublication;
		mRes = getResources();
		
		// Each entry's number equals its list position: onListItemClick dispatches on position and
		// getView on getNum, so both depend on this order.
		settinglist = new ArrayList<SettingContent>();
		settinglist.add(new SettingContent(0,mRes.getString(R.string.menu0_title),mRes.getString(R.string.menu0_msg)));
		settinglist.add(new SettingContent(1,mRes.getString(R.string.menu1_title),mRes.getString(R.string.menu1_msg)));
		settinglist.add(new SettingContent(2,mRes.getString(R.string.menu2_title),mRes.getString(R.string.menu2_msg)));
		settinglist.add(new SettingContent(3,mRes.getString(R.string.menu3_title),mRes.getString(R.string.menu3_msg)));
		settinglist.add(new SettingContent(4,mRes.getString(R.string.menu4_title),mRes.getString(R.string.menu4_msg)));
		settinglist.add(new SettingContent(5,mRes.getString(R.string.menu5_title),mRes.getString(R.string.menu5_msg)));
		settinglist.add(new SettingContent(6,mRes.getString(R.string.menu6_title),mRes.getString(R.string.menu6_msg)));
		settinglist.add(new SettingContent(7,mRes.getString(R.string.menu7_title),mRes.getString(R.string.menu7_msg)));
		settinglist.add(new SettingContent(8,mRes.getString(R.string.menu8_title),mRes.getString(R.string.menu8_msg)));
		settinglist.add(new SettingContent(9,mRes.getString(R.string.menu9_title),mRes.getString(R.string.menu9_msg)));
		settinglist.add(new SettingContent(10,mRes.getString(R.string.menu10_title),mRes.getString(R.string.menu10_msg)));
		settinglist.add(new SettingContent(11,mRes.getString(R.string.menu11_title),mRes.getString(R.string.menu11_msg)));

		
		alert = new MessageBox(this);	
		
		adapter = new SettingListAdapter(this, R.layout.settingrow, settinglist);		
		setListAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		mServerNotification = new ServerNotificationConfFile();
		// Redraws the rows so the "<<NEW>>" marker follows the sync counters just reloaded.
		adapter.notifyDataSetChanged();
	}
	

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);	    

		// Positions match the entry numbers added in onCreate, 0 to 11.
		if(position==0){		//Registered WiFi 
			startActivity(new Intent(this, UnRegisteredWiFi.class));
		} else if(position==1) {  //Member List 
			startActivity(new Intent(this, MemberList.class));						
		} else if(position==2) {   //Friend List 
			startActivity(new Intent(this, FriendList.class));
		} else if(position==3) {   //Friend Request Map 
			startActivity(new Intent(this, FriendRequestMap.class));
		} else if(position==4) {   //Manual
			startActivity(new Intent(this, ManualWeb.class)); 
		}else if(position == 5){//Update Data of Server 
			mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when no network is active, so the null test must
			// come first; without a connected network the toast at the end of this branch is shown
			// instead.
			if(mConnectivityManager.getActiveNetworkInfo() != null && mConnectivityManager.getActiveNetworkInfo().isAvailable() 
					&& mConnectivityManager.getActiveNetworkInfo().isConnected()){ //Check the Network is running
		    	myProgressDialog = new ProgressDialog(Setting.this);
				myProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				myProgressDialog.setMessage(mRes.getString(R.string.download_data_more_time));
				
		    	// Cancel closes only the dialog; the thread below keeps running and still writes
		    	// the database and config files.
		    	myProgressDialog.setButton(mRes.getString(R.string.cancel),  new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int whichButton) {
		    			myProgressDialog.dismiss();
		    		}
		    	});
		    	myProgressDialog.show();
				// Reset before every run so an earlier success cannot mark this run complete.
				mIsServerConnection = 0;
				
				// Network and XML work run off the UI thread; the progress dialog is updated from
				// here as well.
				new Thread(new Runnable() { //Thread Start	
					public void run(){
						WifiManager mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE); //Get WifiManager
						WifiInfo wifiInfo = mainWifi.getConnectionInfo();  //Get WifiInfo
						
						ConnectionServer connServer = new ConnectionServer(Setting.this);
						String xml = connServer.updateDBReturnString(Setting.this, wifiInfo.getMacAddress(), conf.mDB_version);

						// A reply equal to "connection fail" (any case), containing "error" or not
						// XML skips parsing. mIsServerConnection then stays 0 and the dismiss toast
						// reports an incomplete update.
						Document doc = connServer.getDocument(xml);
						if(xml.equalsIgnoreCase("connection fail") || xml.contains("error") || doc == null);
						else{
							mIsServerConnection = 1;
							
							// One timestamp is taken per update and written to every row it
							// stores.
							String currentTime = connServer.getStringDate();

							DataBaseHelper myDbHelper = new DataBaseHelper(Setting.this);
							myDbHelper.openDataBaseReadWrite();					    		
							
							Element order = doc.getDocumentElement();
							
				    		// The value of each element's first attribute picks the kind: 1
				    		// registered AP, 2 unregistered AP, 3 user info, 4 notification
				    		// counters; other values are skipped.
				    		NodeList items = order.getElementsByTagName("wifi");
				    		int leng = items.getLength();
				    		// With leng elements the progress runs from 0 to leng - 1, since
				    		// setProgress(i) is called after each element.
				    		myProgressDialog.setMax(leng);
				    		for(int i = 0; i < leng; i++) {	
				    			NamedNodeMap atts = items.item(i).getAttributes();				    			
				    			if(atts.item(0).getNodeValue().equals("1")){ //Registered AP Info	    		
				    				// Fields are read by fixed child position, odd indexes 1 to 19
				    				// without 17, so the reply must keep that exact child order.
				    				NodeList wifiinfo = items.item(i).getChildNodes();
				    				
				    				String bssid = wifiinfo.item(3).getFirstChild().getNodeValue();
				    				
				    				try {	
				    					// Insert is tried first; a negative result is taken as an
				    					// existing row and the same values are written with
				    					// updateBSSID. The cipher key is decoded with the BSSID
				    					// text as the second argument, and both counters start at
				    					// 0.
				    					long result = myDbHelper.createBSSID(
				    							wifiinfo.item(1).getFirstChild().getNodeValue(),//SURE_CNT
				    							wifiinfo.item(3).getFirstChild().getNodeValue(),//BSSID
				    							wifiinfo.item(5).getFirstChild().getNodeValue(),//SSID
				    							AESSecure.AESDecode(wifiinfo.item(7).getFirstChild().getNodeValue(),wifiinfo.item(3).getFirstChild().getNodeValue()),//CIPHER_KEY
				    							wifiinfo.item(9).getFirstChild().getNodeValue(),//POSSD
				    							wifiinfo.item(11).getFirstChild().getNodeValue(),//SEC_TYPE
				    							wifiinfo.item(13).getFirstChild().getNodeValue(),//NETTYPE
				    							0,//TRY_CNT
				    							Integer.parseInt(wifiinfo.item(15).getFirstChild().getNodeValue()),//IS_WPS
				    							currentTime,
				    							0, //NOT_CONNECT_FROM
				    							wifiinfo.item(19).getFirstChild().getNodeValue() //LAST_POSITIONINFO
				    							);
				    					
				    					if(result < 0){
				    						Log.e(bssid,"update");
				    						myDbHelper.updateBSSID(
				    								wifiinfo.item(1).getFirstChild().getNodeValue(),//SURE_CNT
				    								wifiinfo.item(3).getFirstChild().getNodeValue(),//BSSID
				    								wifiinfo.item(5).getFirstChild().getNodeValue(),//SSID
				    								AESSecure.AESDecode(wifiinfo.item(7).getFirstChild().getNodeValue(),wifiinfo.item(3).getFirstChild().getNodeValue()),//CIPHER_KEY
				    								wifiinfo.item(9).getFirstChild().getNodeValue(),//POSSD
				    								wifiinfo.item(11).getFirstChild().getNodeValue(),//SEC_TYPE
				    								wifiinfo.item(13).getFirstChild().getNodeValue(),//NETTYPE
				    								0,//TRY_CNT
				    								Integer.parseInt(wifiinfo.item(15).getFirstChild().getNodeValue()),//IS_WPS
				    								currentTime,
				    								0, //NOT_CONNECT_FROM
				    								wifiinfo.item(19).getFirstChild().getNodeValue() //LAST_POSITIONINFO
				    								);
				    					}
				    				} catch (NumberFormatException e) {
				    					// A bad row is only logged; the loop goes on with the next
				    					// element.
				    					e.printStackTrace();
				    				} catch (DOMException e) {
				    					e.printStackTrace();
				    				} catch (Exception e) {
				    					e.printStackTrace();
				    				}	    				
				    			}else if(atts.item(0).getNodeValue().equals("2")){//UnRegistered AP Info  
				    				// Unregistered APs carry no cipher key, so "0" is stored and
				    				// later fields sit one slot lower (IS_WPS at 13, last position
				    				// at 17).
				    				NodeList wifiinfo = items.item(i).getChildNodes();
				    				
				    				String bssid = wifiinfo.item(3).getFirstChild().getNodeValue();
				    				
				    				try {
				    					long result = myDbHelper.createBSSID(
				    							wifiinfo.item(1).getFirstChild().getNodeValue(),
				    							wifiinfo.item(3).getFirstChild().getNodeValue(),
				    							wifiinfo.item(5).getFirstChild().getNodeValue(),
				    							"0", 
				    							wifiinfo.item(7).getFirstChild().getNodeValue(),
				    							wifiinfo.item(9).getFirstChild().getNodeValue(),
				    							wifiinfo.item(11).getFirstChild().getNodeValue(), 
				    							0, 
				    							Integer.parseInt(wifiinfo.item(13).getFirstChild().getNodeValue()),
				    							currentTime, 0, 
				    							wifiinfo.item(17).getFirstChild().getNodeValue()); 
				        				
				    					if(result < 0){
				    						Log.e(bssid,"update");
				    						myDbHelper.updateBSSID(
				    								wifiinfo.item(1).getFirstChild().getNodeValue(),
				    								wifiinfo.item(3).getFirstChild().getNodeValue(), 
				    								wifiinfo.item(5).getFirstChild().getNodeValue(),
				    								"0",
				    								wifiinfo.item(7).getFirstChild().getNodeValue(), 
				    								wifiinfo.item(9).getFirstChild().getNodeValue(),
				    								wifiinfo.item(11).getFirstChild().getNodeValue(), 
				    								0, 
				    								Integer.parseInt(wifiinfo.item(13).getFirstChild().getNodeValue()), 	    								
				    								currentTime, 
				    								0, 
				    								wifiinfo.item(17).getFirstChild().getNodeValue()); 
				    					}
				    				} catch (NumberFormatException e) {			
				    					e.printStackTrace();
				    				} catch (DOMException e) {
				    					e.printStackTrace();
				    				} catch (Exception e) {
				    					e.printStackTrace();
				    				}
				    			}else if(atts.item(0).getNodeValue().equals("3")){//User Info
				    				NodeList wifiinfo = items.item(i).getChildNodes();
	
				    				// This local conf shadows the field, so the screen's cached
				    				// mAutopublication stays old until position 10 reloads it.
				    				RWConfFile conf = new RWConfFile();	
				    				conf.ChangeAutoPublication(Integer.parseInt(wifiinfo.item(3).getFirstChild().getNodeValue()));
				    			    
				    			}else if(atts.item(0).getNodeValue().equals("4")){//Notification Download
				    				NodeList wifiinfo = items.item(i).getChildNodes();
				    				
				    				// Child 3 is the friend count, child 1 the member count.
				    				ServerNotificationConfFile serverNotificationConf = new ServerNotificationConfFile();
				    				serverNotificationConf.ChangeNumberOfFriends(Integer.parseInt(wifiinfo.item(3).getFirstChild().getNodeValue()));
				    				
				    				int MemberCount = Integer.parseInt(wifiinfo.item(1).getFirstChild().getNodeValue());
				    				String DBVersion=wifiinfo.item(5).getFirstChild().getNodeValue();
				    				
				    				// Same member count as stored: the sync count rises; a new
				    				// count resets it to 0. Example: members change from 10 to 12,
				    				// so the sync count is 0 and "NEW" shows; three further syncs
				    				// with 12 give 1, 2, 3, and at 3 the marker is gone.
				    				if(MemberCount == serverNotificationConf.mNumberOfMember){
				    					serverNotificationConf.IncreaseNumberOfDBSync();
				    				}else{
				    					serverNotificationConf.ChangeNumberOfMember(MemberCount);
				    					serverNotificationConf.ChangeNumberOfDBSync(0);
				    				}

				    			}
				    			myProgressDialog.setProgress(i);
				    			
				    		
				    		}
				    		// Closed only after the whole loop, so one open connection serves
				    		// every row.
				    		myDbHelper.close();
					    }
						
						// Runs whether or not the update succeeded: with no remembered ID it joins
						// using the registration key, and any result other than 1 clears the
						// stored ID.
						if(conf.mRememberedID.equalsIgnoreCase("")){
							if(connServer.Join(conf.mRegistrationKey) != 1){
								conf.ChangeRememberId("", "");
							}
						}
						// Handed on only after the work is done, so the toast reports whether the
						// server reply passed the check, also when Cancel closed the dialog first.
						MessageBox.dismissProgress(Setting.this, myProgressDialog, new DialogInterface.OnDismissListener() {
				             @Override
				             public void onDismiss(DialogInterface dialog) {
				            	 if(mIsServerConnection == 0){
				            		 Toast.makeText(Setting.this, R.string.incomplete_update_data, Toast.LENGTH_SHORT).show();
					             }else{
					            	 Toast.makeText(Setting.this, R.string.complete_update_data, Toast.LENGTH_SHORT).show();
					             }
				             }
				         });
						
					} //Run
				}).start(); 
		   	}else{
		   		// No active, connected network, so nothing is sent.
		   		Toast.makeText(this, R.string.no_connection_network, Toast.LENGTH_LONG).show();
		   	}
		} else if(position == 6) { //contact Us 
			sendMail();
		} else if(position == 7) { //news & notice 
			startActivity(new Intent(this, NoticeWeb.class));
		} else if(position == 8) { //Q&A
			startActivity(new Intent(this, QnAWeb.class));
		} else if(position == 9) { //My Information header, no action
		} else if(position == 10) { //Set auto publication 	
    	    // Reloaded so the dialog shows any value a server update may have written.
    	    conf = new RWConfFile();
    		mAutopublication = conf.mAutopublication;
    		
    		LayoutInflater inflater_publication = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
            final View layout_publication = inflater_publication.inflate(R. layout.menu_publication_dialog, (ViewGroup) findViewById(R.id.layout_surroundap)); 
            
    		AlertDialog.Builder publication_Dialog = new AlertDialog.Builder(this); 
    		publication_Dialog.setTitle(R.string.set_wifi_club_zone);
    		publication_Dialog.setView(layout_publication);
    		
    		final RadioGroup shareConditionGroup = (RadioGroup)layout_publication.findViewById(R.id.wifi_share_condition);
    		
    		// Any other stored value leaves no button checked.
    		if(mAutopublication == -1){
    			shareConditionGroup.check(R.id.noshare);
    		}else if(mAutopublication == 1){
    			shareConditionGroup.check(R.id.allshare);
    		}else if(mAutopublication == 5){
    			shareConditionGroup.check(R.id._5km);
    		}else if(mAutopublication == 20){
    			shareConditionGroup.check(R.id._20km);
    		}
			// The negative button carries the OK label and is what saves the choice.
			publication_Dialog.setNegativeButton(R.string.ok,new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int which) { 
			  		 RadioButton selectBtn =  (RadioButton)layout_publication.findViewById(shareConditionGroup.getCheckedRadioButtonId());
			  		 if(selectBtn != null){
			  			if(selectBtn.getId() == R.id.allshare){
			  				conf.ChangeAutoPublication(1);
			  			}else if(selectBtn.getId() == R.id.noshare){
			  				conf.ChangeAutoPublication(-1);
			  			}else if(selectBtn.getId() == R.id._5km){
			  				conf.ChangeAutoPublication(5);
			  			}else if(selectBtn.getId() == R.id._20km){
			  				conf.ChangeAutoPublication(20);
			  			}
			  		 }else{
			  			// With nothing checked, 1 (share all) is saved.
			  			conf.ChangeAutoPublication(1);
			  		 }
				 }  
			});
			
			AlertDialog s_ad = publication_Dialog.create();
	    	s_ad.show();
		} else if(position == 11) { //Find Password 
			startActivity(new Intent(this, FindPassword.class));
		}
	}
	
	
	/**
	 * Only logs the lifecycle event.
	 */
	protected void onPause() {
		super.onPause();
		Log.e("LifecycleTest","Setting-onPause"); 
	}	

	/**
	 * Only logs the lifecycle event.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("LifecycleTest","Setting-onDestroy");  
	}
	
	/**
	 * Opens a chooser for a plain-text send intent with the recipient, subject and body filled in.
	 */
	private void sendMail() {
    	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    	emailIntent.setType("text/plain");
    	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@support.example"});
    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
    	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, " Please enter your information.");
    	startActivity(Intent.createChooser(emailIntent, "Send mail"));
	}
	
	/**
	 * Builds each settings row from a SettingContent and the current notification counters.
	 */
	private class SettingListAdapter extends ArrayAdapter<SettingContent> {

		private ArrayList<SettingContent> items;

		public SettingListAdapter(Context context, int textViewResourceId, ArrayList<SettingContent> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * A new row is inflated on every call; convertView is not reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;

	    	LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	v = vi.inflate(R.layout.settingrow, null);
				
			SettingContent p = items.get(position);
			if (p != null) {
				TextView tt = (TextView) v.findViewById(R.id.toptext);
				TextView bt = (TextView) v.findViewById(R.id.bottomtext);
				tt.setTextColor(Color.BLACK);
				bt.setTextColor(Color.BLUE);
				
				int settingindex = p.getNum();
				
				// Entry 1 is shown in red with "<<NEW>>" while the sync count is 2 or less.
				if((mServerNotification.mNumberOfDBSync <= 2) && (settingindex == 1)){
					tt.setTextColor(Color.RED);
					tt.setText(p.getName()+"<<NEW>>");		
				}else{
					tt.setText(p.getName());
				}

				bt.setText(p.getDescription());
				
				CheckBox onoff = (CheckBox)v.findViewById(R.id.settingcheckbox);
				
				// Entries up to 8 and from 10 hide the checkbox and show the description; entry 9
				// is replaced by a footer header that shows the "my information" text and is not
				// clickable.
				if(settingindex <= 8){
					onoff.setVisibility(View.GONE);
					bt.setVisibility(View.VISIBLE);
				}else if(settingindex == 9){
					LayoutInflater vi2 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi2.inflate(R.layout.footerrow, null);
					TextView footer =(TextView)v.findViewById(R.id.footertext);
					footer.setText(R.string.set_my_information);
					v.setClickable(false);
				}else{
					onoff.setVisibility(View.GONE);
					bt.setVisibility(View.VISIBLE);
				}
			}				
			return v;
		}
	}

}
