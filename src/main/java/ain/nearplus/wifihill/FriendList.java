/*
 * Shows the user's friend list and lets them answer pending friend requests or end friendships.
 * onCreate shows a progress dialog and fetches the list through ConnectionServer on a worker
 * thread. When the dialog is dismissed, it checks the first entry's sign-up date for a sentinel
 * and then binds the list to FriendListAdapter. Tapping a row opens a dialog listing that user's
 * registered Wi-Fi entries, each with a button that opens WifiMapInfo, plus accept, reject or
 * cancel buttons depending on the row's state. Each server action follows one pattern: show the
 * progress dialog, run the call off the main thread, then act on its integer result code in the
 * dismiss listener.
 */
package ain.nearplus.wifihill;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The friendlist field is shared by the worker threads, the dismiss listeners and the adapter, and
 * list positions from onListItemClick index straight into it.
 */
public class FriendList extends ListActivity {
	private static final String TAG = "FriendList";
	RWConfFile conf;
	MessageBox alert;
	private FriendListAdapter adapter;
	/**
	 * Starts empty and is replaced, not filled, by the server fetch, so it must be the same list
	 * the current adapter wraps for click positions to line up.
	 */
	private ArrayList<FriendListContent> friendlist;
	Calendar now = Calendar.getInstance();
	static Toast mToast;
	ProgressDialog myProgressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendlist);
		setTitle(R.string.menu2_title);

		conf = new RWConfFile();

		friendlist = new ArrayList<FriendListContent>();

		// 친구목록을 로드하기 전에 ProgressBar 를 보여준다.
		setMyProgressBarOfConnction();

		// The fetch runs on its own thread so the main thread stays free to draw the progress
		// dialog shown just before; that dialog stays up until this worker calls
		// dismissMyProgressBar.
		new Thread(new Runnable() {
			public void run() {
				// 서버와 통신을 한다. 이 부분에서 연결 또는 데이터 전송 중 오류가 발생하면, 0 = 서버 접속 불가 -1 = 친구 없음 로 정의하고
				// 아래와 같이 리스트의 0번째 놈의 가입일자로 식별하여 부가루틴을 타도록 해보았다.
				ConnectionServer connServer = new ConnectionServer(
						FriendList.this);
				// Assigned on the worker thread; the dismiss listener below reads this field only
				// after the fetch has returned.
				friendlist = connServer.getFriendList();

				// The alerts and the adapter are built on the main thread once the progress dialog
				// closes, not on this worker thread.
				dismissMyProgressBar(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// 서버 접속이 불가할 경우, 또는 친구가 없을 경우 알림을 띄운다.
						if (friendlist.get(0).getSign_up_date()
								.equalsIgnoreCase("-1")) {
							friendlist.clear();

							// 친구가 없다고 알림.
							AlertDialog.Builder aDialog = new AlertDialog.Builder(
									FriendList.this);
							aDialog.setTitle(R.string.no_friend);
							aDialog.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									});
							AlertDialog nofrienddetail = aDialog.create();
							nofrienddetail.show();

						} else if (friendlist.get(0).getSign_up_date()
								.equalsIgnoreCase("0")) {
							// Unlike the "-1" branch, the list is not cleared here, so the adapter
							// built below still holds the sentinel entry while the alert is up;
							// pressing OK finishes the activity.
							AlertDialog.Builder aDialog = new AlertDialog.Builder(
									FriendList.this);
							aDialog.setMessage(R.string.do_not_connect_network);
							aDialog.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									});
							AlertDialog server_not_connect = aDialog.create();
							server_not_connect.show();
						}

						// 친구리스트를 로드한 후에 리스트뷰에 집어 넣어 보여준다.
						adapter = new FriendListAdapter(FriendList.this,
								R.layout.friendlistrow, friendlist);
						// Runs for every outcome, including both sentinel cases, and replaces the
						// placeholder adapter set at the end of onCreate.
						setListAdapter(adapter);
					}
				});
			}
		}).start();

		conf = new RWConfFile();
		alert = new MessageBox(this);
		// Runs right after the worker starts and before any data arrives, so the list shows empty
		// until the dismiss listener installs its own adapter.
		adapter = new FriendListAdapter(this, R.layout.friendlistrow,
				friendlist);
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
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Copied into a final local so the anonymous listeners and worker threads below can read
		// the tapped position.
		final int inner_position = position;

		// State 0 is a request the other user sent and this user has not answered, so this branch
		// offers accept and reject; any other state gets the info dialog with a cancel-friendship
		// button.
		if (friendlist.get(position).getState() == 0) {
			Context mContext = getApplicationContext();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.friend_info_dialog,
					(ViewGroup) findViewById(R.id.layout_root));
			AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
			aDialog.setIcon(android.R.drawable.ic_dialog_info);

			aDialog.setView(layout);
			aDialog.setTitle(R.string.do_you_agree_friend_request);

			mWifiInfo = (TableLayout) layout.findViewById(R.id.userwifi_list);

			// The -1 limit keeps trailing empty strings and the loop stops one short, so a
			// newline-terminated string like "a\tX\nb\tY\n" splits into three parts and yields two
			// rows. Each line needs at least one tab, since index 1 of its tab split is the text
			// shown.
			String addressTemp[] = friendlist.get(position).getWifiAddress()
					.split("\n", -1);

			// 등록된 WIFI 마다 주소와 상세정보 버튼을 한 줄씩 추가한다.
			for (int i = 0; i < addressTemp.length - 1; i++) {

				LinearLayout rowinfo = new LinearLayout(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 0);
				rowinfo.setLayoutParams(params);
				rowinfo.setOrientation(LinearLayout.HORIZONTAL);

				TextView wifiAddress = new TextView(this);
				// The row label is its one-based number plus the second tab field, for example "1.
				// X" for the first line of the string above.
				wifiAddress.setText((i + 1) + ". " + addressTemp[i].split("\t", -1)[1]);
				// Weight 1 lets the address text take whatever width the zero-weight button
				// leaves.
				LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.FILL_PARENT, 1);
				wifiAddress.setLayoutParams(tvParams);

				rowinfo.addView(wifiAddress);

				Button detailInfo = new Button(this);
				detailInfo.setText(R.string.detail_info);
				// The whole unsplit line is stored as the tag, so WifiMapInfo receives every tab
				// field in its "wifiinfo" extra, not just the one shown.
				detailInfo.setTag(addressTemp[i]);
				LinearLayout.LayoutParams btParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.FILL_PARENT, 0);
				detailInfo.setLayoutParams(btParams);

				detailInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String addressInfoTag = (String) v.getTag();
						Intent intent = new Intent(FriendList.this,
								WifiMapInfo.class);
						intent.putExtra("wifiinfo", addressInfoTag);
						startActivity(intent);
					}
				});

				rowinfo.addView(detailInfo);

				mWifiInfo.addView(rowinfo);
			}

			TextView numberOfWifi = (TextView) layout
					.findViewById(R.id.numberofwifitextview);
			// Fills the format string's slot with the raw numberOfUserAP string exactly as the
			// server sent it.
			numberOfWifi.setText(getResources().getString(
					R.string.number_of_registered_wifi,
					friendlist.get(position).getNumberOfUserAP()));

			aDialog.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 친구 수락 버튼 터치시 동작.
							// 여기서 친구 목록 제한 설정
							ServerNotificationConfFile serverConf = new ServerNotificationConfFile();
							Log.e(friendlist.get(inner_position)
									.getNumberOfUserAP(), String
									.valueOf(serverConf.mNumberOfFriends));
							// The limit dialog appears only when both conditions hold: the
							// selected user's AP count string is exactly "0" and
							// serverConf.mNumberOfFriends exceeds 20. With 21 friends and "0", no
							// request is sent; with 20 friends, or any other AP count, the accept
							// request goes out.
							if (friendlist.get(inner_position)
									.getNumberOfUserAP().equals("0")
									&& serverConf.mNumberOfFriends > 20) {
								AlertDialog.Builder aDialog = new AlertDialog.Builder(
										FriendList.this);
								aDialog.setMessage(R.string.toasted_friend_limit);
								aDialog.setPositiveButton(R.string.ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										});
								AlertDialog doNotFriendReponse = aDialog
										.create();
								doNotFriendReponse.show();
							} else {
								// 친구 요청을 수락 승인한다.
								// 프로그레스바를 셋한다.
								setMyProgressBarOfConnction();

								new Thread(new Runnable() {
									public void run() {
										ConnectionServer connServer = new ConnectionServer(
												FriendList.this);
										// friendresponse runs on this worker thread, and its
										// result is kept in a final local so the dismiss listener
										// can branch on it after the progress dialog closes.
										final int friendresponseresult = connServer
												.friendresponse(friendlist
														.get(inner_position)
														.getUser_id());

										dismissMyProgressBar(new DialogInterface.OnDismissListener() {
													@Override
													public void onDismiss(
															DialogInterface dialog) {
														// The three server actions share these result codes:
														// 1 success, 0 no network, -2 database error, and
														// any other value a server error.
														if (friendresponseresult == 1) {
															AlertDialog.Builder aDialog = new AlertDialog.Builder(
																	FriendList.this);
															aDialog.setTitle(getResources()
																	.getString(
																			R.string.success_friend_relationship,
																			friendlist
																					.get(inner_position)
																					.getUser_id()));
															aDialog.setPositiveButton(
																	R.string.ok,
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																			// Starting a fresh FriendList and finishing this one
																			// reloads the list from the server, so the changed
																			// relationship shows.
																			startActivity(new Intent(
																					FriendList.this,
																					FriendList.class));
																			finish();
																		}
																	});
															AlertDialog agree_friend = aDialog
																	.create();
															agree_friend.show();
														} else {
															if (friendresponseresult == 0) {
																AlertDialog.Builder aDialog = new AlertDialog.Builder(
																		FriendList.this);
																aDialog.setMessage(R.string.do_not_connect_network);
																aDialog.setNegativeButton(
																		R.string.ok,
																		new DialogInterface.OnClickListener() {
																			@Override
																			public void onClick(
																					DialogInterface dialog,
																					int which) {
																			}
																		});
																AlertDialog server_not_connect = aDialog
																		.create();
																server_not_connect
																		.show();
															} else if (friendresponseresult == -2) { // 데이터베이스 오류
																MessageBox
																		.show(
																				FriendList.this,
																				getResources()
																						.getString(
																								R.string.database_request_error));
															} else { // 서버 오류
																MessageBox
																		.show(
																				FriendList.this,
																				getResources()
																						.getString(
																								R.string.server_request_error));
															}
														}
													}
												});
									}
								}).start();

							}

						}
					});

			// Reject calls friendCancel, with the same result handling and messages as cancelling
			// an existing friendship below.
			aDialog.setNeutralButton(R.string.reject_friend_request,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 서버와 친구취소를 한다.
							setMyProgressBarOfConnction();

							new Thread(new Runnable() {
								public void run() {
									ConnectionServer connServer = new ConnectionServer(
											FriendList.this);
									final int friendresponseresult = connServer
											.friendCancel(friendlist.get(
													inner_position)
													.getUser_id());

									dismissMyProgressBar(new DialogInterface.OnDismissListener() {
												@Override
												public void onDismiss(
														DialogInterface dialog) {
													if (friendresponseresult == 1) {
														AlertDialog.Builder aDialog = new AlertDialog.Builder(
																FriendList.this);
														aDialog.setMessage(getResources()
																.getString(
																		R.string.cancel_friend_relationship,
																		friendlist
																				.get(inner_position)
																				.getUser_id()));
														aDialog.setPositiveButton(
																R.string.ok,
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		startActivity(new Intent(
																				FriendList.this,
																				FriendList.class));
																		finish();
																	}
																});
														AlertDialog agree_friend = aDialog
																.create();
														agree_friend.show();
													} else {
														if (friendresponseresult == 0) {
															AlertDialog.Builder aDialog = new AlertDialog.Builder(
																	FriendList.this);
															aDialog.setMessage(R.string.do_not_connect_network);
															aDialog.setNegativeButton(
																	R.string.ok,
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																		}
																	});
															AlertDialog server_not_connect = aDialog
																	.create();
															server_not_connect
																	.show();
														} else if (friendresponseresult == -2) { // 데이터베이스 오류
															MessageBox
																	.show(
																			FriendList.this,
																			getResources()
																					.getString(
																							R.string.database_request_error));
														} else { // 서버 오류
															MessageBox
																	.show(
																			FriendList.this,
																			getResources()
																					.getString(
																							R.string.server_request_error));
														}
													}
												}
											});
								}
							}).start();
						}
					});

			// Close only dismisses the dialog; no request is sent.
			aDialog.setNegativeButton(R.string.close,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			aDialog.create().show();
		} else {
			Context mContext = getApplicationContext();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.friend_info_dialog,
					(ViewGroup) findViewById(R.id.layout_root));
			AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
			aDialog.setIcon(android.R.drawable.ic_dialog_info);

			aDialog.setView(layout);
			// Builds the same Wi-Fi rows and count as the request dialog; only the title and the
			// buttons differ.
			aDialog.setTitle(R.string.user_info);

			mWifiInfo = (TableLayout) layout.findViewById(R.id.userwifi_list);

			String addressTemp[] = friendlist.get(position).getWifiAddress()
					.split("\n", -1);

			// 등록된 WIFI 마다 주소와 상세정보 버튼을 한 줄씩 추가한다.
			for (int i = 0; i < addressTemp.length - 1; i++) {

				LinearLayout rowinfo = new LinearLayout(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 0);
				rowinfo.setLayoutParams(params);
				rowinfo.setOrientation(LinearLayout.HORIZONTAL);

				TextView wifiAddress = new TextView(this);
				wifiAddress.setText((i + 1) + ". " + addressTemp[i].split("\t", -1)[1]);
				LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.FILL_PARENT, 1);
				wifiAddress.setLayoutParams(tvParams);

				rowinfo.addView(wifiAddress);

				Button detailInfo = new Button(this);
				detailInfo.setText(R.string.detail_info);
				detailInfo.setTag(addressTemp[i]);
				LinearLayout.LayoutParams btParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.FILL_PARENT, 0);
				detailInfo.setLayoutParams(btParams);

				detailInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String addressInfoTag = (String) v.getTag();
						Intent intent = new Intent(FriendList.this,
								WifiMapInfo.class);
						intent.putExtra("wifiinfo", addressInfoTag);
						startActivity(intent);
					}
				});

				rowinfo.addView(detailInfo);

				mWifiInfo.addView(rowinfo);
			}

			TextView numberOfWifi = (TextView) layout
					.findViewById(R.id.numberofwifitextview);
			numberOfWifi.setText(getResources().getString(
					R.string.number_of_registered_wifi,
					friendlist.get(position).getNumberOfUserAP()));

			aDialog.setPositiveButton(R.string.close,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			// Cancel sends friendCancel immediately, with no confirmation step, and then follows
			// the same flow as the reject button above.
			aDialog.setNegativeButton(R.string.cancel_friend,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// 서버와 친구취소를 한다.
							setMyProgressBarOfConnction();

							new Thread(new Runnable() {
								public void run() {
									ConnectionServer connServer = new ConnectionServer(
											FriendList.this);
									final int friendresponseresult = connServer
											.friendCancel(friendlist.get(
													inner_position)
													.getUser_id());

									dismissMyProgressBar(new DialogInterface.OnDismissListener() {
												@Override
												public void onDismiss(
														DialogInterface dialog) {
													if (friendresponseresult == 1) {
														AlertDialog.Builder aDialog = new AlertDialog.Builder(
																FriendList.this);
														aDialog.setMessage(getResources()
																.getString(
																		R.string.cancel_friend_relationship,
																		friendlist
																				.get(inner_position)
																				.getUser_id()));
														aDialog.setPositiveButton(
																R.string.ok,
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		startActivity(new Intent(
																				FriendList.this,
																				FriendList.class));
																		finish();
																	}
																});
														AlertDialog agree_friend = aDialog
																.create();
														agree_friend.show();
													} else {
														if (friendresponseresult == 0) {
															AlertDialog.Builder aDialog = new AlertDialog.Builder(
																	FriendList.this);
															aDialog.setMessage(R.string.do_not_connect_network);
															aDialog.setNegativeButton(
																	R.string.ok,
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																		}
																	});
															AlertDialog server_not_connect = aDialog
																	.create();
															server_not_connect
																	.show();
														} else if (friendresponseresult == -2) { // 데이터베이스 오류
															MessageBox
																	.show(
																			FriendList.this,
																			getResources()
																					.getString(
																							R.string.database_request_error));
														} else { // 서버 오류
															MessageBox
																	.show(
																			FriendList.this,
																			getResources()
																					.getString(
																							R.string.server_request_error));
														}
													}
												}
											});
								}
							}).start();

						}
					});

			aDialog.create().show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("LifecycleTest", "APList-onDestroy");
	}

	/**
	 * The toast is kept in a static field, so each call replaces the reference left by the last
	 * toast from any instance.
	 */
	private void makeToast(String msg) {
		mToast = Toast.makeText(FriendList.this, msg, Toast.LENGTH_SHORT);
		mToast.show();
	}

	/**
	 * Binds each FriendListContent to R.layout.friendlistrow: the user id on top, the sign-up date
	 * below, and a red status label.
	 */
	private class FriendListAdapter extends ArrayAdapter<FriendListContent> {
		private ArrayList<FriendListContent> items;

		public FriendListAdapter(Context context, int textViewResourceId,
				ArrayList<FriendListContent> items) {
			super(context, textViewResourceId, items);
			// Keeps its own reference to the constructor's list, and getView indexes it directly
			// rather than through getItem.
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses a recycled row when the ListView supplies one and inflates only when it is
			// null. For a non-null entry, every text, color and visibility is reset below, so
			// nothing from a previous position carries over.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.friendlistrow, null);
			}
			FriendListContent p = items.get(position);
			if (p != null) {
				TextView tt = (TextView) v.findViewById(R.id.toptext);
				TextView bt = (TextView) v.findViewById(R.id.bottomtext);
				// Colors are ARGB values: opaque black for the id and opaque blue for the date.
				tt.setTextColor(0xFF000000);
				bt.setTextColor(0xFF0000FF);
				tt.setText(p.getUser_id()); // 화면에 게시될 제목
				bt.setText(p.getSign_up_date()); // 화면에 게시될 등록일자
				TextView accept = (TextView) v.findViewById(R.id.friendaccept);
				accept.setTextColor(0xffff0000);
				// State 1 shows accepted, state 2 shows waiting for the other user, and any other
				// value, including 0, shows waiting for this user's answer; each branch sets both
				// visibility and text.
				if(p.getState() == 1){ //friend
					accept.setVisibility(View.VISIBLE);
					accept.setText(R.string.accepted);
				}else if(p.getState() == 2){ //wait accept
					accept.setVisibility(View.VISIBLE);
					accept.setText(R.string.wait_accepted_message);
				}else{//wait my accept
					accept.setVisibility(View.VISIBLE);
					accept.setText(R.string.wait_my_accepted);
				}
			}
			return v;
		}
	};
	public String dialogTitle, dialogMeg;
	private TableLayout mWifiInfo; // 등록된 WIFI 정보를 보여줄 레이어

	/**
	 * Each call creates a new dialog and replaces the field. The later dismissMyProgressBar calls
	 * act on whichever dialog was created last.
	 */
	private void setMyProgressBarOfConnction() {
		// Must run before the worker thread starts, so the dismissMyProgressBar call from that
		// worker finds this dialog in the field.
		myProgressDialog = new ProgressDialog(this);
		myProgressDialog.setMessage(getResources().getString(
				R.string.downloading_server_data));
		// Cancel only closes the dialog, and the worker thread keeps running its request; its
		// result is still shown.
		myProgressDialog.setButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						myProgressDialog.dismiss();
					}
				});
		myProgressDialog.show();
	}

	private void dismissMyProgressBar(DialogInterface.OnDismissListener onResult) {
		// Passes this activity, the current dialog and the caller's listener to
		// MessageBox.dismissProgress; each caller handles its result entirely inside that
		// listener.
		MessageBox.dismissProgress(this, myProgressDialog, onResult);
	}
}
