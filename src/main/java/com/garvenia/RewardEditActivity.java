/*
 * Shows one saved reward account whose fields arrive as intent extras, lets the user switch
 * between viewing and editing it, and writes the edits back through DataBaseHelper. The text on
 * rewards_edit is the mode flag every listener reads: "Edit" means read-only viewing, "Save" means
 * the fields are editable. The password arrives encrypted, is decrypted with WebkeysEncryption in
 * onCreate and is encrypted again just before saving. From view mode the user can also open the
 * provider's site, optionally with the login.js asset and the stored credentials, or call the
 * stored phone number.
 */
package com.garvenia;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvenia.utils.Utils;
import com.garvenia.utils.WebkeysEncryption;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class RewardEditActivity extends Activity {
	EditText accountnumberedit_reward, useridedit_reward;
	RelativeLayout useridedit_layout;
	String password;
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	static final int DIALOG_NO_NETWORK = 3;
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	TextView airlineeditname, airlineedit_label;
	TextView phone_reward;
	String third_field,thirdfield;
	Button rewards_edit, login_account;
	EditText rewardedit_field3, passwordedit_reward;
	TextView rewardedit_field3_label;
	RelativeLayout rewardedit_field3_layout,phone_layout,layout_expire;
	/**
	 * Public static, so code outside this instance can read or set the expiry date shown here.
	 */
	public static TextView miles_expire;
	EditText points_reward;
	String reward_field3;
	String phone, airlinecode, type;
	Button reward_back;
	String userid;
	/**
	 * Public static and replaced by each new instance in onCreate, so it always refers to the
	 * dialog of the most recently created screen.
	 */
	public static Dialog mDateTimeDialog;
	DataBaseHelper myDbHelper;
	String airlinename, accountnumber, points;
	public SharedPreferences myPrefs;
	WebkeysEncryption encr;
	String website;
	String url_type;
	String executescript;
	/**
	 * mYear, mMonth and mDay hold today's date, read once in onCreate, and serve as the earliest
	 * date the expiry picker allows.
	 */
	int mYear;
	int mMonth;
	int mDay;
	String expirydate;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // myContext must be set here before getLoginscript runs, because that method opens the
		 // asset through it.
		 myContext = getBaseContext();
		Bundle extras = getIntent().getExtras();
		mDateTimeDialog = new Dialog(RewardEditActivity.this);
		mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myPrefs = this.getSharedPreferences("preference", MODE_PRIVATE);
		setContentView(R.layout.editrewards);
		// If getInstance fails, encr stays null; the later decrypt and encrypt calls then throw
		// inside their generic catch blocks.
		try {
			encr = WebkeysEncryption.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		reward_back = (Button) findViewById(R.id.reward_back);

		reward_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		myDbHelper = new DataBaseHelper(this);
		Calendar c = Calendar.getInstance(new Locale("en", "US"));
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		airlineeditname = (TextView) findViewById(R.id.airlineeditname);
		accountnumberedit_reward = (EditText) findViewById(R.id.accountnumberedit_reward);
		passwordedit_reward = (EditText) findViewById(R.id.passwordedit_reward);
		rewardedit_field3 = (EditText) findViewById(R.id.rewardedit_field3);
		rewardedit_field3_layout = (RelativeLayout) findViewById(R.id.rewardedit_field3_layout);
		rewardedit_field3_label = (TextView) findViewById(R.id.rewardedit_field3_label);
		layout_expire=(RelativeLayout)findViewById(R.id.layout_expire);
		miles_expire=(TextView)findViewById(R.id.miles_expire);
		phone_layout=(RelativeLayout)findViewById(R.id.phone_layout);
		miles_expire.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The expiry picker opens only in edit mode.
				if(rewards_edit.getText().toString().equals("Save")){
					// Calendar.MONTH counts from zero, so the month is shifted by one: day 5 of
					// the third month gives mMonth 2 and dateStr "5-3-" followed by the year.
					final int tempmMonth = mMonth + 1;
					String dateStr = mDay + "-" + tempmMonth + "-" + mYear;
					Intent i = new Intent(RewardEditActivity.this,
							SimpleCalendarViewActivity.class);

					i.putExtra("mindate", dateStr);
					i.putExtra("field", "miles");

					i.putExtra("calendar_title", "Expiry Date");
					// maxdate is ten years after mindate; if the date cannot be parsed, the
					// maxdate extra is simply not sent.
					try {
						String maxdate = Utils.addayear(Utils
								.formatfromdate(dateStr), 10);
						i.putExtra("maxdate", maxdate);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The calendar runs inside RewardsGroup's LocalActivityManager and its decor
					// view is embedded in the dialog, so RewardsGroup.rewardsgroup must already be
					// set.
					View calendarview = RewardsGroup.rewardsgroup.getLocalActivityManager()
							.startActivity("Calendar",
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView();

					mDateTimeDialog.setContentView(calendarview);
					mDateTimeDialog.show();
				}

			}
		});
		// Airline accounts have no user id, so "" is what they pass to editreward.
		userid = "";
		phone_reward = (TextView) findViewById(R.id.phone_reward);
		points_reward = (EditText) findViewById(R.id.points_reward);
		rewards_edit = (Button) findViewById(R.id.rewards_edit);
		useridedit_reward = (EditText) findViewById(R.id.useridedit_reward);
		// Extras and the type extra must be present, or the equals calls below throw.
		type = extras.getString("type");
		airlineedit_label = (TextView) findViewById(R.id.airlineedit_label);
		login_account = (Button) findViewById(R.id.login_account);
		// Hotel, car and agency accounts show the user id row and fill it from the extras; airline
		// accounts keep it hidden.
		if (type.equals("airline")) {
			airlineedit_label.setText("Airlines");

		} else if (type.equals("hotel")) {
			airlineedit_label.setText("Hotels");
			useridedit_layout = (RelativeLayout) findViewById(R.id.useridedit_layout);
			useridedit_layout.setVisibility(View.VISIBLE);
			userid = extras.getString("userid");
			useridedit_reward.setText(userid);
		}
		if (type.equals("car")) {
			useridedit_layout = (RelativeLayout) findViewById(R.id.useridedit_layout);
			useridedit_layout.setVisibility(View.VISIBLE);
			userid = extras.getString("userid");
			airlineedit_label.setText("Cars");
			useridedit_reward.setText(userid);
		}
		if (type.equals("agency")) {
			useridedit_layout = (RelativeLayout) findViewById(R.id.useridedit_layout);
			useridedit_layout.setVisibility(View.VISIBLE);

			userid = extras.getString("userid");
			airlineedit_label.setText("Agencies");
			useridedit_reward.setText(userid);
		}
		airlinename = extras.getString("airlinename");
		accountnumber = extras.getString("accountnumber");
		third_field = extras.getString("third_field");

		// If decryption fails, password keeps its previous value and the field shows it as is.
		try {
			password=encr.decrypt(extras.getString("password"));
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		website = extras.getString("website");
		url_type = extras.getString("url_type");
		phone = extras.getString("phone");
		points = extras.getString("points");
		reward_field3 = extras.getString("reward_field3");
		airlinecode = extras.getString("airlinecode");
		executescript = extras.getString("executescript");
		String reward_field3_label = extras.getString("reward_field3_label");
		airlineeditname.setText(airlinename);
		accountnumberedit_reward.setText(accountnumber);
		passwordedit_reward.setText(password);
		// This local variable shadows the expirydate field, so the field is never assigned.
		String expirydate=extras.getString("miles_expirydate");
		miles_expire.setText(expirydate);
		phone_layout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Calling is offered only in view mode and only when a phone number is stored.
				if(rewards_edit.getText().toString().equals("Edit")){
				if(!Utils.isBlank(phone)){
					showDialog(DIALOG_YES_NO_MESSAGE);
				}
				}
			}
		});
		// reward_field3 must be non-null; only the value "y" shows the third field with its label.
		if (reward_field3.equals("y")) {
			rewardedit_field3_layout.setVisibility(View.VISIBLE);
			rewardedit_field3_label.setText(reward_field3_label);
			rewardedit_field3.setText(third_field);
		} else {
			rewardedit_field3_layout.setVisibility(View.GONE);
		}
		// Formats the number and then removes its dashes for display.
		phone_reward.setText(Utils.removedash(PhoneNumberUtils
				.formatNumber(phone)));
		points_reward.setText(points);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// url_type must be non-null; any value other than these three leaves the button as the
		// layout defines it.
		if(url_type.equals("m_login")){
			login_account.setVisibility(View.VISIBLE);
			login_account.setText("Login to My Account");
		}
		else if(url_type.equals("m_url")){
			login_account.setVisibility(View.VISIBLE);
			login_account.setText("Launch Site");
		}	
		else if(url_type.equals("d_url")){
			login_account.setVisibility(View.GONE);
		}
		login_account.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Connectivity is checked first; offline, the no-network dialog is the only
				// result.
				if (!isOnline()){
					showDialog(DIALOG_NO_NETWORK);
				}
				else{
				// With executescript "y", the web activity receives the login script and the
				// credentials; otherwise Webview just opens the site.
				if (executescript.equals("y")) {
					try {
						String loginscript = getLoginscript();
						Intent intent = new Intent()
								.setClass(RewardEditActivity.this, web.class);
						intent.putExtra("url", website);
						intent.putExtra("script", loginscript);
						intent.putExtra("fromclass", "rewards");
						// Hotel, agency and car accounts log in with the user id, falling back to
						// the account number when it is blank.
						if (type.equals("hotel") || type.equals("agency")||type.equals("car")) {
							if(Utils.isBlank(userid))
								intent.putExtra("username", accountnumber);	
							else
								intent.putExtra("username", userid);
						}else{
							intent.putExtra("username", accountnumber);
						}
					
						if (reward_field3.equals("y"))
							intent.putExtra("thirdfield", third_field);
						else
							intent.putExtra("thirdfield", "");
						intent.putExtra("password", password);
						intent.putExtra("sitename", airlinename);
						// Both branches use request code 1.
						startActivityForResult(intent, 1);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					Intent i=new Intent().setClass(RewardEditActivity.this, Webview.class);
					i.putExtra("title", "Back");
					i.putExtra("url", website);
					startActivityForResult(i,
							1);
				}
				}
			}
		});
		rewards_edit.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (rewards_edit.getText().toString().equals("Save")) {
					
					// Only these types read the edited user id; airline saves keep userid as "".
					if (type.equals("hotel") || type.equals("agency")||type.equals("car")) {
						userid = useridedit_reward.getText().toString();
					}
					
					// The database is created only while the "database_set" preference is absent;
					// an IOException becomes an Error that ends the app.
					if (!myPrefs.contains("database_set")) {
						try {
							myDbHelper.createDataBase();
						} catch (IOException e) {

							throw new Error("Unable to create database");

						}
					}
					try {
						myDbHelper.openDataBase();
					} catch (SQLException sqle) {
						throw sqle;
					}
					// If encryption throws, nothing is saved and the form stays open, so the stored
					// password is kept.
					String pass="";
					try {
						pass=encr.encrypt(passwordedit_reward.getText().toString());
					} catch (Exception e) {
						
						e.printStackTrace();
						myDbHelper.closeDB();
						return;
					}
					// The row is identified by airlinecode; every other value is read from the
					// current field text, including the expiry date shown in miles_expire.
					myDbHelper.editreward(airlinecode, accountnumberedit_reward
							.getText().toString(),
							pass,
							rewardedit_field3.getText().toString(),
							points_reward.getText()
									.toString(), userid,miles_expire.getText().toString());
					myDbHelper.closeDB();
					// A successful save closes this screen; the edit form is not reused.
					finish();
				} else if (rewards_edit.getText().toString().equals("Edit")) {
					// Entering edit mode makes the fields focusable and disables the login button
					// until the screen closes.
					rewards_edit.setText("Save");
					accountnumberedit_reward.setFocusable(true);
					accountnumberedit_reward.setFocusableInTouchMode(true);
					passwordedit_reward.setFocusable(true);
					passwordedit_reward.setFocusableInTouchMode(true);
					points_reward.setFocusable(true);
					points_reward.setFocusableInTouchMode(true);
					login_account.setEnabled(false);
					if (reward_field3.equals("y")) {
						rewardedit_field3.setFocusable(true);
						rewardedit_field3.setFocusableInTouchMode(true);
					}
					if (type.equals("hotel")||type.equals("agency")||type.equals("car")) {
						useridedit_reward.setFocusable(true);
						useridedit_reward.setFocusableInTouchMode(true);
					}
				}
			}
		});
	}

	private static final String LOGIN_SCRIPT = "login.js";
	private Context myContext;

	/**
	 * Reads the whole login.js asset in chunks of up to 3072 chars, using the platform default
	 * charset, and returns it as one string; the stream is closed only when reading succeeds.
	 */
	public String getLoginscript() throws IOException {
		StringBuffer stringBuffer = new StringBuffer("");
		InputStream myInput = myContext.getAssets().open(LOGIN_SCRIPT);
		InputStreamReader inp = new InputStreamReader(myInput);
		BufferedReader reader = new BufferedReader(inp);
		char[] buffer = new char[3072];
		while (true) {
			int len = reader.read(buffer);
			if (len == -1) {
				break;
			}
			String buff = new String(buffer, 0, len);
			stringBuffer.append(buff);
		}
		String stranica = new String(stringBuffer);
		myInput.close();
		return stranica;
	}

	@Override
	protected void onStop() {
		super.onStop();
		myDbHelper.closeDB();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_YES_NO_MESSAGE:
			dialog = new AlertDialog.Builder(RewardEditActivity.this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(
							"Call "
									+ Utils.removedash(PhoneNumberUtils
											.formatNumber("" + phone)))
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									/* User clicked OK, so place the call */
									call(phone);
								}
							})
					.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									/* User clicked Cancel */
								}
							}).create();
			return dialog;
			// This dialog has only a title and no buttons; the user dismisses it with Back.
			case DIALOG_NO_NETWORK:
				dialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.alert_dialog_icon).setTitle(
								"No Network Available").create();

				return dialog;	
		}
		// Unknown ids produce no dialog.
		return null;
	}

	/**
	 * When the top task's activity belongs to another package, the current tab is stored,
	 * logged_in is cleared and this screen finishes; inside the app nothing happens.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager
				.getRunningTasks(1);
		ComponentName componentInfo = taskInfo.get(0).topActivity;
		if (componentInfo.getPackageName().equalsIgnoreCase("com.garvenia")) {
		} else {
			int currenttab = Tabviewapp.tabHost.getCurrentTab();
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putInt("lastclosedtab", currenttab);
			prefsEditor.putBoolean("logged_in", false);
			prefsEditor.commit();
			finish();
		}
	}
	/**
	 * ACTION_CALL dials at once without showing a dialer screen; when no activity can handle it,
	 * the call is silently skipped.
	 */
	private void call(String number) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + number));
			startActivity(callIntent);
		} catch (ActivityNotFoundException e) {
		}
	}
	/**
	 * Returns true only when an active network exists and is connected or connecting; no active
	 * network counts as offline.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) 
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	
}
