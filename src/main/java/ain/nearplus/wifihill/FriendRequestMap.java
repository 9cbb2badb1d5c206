/*
 * Lists users that a server search returns for a typed address, and lets the user send a friend
 * request to one of them. The search button and the request button follow the same path. Each
 * shows a progress dialog, runs a ConnectionServer call on a new thread, and passes a result
 * handler to dismissMyProgressBar. The search handler replaces friendlist and builds a new adapter
 * over it. onListItemClick looks up the clicked row in the same friendlist field by position. Two
 * Geocoder helpers convert between coordinates and address text.
 */
package ain.nearplus.wifihill;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class FriendRequestMap extends ListActivity{
	
	final private static String TAG = "FriendRequestMap"; 
	static Toast mToast; 
	RWConfFile conf;
	MessageBox alert;
	Calendar now = Calendar.getInstance();
	/**
	 * Current search result. The worker thread replaces it on each search, and onListItemClick and
	 * the request button read it by position.
	 */
	private ArrayList<FriendRequestMapContent> friendlist;
	private FriendRequestMapAdapter adapter;
	private EditText searchAddress;
	private TableLayout mWifiInfo;
	/**
	 * Stays null until the first search or request. Both the Cancel button and
	 * dismissMyProgressBar reach the dialog through this field.
	 */
	ProgressDialog myProgressDialog = null;
	public String dialogMeg;
	public String dialogTitle;
	

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friendrequestlist);
        setTitle(R.string.menu3_title);
        
        /********* Initialized Object ***********/
        conf = new RWConfFile();
        alert = new MessageBox(this);
        friendlist = new ArrayList<FriendRequestMapContent>();
        searchAddress = (EditText) findViewById(R.id.search_address);
        
        Button searchButton = (Button) findViewById(R.id.user_search_button);
        searchButton.setOnClickListener(new View.OnClickListener()
        {
        	@Override
    		public void onClick(View v) {
        		setMyProgressBarOfConnction();
        		
        		// The server call runs off the main thread, and the worker thread reads the text
        		// of searchAddress when it starts.
        		new Thread(new Runnable() {
    				public void run() {
    					ConnectionServer connServer = new ConnectionServer(FriendRequestMap.this);
    					// Assigns a new list object to the field. The adapter made earlier still
    					// holds the old list until onDismiss builds a new adapter.
    					friendlist = connServer.getFriendRequestList(searchAddress.getText().toString());
    					
    					// The result is handled on the main thread once the progress dialog closes,
    					// also when Cancel closed it first, so the rows shown are the list's rows.
    					dismissMyProgressBar(new DialogInterface.OnDismissListener() {
    	                    public void onDismiss(DialogInterface dialog) {
    	                    	// The first row doubles as a status code. An empty list or a user
    	                    	// id of "-1" means no users were found, and "0" means the server
    	                    	// could not be reached. In both cases the list is cleared, so the
    	                    	// adapter made after the dialog shows no rows. Any other first id
    	                    	// keeps every row.
    	                    	if(friendlist.isEmpty() || friendlist.get(0).getUser_id().equalsIgnoreCase("-1")) {
    	                    		friendlist.clear();
    	                    		AlertDialog.Builder aDialog = new AlertDialog.Builder(FriendRequestMap.this);
									aDialog.setTitle(R.string.no_user_surround);
									aDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,	int which) {
										}
									});
									AlertDialog nofrienddetail = aDialog.create();
									nofrienddetail.show();
    	                    	} else if(friendlist.get(0).getUser_id().equalsIgnoreCase("0")) {
    	                    		friendlist.clear();
    	                    		AlertDialog.Builder aDialog = new AlertDialog.Builder(FriendRequestMap.this);
									aDialog.setMessage(R.string.do_not_connect_network);
									aDialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,	int which) {
									
										}
									});
									AlertDialog server_not_connect = aDialog.create();
									server_not_connect.show();
    	                    	}
    	                    	// Runs for all three outcomes, including both error branches, so
    	                    	// the list view is rebuilt over whatever friendlist now holds.
    	                    	adapter = new FriendRequestMapAdapter(FriendRequestMap.this, R.layout.friendrequestlist, friendlist);
        	            		FriendRequestMap.this.setListAdapter(adapter);
    	                    }
    	                });
    				}
    			}).start();
        	}
        });

        /********* Initialized Adapter ***********/
        adapter = new FriendRequestMapAdapter(this, R.layout.friendrequestlist, friendlist);
		setListAdapter(adapter);
    }
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
    /**********************************************************/
    /* This method calls when ListItemClick started. 		  */
    /* For user information and radius settings				  */
    /**********************************************************/
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		//AlertDialog Open Start
		final int _position = position;
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.details_user_dialog, (ViewGroup)findViewById(R.id.layout_root));
		
		AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
		aDialog.setIcon(android.R.drawable.ic_dialog_info);
		aDialog.setView(layout);
		aDialog.setTitle("User Info");
		
		TextView userIDTextView = (TextView) layout.findViewById(R.id.user_id_textview);
		userIDTextView.setText(friendlist.get(position).getUser_id());
		
		TextView publicationRadiusTextView = (TextView) layout.findViewById(R.id.publication_radius_textview);
		int publicationRadius = friendlist.get(position).getPublicationRadius();
		// Maps the radius to a label. Only 1 and 5 have their own strings, and any other value,
		// such as 20 or 3, falls through to the size-20 label.
		if(publicationRadius == 1) {
			publicationRadiusTextView.setText(R.string.wifi_club_size1);
		} else if(publicationRadius == 5) {
			publicationRadiusTextView.setText(R.string.wifi_club_size5);
		} else {
			publicationRadiusTextView.setText(R.string.wifi_club_size20);
		}
		
		TextView addressTextView = (TextView) layout.findViewById(R.id.address_textview);
		// The resource label is joined directly to the value, with no separator added here.
		addressTextView.setText(getResources().getString(R.string.wifi_club_zone) + friendlist.get(position).getAddress());
		
		TextView ssidTextView = (TextView) layout.findViewById(R.id.ssid_textview);
		ssidTextView.setText(getResources().getString(R.string.shared_wifi_name) + friendlist.get(position).getSsid());

		/**********************************/
		/* Request friend button */
		Button requestFriend = (Button) layout.findViewById(R.id.request_friend);
		// Starts the request while the info dialog stays open, because nothing here dismisses the
		// info dialog.
		requestFriend.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				requestFriendAP(friendlist.get(_position).getUser_id());
			}
		});
		
        aDialog.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {       
            }
        });
       aDialog.create().show();
       //AlertDialog Open End
	}
    @Override
    protected void onPause(){
        super.onPause();


    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	Log.e("LifecycleTest", "APList-onDestroy");
  
    }
    
    private void makeToast( String msg ) {
        // mToast is static, so it keeps the latest toast across instances of this activity.
        mToast = Toast.makeText( this, msg, Toast.LENGTH_SHORT );
        mToast.show();
    }
	
	/**
	 * Each call makes a new dialog and overwrites the field. dismissMyProgressBar acts on the most
	 * recent one.
	 */
	private void setMyProgressBarOfConnction() {
		myProgressDialog = new ProgressDialog(this);
		myProgressDialog.setMessage(getResources().getString(R.string.downloading_server_data));
		// Cancel only closes the dialog through the field. It does not stop the worker thread,
		// which goes on to call dismissMyProgressBar with its result.
		myProgressDialog.setButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
                myProgressDialog.dismiss();
            }
        });
		myProgressDialog.show();
	}
	private void dismissMyProgressBar(DialogInterface.OnDismissListener onResult) {
		MessageBox.dismissProgress(this, myProgressDialog, onResult);
	}
	/**********************************************************/

	    /* get Address from GPS latitude and longitude */
	    public String GetGPSToAddress(double gps_x, double gps_y) {
	    	// gps_x is passed as latitude and gps_y as longitude. Only the first of up to three
	    	// matches is used, joined as locality, road and feature with spaces. String.format
	    	// prints a missing part as the word null, so a match with no road gives "<locality>
	    	// null <feature>". Failures return message strings rather than throwing: no match, an
	    	// IOException (logged), or an IllegalArgumentException, which Geocoder raises for
	    	// out-of-range values such as a latitude of 95.
	    	Geocoder coder = new Geocoder(this);
	    	String addLine;
	    	
	    	try {
	    		Log.e("GetAddress", "1");
		    	Iterator<Address> iterator = coder.getFromLocation(gps_x, gps_y, 3).iterator();
		    	Log.e("GetAddress", iterator.toString());
		    	if (iterator.hasNext()) {
		    		Address namedLoc = iterator.next();
		    		String placeName = namedLoc.getLocality();
		    		String featureName = namedLoc.getFeatureName();
		    		String road = namedLoc.getThoroughfare();
		            addLine = String.format("%s %s %s",placeName, road, featureName);
		        } else {
		        		addLine = getResources().getString(R.string.address_info_is_error);
		           }
	    	} catch (IOException e) {
	    		Log.e("GPS", "Failed to get address", e);
	    		addLine = getResources().getString(R.string.do_not_connect_internet);
	    	} catch (IllegalArgumentException e) {
	    		addLine = getResources().getString(R.string.latitude_is_error);
	    	}
	    	return addLine;
	    }
	    
	    public GeoPoint GetAddressToGPS(String _address) {
	    	// Returns the first of up to three matches in microdegrees, the unit GeoPoint takes.
	    	// For example, a latitude of 37.5 becomes 37500000, and the int cast drops any digits
	    	// beyond the sixth. Returns null when nothing matches, on a logged IOException, and on
	    	// an IllegalArgumentException, which leaves point at its initial null. Callers must
	    	// check for null.
	    	Geocoder geocoder = new Geocoder(this);
	    	GeoPoint point = null;
	    	
	    	try {
				Iterator <Address> iterator = geocoder.getFromLocationName(_address, 3).iterator();
				Log.e("GetGPS", iterator.toString());
		            if (iterator.hasNext()) {
		                Address namedLoc =iterator.next();      
		                point = new GeoPoint(
		                        (int) (namedLoc.getLatitude() * 1E6), 
		                        (int) (namedLoc.getLongitude() * 1E6));
		            } else {
		                point = null;
		               }
			 	} catch (IOException e) {
			 		Log.e("GPS", "Failed to get address", e);
			 		point = null;
			 	} catch (IllegalArgumentException e) {
			 		
			 	}
	    	 return point;
	    }
	    
	    /**********************************************************/
	    /** Request Friend AccessPoint connection				 **/
	    /**********************************************************/
	    private void requestFriendAP(final String user_id) {
	    	// Uses the same progress dialog field as a search. user_id is final so the worker
	    	// thread can read it.
	    	setMyProgressBarOfConnction();
	    	new Thread(new Runnable() {
				public void run() {
					ConnectionServer connServer = new ConnectionServer(FriendRequestMap.this);
					
					final int friendRequestResult = connServer.requestFriend(user_id);
					
					// The outcome dialog appears once the progress dialog closes.
					dismissMyProgressBar(new DialogInterface.OnDismissListener() {
	                    public void onDismiss(DialogInterface dialog) {
	                    	// Each result code from requestFriend gets its own dialog. 1 shows the
	                    	// completion title, 0 the no-network message, and -2 the
	                    	// already-requested title. Any other value, for example -1, falls
	                    	// through to the database error title.
	                    	if(friendRequestResult == 1) {
	                    		AlertDialog.Builder aDialog = new AlertDialog.Builder(FriendRequestMap.this);
								aDialog.setTitle(R.string.complete_message);
								aDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int which) {
								
									}
								});
								AlertDialog notice = aDialog.create();
								notice.show();
	                    	} else if(friendRequestResult == 0) {
	                    		AlertDialog.Builder aDialog = new AlertDialog.Builder(FriendRequestMap.this);
								aDialog.setMessage(R.string.do_not_connect_network);
								aDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int which) {
								
									}
								});
								AlertDialog server_not_connect = aDialog.create();
								server_not_connect.show();
	                    	} else if(friendRequestResult == -2) {
	                    		AlertDialog.Builder aDialog = new AlertDialog.Builder(FriendRequestMap.this);
								aDialog.setTitle(R.string.already_friend_request);
								aDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int which) {
								
									}
								});
								AlertDialog notice = aDialog.create();
								notice.show();
	                    	} else {
	                    		AlertDialog.Builder aDialog = new AlertDialog.Builder(FriendRequestMap.this);
								aDialog.setTitle(R.string.database_request_error);
								aDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int which) {
								
									}
								});
								AlertDialog notice = aDialog.create();
								notice.show();
	                    	}
	                    }
	                });
				}
			}).start();
	    }
	    
	    /**********************************************************/
	    /** Adapter of FriendRequestMapContent for ListActivity  */
	    /**********************************************************/
	    private class FriendRequestMapAdapter extends ArrayAdapter<FriendRequestMapContent> {
			/**
			 * The same list object that is passed to the superclass, so getView reads rows by the
			 * position ArrayAdapter reports.
			 */
			private ArrayList<FriendRequestMapContent> items;

	        public FriendRequestMapAdapter(Context context, int textViewResourceId, ArrayList<FriendRequestMapContent> items) {
	                super(context, textViewResourceId, items);
	                this.items = items;
	        }
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	                View v = convertView;
	                // Inflates a new row only when the list view has no recycled view to reuse.
	                if (v == null) {
	                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                    v = vi.inflate(R.layout.friendrequestlistrow, null);
	                }
	                FriendRequestMapContent p = items.get(position);
	                // For a null entry the view is returned unchanged, so a recycled row would
	                // keep the text it last showed.
	                if (p != null) {
	                        TextView tt = (TextView) v.findViewById(R.id.friend_id_textview);
	                        TextView bt = (TextView) v.findViewById(R.id.address_textview);
	                        tt.setTextColor(Color.BLACK);
	                        bt.setTextColor(Color.BLUE);
	                        tt.setText(p.getUser_id());   
	                        bt.setText(p.getAddress());
	                }
	                return v;
	        }
	}
}
// end of main class
