/*
 * Shows the member list the server returns for the user's Wi-Fi networks. On create it prints the
 * Google account and the SSIDs stored in the local database, then a worker thread fetches the
 * members while a progress dialog is shown. The worker hands its list back through
 * MessageBox.dismissProgress, whose main-thread callback checks the first row's BSSID for status
 * markers and installs a new adapter over the list. Tapping a row opens a detail dialog that
 * either removes an active member or re-accepts a removed one, using the same progress dialog,
 * worker thread and dismiss callback sequence. The mMemberlist and myProgressDialog fields are
 * shared between these threads and dialogs.
 */
package ain.nearplus.wifihill;

import ain.nearplus.accountmanager.AccountManagerGoogle;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MemberList extends ListActivity {
   
   private static final String TAG = "MemberList";
      
   /**
    * Adapter currently attached to the list; it is replaced by a new one over the server's list
    * once the load finishes.
    */
   private MemberListAdapter adapter;
   /**
    * Rows shown in the list, indexed by position in onListItemClick; assigned on the load worker
    * thread and read in the main-thread callbacks.
    */
   private ArrayList<MemberListContent> mMemberlist;
      
   static Toast mToast;
   MessageBox alert;
   RWConfFile conf; 
   
   private TableLayout mWifiInfo;      
   /**
    * Progress dialog of whichever server request was started last: the initial load, a removal or
    * a re-acceptance each create a new one and store it here.
    */
   ProgressDialog myProgressDialog = null;
   

   Calendar now = Calendar.getInstance();
      
   //사용자 지정 대화 상자의 제목과 메시지를 담당하는 인스턴스 변수  
   public String dialogTitle;
   public String dialogMeg;
       
   /** Called when the activity is first created. */
    @Override
   public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.memberlist); 
        setTitle(R.string.menu1_title); 
        conf = new RWConfFile();

              
       //-----------------------------------------------------------------------
        //계정 관리자에서 Google계정을 받아와서 출력한다.
       TextView myIDTextView = (TextView)findViewById(R.id.memberlist_mail_textview);
       TextView myWiFi = (TextView)findViewById(R.id.memberlist_mywifi_textview);
       
       
       AccountManagerGoogle myID  = new AccountManagerGoogle(this);
       myIDTextView.setText(getResources().getString(R.string.my_wifi_club_info_title, myID.getAccountFromGoogle().split("@",-1)[0])
       + getResources().getString(R.string.my_wifi_club_manager, myID.getAccountFromGoogle()));
              
       //-----------------------------------------------------------------------
       //등록된 WiFi SSID를 출력한다.
       DataBaseHelper myDb = new DataBaseHelper(this);
       // Read-only is enough here because this block only queries the stored networks.
       myDb.openDataBaseReadOnly(); 
   
       String myWifiString = "";
       Cursor myWifiCursor =myDb.fetchMyMAC();
       // Walks every row of the cursor; moveToFirst returns false on an empty result, so with no
       // stored network the text stays empty. Each SSID is followed by a newline, so two rows give
       // two lines.
       for(boolean temp = myWifiCursor.moveToFirst(); temp; temp = myWifiCursor.moveToNext()) {
           myWifiString = myWifiString + myWifiCursor.getString(myWifiCursor.getColumnIndex("aiSSID"));
           myWifiString = myWifiString + "\n";
       }       
       // Cursor and database are closed before the network work starts, since nothing else in
       // onCreate reads them.
       myWifiCursor.close();
       myDb.close();
       myWiFi.setText(myWifiString);
               
       //-----------------------------------------------------------------------
       mMemberlist = new ArrayList<MemberListContent>();
                      
       // The dialog must exist before the worker starts, because the worker's dismissMyProgressBar
       // reads myProgressDialog when it finishes.
       setMyProgressBarOfConnction(); //프로그레스 바 실행
        // The server call runs off the main thread. Its outcome is handled on the main thread
        // once the progress dialog closes.
        new Thread(new Runnable() {
           public void run() {
              ConnectionServer connServer = new ConnectionServer(MemberList.this);
              // Replaces the field on the worker thread; the adapter set at the end of onCreate
              // still holds the earlier empty list, so the fetched rows appear only when the
              // callback below builds a new adapter.
              mMemberlist = connServer.getMemberList();                
                                                         
              // The callback runs on the main thread, so the dialogs and setListAdapter inside it
              // are allowed; it still runs if the user pressed Cancel on the progress dialog,
              // unless the activity is finishing.
              dismissMyProgressBar(new DialogInterface.OnDismissListener() {
                           
                          @Override
                          public void onDismiss(DialogInterface dialog) {
                                                                 
                              // The server signals states through the first row's BSSID instead of
                              // a real entry: overlapping, -1 for no members and 0 for a failed
                              // connection. Each case empties the list and shows a dialog whose
                              // button finishes the activity.
                              if(mMemberlist.get(0).getBssid().equalsIgnoreCase("overlapping")){  // 멤버 수락 테이블 BSSID 중복 되었음 
                                 // Clearing before the adapter below is built keeps the marker row
                                 // out of the list shown behind the dialog.
                                 mMemberlist.clear();
                                 AlertDialog.Builder aDialog = new AlertDialog.Builder(MemberList.this);
                                 aDialog.setMessage(R.string.duplicate_wifi);                                 
                                 aDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();                         
                                    }
                                 });
                                 AlertDialog nofrienddetail = aDialog.create();
                                 nofrienddetail.show();                    
                              }else if(mMemberlist.get(0).getBssid().equalsIgnoreCase("-1")){ // 멤버가 한명도 없음 
                                 mMemberlist.clear();
                                 AlertDialog.Builder aDialog = new AlertDialog.Builder(MemberList.this);
                                 aDialog.setTitle(R.string.no_member);                                 
                                 aDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();                     
                                    }
                                 });
                                 AlertDialog nofrienddetail = aDialog.create();
                                 nofrienddetail.show();                    
                              }else if(mMemberlist.get(0).getBssid().equalsIgnoreCase("0")){ // 네트워크 문제로 연결 실패 했음 
                                     mMemberlist.clear();
                                     AlertDialog.Builder aDialog = new AlertDialog.Builder(MemberList.this);
                                     aDialog.setMessage(R.string.do_not_connect_network);                                 
                                     aDialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();                         
                                        }
                                     });
                                     AlertDialog server_not_connect = aDialog.create();
                                     server_not_connect.show();                           
                              }
                                                               
                              // Reached for every outcome; in the marker cases it binds an empty
                              // list, otherwise it shows each fetched member.
                              adapter = new MemberListAdapter(MemberList.this, R.layout.memberlistrow, mMemberlist);
                              setListAdapter(adapter); 
                                                               
                          }
              });   
           }
        }).start(); 
           
    
       //-----------------------------------------------------------------------

        conf=new RWConfFile();
    
        alert = new MessageBox(this);
        // Shows the empty list until the worker's callback swaps in the fetched one.
        adapter = new MemberListAdapter(this, R.layout.memberlistrow, mMemberlist);          
        setListAdapter(adapter);                
    }
    
    @Override
   protected void onResume() {
        super.onResume();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id){
         super.onListItemClick(l, v, position, id);
        
        // Final copy so the anonymous listeners and worker threads below can index mMemberlist for
        // the tapped row.
        final int inner_position = position;

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
          View layout = inflater.inflate(R.layout.member_info_dialog, (ViewGroup) findViewById(R.id.layout_root));
    
          AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
          aDialog.setIcon(android.R.drawable.ic_dialog_info);
          aDialog.setView(layout);
          aDialog.setTitle(R.string.detail_info);
        
          TextView userID = (TextView) layout.findViewById(R.id.member_info_user_id);
          // Every field is read at the tapped position of the current mMemberlist, so the details
          // match the row that was shown.
          userID.setText("User ID : " + mMemberlist.get(position).getUser_id());
          
          TextView ssid = (TextView) layout.findViewById(R.id.member_info_ssid);
          ssid.setText("SSID : " + mMemberlist.get(position).getSsid());
          
          TextView address = (TextView) layout.findViewById(R.id.member_info_address);
       address.setText(getResources().getString(R.string.address) +  mMemberlist.get(position).getWifiAddress());
       
       TextView regDate = (TextView) layout.findViewById(R.id.member_info_regdate);
      
       // A cancelUser of -1 marks an active member: the dialog shows the registration date and
       // offers removal. Any other value shows the canceled status and offers re-acceptance
       // instead.
       if(mMemberlist.get(position).getCancelUser().equalsIgnoreCase("-1")) { //탈퇴하지 않은 회원인 경우 
           regDate.setText(getResources().getString(R.string.registration_date) + mMemberlist.get(position).getReg_date());    
           // 멤버 탈퇴 버튼 생성
           aDialog.setPositiveButton(R.string.cancel_member, new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int which) {
 
              // A fresh dialog per request; its Cancel only hides it, while the request keeps
              // running and its result is still delivered.
              myProgressDialog = new ProgressDialog(MemberList.this);
              myProgressDialog.setMessage(getResources().getString(R.string.downloading_server_data));
              myProgressDialog.setButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                 myProgressDialog.dismiss();
                  }
              });  
           myProgressDialog.show();
           new Thread(new Runnable() {
              public void run() {                    

                 ConnectionServer connServer = new ConnectionServer(MemberList.this);
                 // Runs the network call off the main thread; the result is 1 on success and 0
                 // when the server could not be reached, and any other value is a server-side
                 // failure described by mErrorMsg.
                 final int result = connServer.deleteMember(mMemberlist.get(inner_position).getUser_id(), mMemberlist.get(inner_position).getBssid());

                 // Read on the worker right after the call and captured as final so the
                 // main-thread callback can show it.
                 final String deleteErrorMsg = connServer.mErrorMsg;
                 MessageBox.dismissProgress(MemberList.this, myProgressDialog, new DialogInterface.OnDismissListener() {
                      @Override
                    public void onDismiss(DialogInterface dialog) {
                   
                        // Every branch below shows a dialog whose button finishes the activity, so
                        // the list is never reused after an action.
                        if(result==1){ // 멤버 탈퇴 성공         
                           AlertDialog.Builder aDialog = new AlertDialog.Builder(MemberList.this);
                           aDialog.setTitle(R.string.complete_member_cancel);                                 
                           aDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog, int which) {
  
                                 // The local row for this BSSID is removed only after the server
                                 // confirmed the removal and the user acknowledged it; then the
                                 // screen closes.
                                 DataBaseHelper myDbHelper = new DataBaseHelper(MemberList.this);
                                 myDbHelper.openDataBaseReadWrite();                                                              
                                 myDbHelper.deleteBSSID(mMemberlist.get(inner_position).getBssid());                                             
                                 myDbHelper.close();        

                                 finish();                            
                              }
                           });
                           AlertDialog deleteWifiDialog = aDialog.create();
                           deleteWifiDialog.show();                                       
                        }else if(result==0){
                             AlertDialog.Builder aDialog = new AlertDialog.Builder(MemberList.this);
                             aDialog.setMessage(R.string.do_not_connect_network);                                 
                             aDialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
 
                                   finish();                                                                 
                               }
                            });
                            AlertDialog server_not_connect = aDialog.create();
                            server_not_connect.show();  
                            
                        }else{    //요청 실패
                             AlertDialog.Builder aDialog = new AlertDialog.Builder(MemberList.this);
                             aDialog.setTitle(R.string.server_request_error);
                             aDialog.setMessage("ErrorMsg : " + deleteErrorMsg);
                             aDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                   finish();                            
                               }
                            });
                            AlertDialog server_not_connect = aDialog.create();
                            server_not_connect.show(); 
                        }
                      }
                  });  
                 }
              }).start();
           }
           });
       }else{
           // Canceled members show the canceled status in place of a registration date.
           regDate.setText(R.string.member_canceled);
           aDialog.setPositiveButton(R.string.member_reaccepted, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
 
                 // Same progress handling as removal: Cancel hides the dialog but the request and
                 // its result dialog still go on.
                 myProgressDialog = new ProgressDialog(MemberList.this);
                 myProgressDialog.setMessage(getResources().getString(R.string.downloading_server_data));
                 myProgressDialog.setButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int whichButton) {
                    myProgressDialog.dismiss();
                     }
                 });  
                 myProgressDialog.show();
                 new Thread(new Runnable() {
                     public void run() {                    

                        ConnectionServer connServer = new ConnectionServer(MemberList.this);
                        // Re-acceptance sends only the user id, while removal also sends the
                        // BSSID; the result is read with the same 1, 0 and other scheme.
                        final int result = connServer.approvalMember(mMemberlist.get(inner_position).getUser_id());

                        final String approvalErrorMsg = connServer.mErrorMsg;
                        MessageBox.dismissProgress(MemberList.this, myProgressDialog, new DialogInterface.OnDismissListener() {
                             @Override
                           public void onDismiss(DialogInterface dialog) {
                          
                               // Unlike removal, success here changes no local data; it only
                               // confirms and closes the screen.
                               if(result==1){ // 멤버 재가입 성공              
                                  AlertDialog.Builder aDialog = new AlertDialog.Builder(MemberList.this);
                                  aDialog.setTitle(R.string.complete_member_reaccepted);                                  
                                  aDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface dialog, int which) {
 
                                        finish();                            
                                     }
                                  });
                                  AlertDialog deleteWifiDialog = aDialog.create();
                                  deleteWifiDialog.show();                                       
                               }else if(result==0){
                                     AlertDialog.Builder aDialog = new AlertDialog.Builder(MemberList.this);
                                     aDialog.setMessage(R.string.do_not_connect_network);                                 
                                     aDialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                           finish();                                                                 
                                       }
                                    });
                                    AlertDialog server_not_connect = aDialog.create();
                                    server_not_connect.show();  
                                    
                               }else{    //요청 실패
                                     AlertDialog.Builder aDialog = new AlertDialog.Builder(MemberList.this);
                                     aDialog.setTitle(R.string.server_request_error);
                                     aDialog.setMessage("ErrorMsg : " + approvalErrorMsg);
                                     aDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                           finish();                            
                                       }
                                    });
                                    AlertDialog server_not_connect = aDialog.create();
                                    server_not_connect.show(); 
                               }
                             }
                         });  
                        }
                     }).start();
                  }
              });
       }
      
       // Close has no action of its own; an AlertDialog button dismisses the dialog after its
       // listener runs.
       aDialog.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int which) {
 
           }
       });
        
       AlertDialog FriendListdetail = aDialog.create();
       FriendListdetail.show();
    }
    
    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        Log.e("LifecycleTest", "APList-onDestroy");
    }
  
    /**
     * Creates, stores and shows the load's progress dialog; its Cancel button only dismisses it,
     * the worker keeps running.
     */
    private void setMyProgressBarOfConnction(){
       myProgressDialog = new ProgressDialog(this);
       myProgressDialog.setMessage(getResources().getString(R.string.downloading_server_data));
       myProgressDialog.setButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
       public void onClick(DialogInterface dialog, int whichButton) {
              myProgressDialog.dismiss();
           }
       });  
       myProgressDialog.show();
    }
    
    /**
     * Called by the worker as its final step; the dismissal and onResult are posted to the main
     * thread.
     */
    private void dismissMyProgressBar(DialogInterface.OnDismissListener onResult){
      MessageBox.dismissProgress(this, myProgressDialog, onResult);
    }
    
    /**
     * Binds MemberListContent rows to the memberlistrow layout. It keeps the list it was built
     * with, so a new adapter is needed when mMemberlist is replaced.
     */
    private class MemberListAdapter extends ArrayAdapter<MemberListContent> {

        private ArrayList<MemberListContent> items;

        public MemberListAdapter(Context context, int textViewResourceId, ArrayList<MemberListContent> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // Recycled rows are reused and a fresh one is inflated only when none is given;
                // every text and color is set again below so nothing carries over from the row's
                // previous use.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.memberlistrow, null);
                }
                MemberListContent p = items.get(position);
                    if (p != null) {
                        TextView tt = (TextView)v.findViewById(R.id.memberlistrow_user_id);
                        TextView bt = (TextView)v.findViewById(R.id.memberlistrow_bssid);
                        
                        // Members whose registration date falls within the last 48 hours get a red
                        // (NEW) suffix; all others are set back to black, which matters for
                        // recycled rows.
                        if(compareToDate(p.getReg_date())) { // 2일 이내에 가입한 회원에게는 New를 붙임.
                         tt.setTextColor(Color.RED);
                              tt.setText(p.getUser_id() + "(NEW)"); 
                        }else{
                              tt.setTextColor(Color.BLACK);
                              tt.setText(p.getUser_id());
                        }

                   bt.setTextColor(Color.BLUE);    
                   // The SSID line is always blue and prefixed with the registered Wi-Fi label.
                   bt.setText(getResources().getString(R.string.registered_wifi_name) + p.getSsid());
                        
                        TextView accept = (TextView)v.findViewById(R.id.memberlistrow_reg_date);  
                        accept.setTextColor(Color.RED);
                        
                        // Active members show the detail-info hint, canceled ones the canceled
                        // status, both in red.
                        if(p.getCancelUser().equalsIgnoreCase("-1")) { //탈퇴하지 않은 회원인 경우 
                           accept.setText(R.string.detail_info);             
                        }else{
                           accept.setText(R.string.member_canceled);
                        }
                    }
                    return v;
        }
    }
   
    /**
     * Returns true when the date's day, taken at midnight, is later than the moment exactly 48
     * hours before now. Null and the server's marker strings -1, 0 and overlapping yield false.
     */
    private boolean compareToDate(String date) {
       boolean result = false;
       if(date == null || date.equalsIgnoreCase("-1") 
             || date.equalsIgnoreCase("0") || date.equalsIgnoreCase("overlapping")){
          result = false;
       } else {
          // Only the text before the first space is used, split on '-' into year, month and day;
          // the month is lowered by one because Date counts months from 0.
          String datePart = date.split(" ", -1)[0];
          String[] dateSplit = datePart.split("-", -1);
          // This deprecated constructor adds 1900 to its year argument, so a four-digit year lands
          // 1900 years late.
          Date date2 = new Date(Integer.parseInt(dateSplit[0]), Integer.parseInt(dateSplit[1])-1, Integer.parseInt(dateSplit[2]));
          Date currentDate = new Date();
          // 86400000 ms is one day, so this moves now back two days; the product 172800000 still
          // fits in an int.
          currentDate.setTime(currentDate.getTime() - (86400000 * 2));
          // Shifting the cutoff by the same 1900 years keeps both dates on one scale for after().
          currentDate.setYear(currentDate.getYear() + 1900);
          // Because date2 is at midnight, at 15:00 a date two days back lies 15 hours before the
          // cutoff and gives false, while yesterday's date gives true.
          result = date2.after(currentDate);    // 2일 전
       }
  
       return result;
    }
}
