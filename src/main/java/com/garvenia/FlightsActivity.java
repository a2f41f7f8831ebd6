/*
 * Runs a flight search form hosted inside TravelGroup's activity group. The user picks origin and
 * destination through custom dialogs, departure and return dates through a calendar activity shown
 * in a dialog, a traveler count through a spinner, and round-trip and non-stop toggles. Widgets,
 * airport codes and the working date (mYear, mMonth, mDay) are public static fields, so their
 * state is shared beyond this instance. On create the form is filled from the default airport in
 * shared preferences and then from a serialized map of an earlier search. A search runs validate
 * and isOnline, copies the form into the TabviewApplication object, stores the search in a
 * database on a background thread, saves the current tab and opens ListGroup.
 */
package com.garvenia;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garvenia.utils.ObjectSerializer;
import com.garvenia.utils.Utils;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class FlightsActivity extends ActivityGroup {
	private DataBaseHelper myDbHelper;
	/**
	 * Departure date text; searchairline, validate and the return-date click all read it, so its
	 * format must be one the Utils date helpers accept.
	 */
	public static TextView mDateDisplay;
	public static TextView mDateDisplayreturn;
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID_RETURN = 1;
	/**
	 * Shared working date with mMonth zero-based as Calendar gives it; updateDisplay, both
	 * date-set listeners, onCreateDialog and the departure click all use these three fields.
	 */
	public static int mYear;
	public static int mMonth;
	public static int mDay;
	public static TextView textViewfrom;
	public static TextView textViewto;
	public static ToggleButton roundtriptoggle;
	public static ToggleButton togglebutton;
	public static Dialog mDateTimeDialog;
	public static TabHost tabHost;
	/**
	 * Holds "true" or "false" as text, taken from togglebutton in searchairline and passed to the
	 * database insert.
	 */
	public String non_stop;
	/**
	 * Traveler count from 1 to 6, matching the spinner labels; onCreate starts it at 1 and
	 * searchairline reloads it from the application object.
	 */
	public int travelers;

	public ArrayList<String> arrayList = new ArrayList<String>();

	public static ProgressDialog progressDialog;

	public String from_label;
	public String to_label;
	public String from_countrycode;
	public String to_countrycode;
	public String from_citycode;
	public String to_citycode;
	public String[] countrcodes;

	private RelativeLayout flightfromview;
	private RelativeLayout flighttoview;
	public static RelativeLayout returnview;
	public static RelativeLayout departureview;

	private Button searchflight;
	private Button clearall;
	private Button flight_recentsearchimg;
	static final int DIALOG_NO_NETWORK = 3;
	/**
	 * Route codes filled from the default airport or from setprevvalues; searchairline calls
	 * toString on all four, so each must be set before a search.
	 */
	public static String flightfromcode;
	public static String flighttocode;
	public static String flightfromcitycode;
	public static String flighttocitycode;

	private Button carstab;

	public String dep_date;
	public String ret_date;
	public String triptype;

	public SharedPreferences myPrefs;
	View calendarview;
	public AutoCompleteTextView textViewtemp;
	
	Spinner spinner;
	ArrayAdapter<String> aa;


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		travelers=1;
		// Private preferences hold the default airport, the earlier search map, the database flag
		// and the current tab index.
		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);

		// DATE AND TIME Dialog
		mDateTimeDialog = new Dialog(TravelGroup.group);
		// Removes the title bar
		mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The six labels are both the spinner items and the table setprevvalues searches, so index
		// 0 means one traveler and index 5 means six.
		String[] optionsnopass = { "One","Two","Three","Four","Five","Six"};
		
		TravelGroup travelgroupobj=new TravelGroup();
		// The whole content view comes from TravelGroup.makeSpinner, so every findViewById below
		// looks in that view.
		View flights_spinner=travelgroupobj.makeSpinner(this.getParent(),optionsnopass);
		setContentView(flights_spinner);
		
		clearall = (Button) findViewById(R.id.clearall);
		clearall.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				FlightsActivity.this.clear();
			}
		});
		
		togglebutton = (ToggleButton) findViewById(R.id.ToggleButton01);
		
		TravelGroup.spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView parent, View arg1, int arg2,
					long arg3) {
				// Each branch stores the same count in the application object and in travelers,
				// keeping the two in step for searchairline.
				TabviewApplication application=(TabviewApplication)getApplication();
				try {
					if(parent.getSelectedItem().toString()=="One"){
						application.setFlightsnopass(1);
						travelers=1;
					}
					else if(parent.getSelectedItem().toString()=="Two"){
						application.setFlightsnopass(2);
						travelers=2;
					}
					else if(parent.getSelectedItem().toString()=="Three"){
						application.setFlightsnopass(3);
						travelers=3;
					}
					else if(parent.getSelectedItem().toString()=="Four"){
						application.setFlightsnopass(4);
						travelers=4;
					}
					else if(parent.getSelectedItem().toString()=="Five"){
						application.setFlightsnopass(5);
						travelers=5;
					}
					else if(parent.getSelectedItem().toString()=="Six"){
						application.setFlightsnopass(6);
						travelers=6;
					}
				} catch (Exception e) {
					Log.i(this.toString()+"Exception", e.toString());
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});

		carstab = (Button) findViewById(R.id.cars);
		carstab.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				FlightsActivity.this.callcarstab();
			}
		});

		returnview = (RelativeLayout) findViewById(R.id.layoutreturn);
		departureview = (RelativeLayout) findViewById(R.id.layoutdeparture);

		flightfromview = (RelativeLayout) findViewById(R.id.layoutfrom);
		flighttoview = (RelativeLayout) findViewById(R.id.layoutto);

		roundtriptoggle = (ToggleButton) findViewById(R.id.roundtriptoggle);
		roundtriptoggle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TabviewApplication application=(TabviewApplication)getApplication();
				// The click runs after the toggle has flipped, so isChecked already shows the new
				// trip type; round trip shows the Return row and uses the top-shaped departure
				// background.
				if (roundtriptoggle.isChecked()) {
					application.setflightsTriptype("roundtrip");
					returnview.setVisibility(View.VISIBLE);
					departureview.setBackgroundResource(R.layout.customshapetop);
				} else {
					application.setflightsTriptype("oneway");
					returnview.setVisibility(View.INVISIBLE);
					departureview.setBackgroundResource(R.layout.customshape);

				}
			}
		});

		searchflight = (Button) findViewById(R.id.searchflights);
		searchflight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				FlightsActivity.this.searchairline();

			}
		});

		flight_recentsearchimg = (Button) findViewById(R.id.flight_search);
		flight_recentsearchimg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CustomListDialog customlistDialog = new CustomListDialog(
						TravelGroup.group);

				TravelGroup travelgroupobj = new TravelGroup();
				travelgroupobj.callcustomlistdialog(customlistDialog,
						"flights", "Airlines Recent Search");
			}
		});

		// capture our View elements
		mDateDisplay = (TextView) findViewById(R.id.dateDisplay);

		mDateDisplayreturn = (TextView) findViewById(R.id.dateDisplayreturn);

		// add a click listener to the departure layout
		departureview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(FlightsActivity.this,
						SimpleCalendarViewActivity.class);

				// mMonth is zero-based, so day 5 with month index 2 gives a mindate of "5-3-"
				// followed by the year.
				int tempmonth = mMonth + 1;

				String dateStr = new StringBuilder().append(
						mDay).append("-").append(tempmonth).append("-").append(
						mYear).toString();

				i.putExtra("mindate", dateStr);
				i.putExtra("field", "departure");
				i.putExtra("calendar_title", "Departure Date");

				try {
					// The upper limit is one year past the displayed departure; if that text
					// cannot be parsed, no maxdate extra is sent.
					String maxdate = Utils.addayear(mDateDisplay.getText()
							.toString(), 1);
					i.putExtra("maxdate", maxdate);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Start child Activity

				calendarview = TravelGroup.group.getLocalActivityManager()
						.startActivity("Calendar",
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				// Both date rows start the calendar under the same "Calendar" id and show its
				// decor view in the one shared dialog; only the "field" extra tells the two uses
				// apart.
				mDateTimeDialog.setContentView(calendarview);
				mDateTimeDialog.show();
			}
		});

		// add a click listener to the return layout
		returnview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(FlightsActivity.this,
						SimpleCalendarViewActivity.class);

				// For the return date the lower limit is the departure date shown on screen,
				// converted by formattodate.
				String dateStr = Utils.formattodate(mDateDisplay.getText()
						.toString());

				i.putExtra("mindate", dateStr);
				i.putExtra("field", "return");
				i.putExtra("calendar_title", "Return Date");

				try {
					String maxdate = Utils.addayear(mDateDisplay.getText()
							.toString(), 1);
					i.putExtra("maxdate", maxdate);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Start child Activity

				calendarview = TravelGroup.group.getLocalActivityManager()
						.startActivity("Calendar",
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				mDateTimeDialog.setContentView(calendarview);
				mDateTimeDialog.show();
			}
		});

		flightfromview.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {

					CustomizeDialog customizeDialog = new CustomizeDialog(
							TravelGroup.group);

					TravelGroup travelgroupobj = new TravelGroup();
					// The dialog writes into textViewfrom, which is read here at click time, so it
					// need not be assigned yet when the listener is created.
					travelgroupobj.callcustomdialog(customizeDialog,
							FlightsActivity.textViewfrom,
							"Enter From Location", "airports");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		flighttoview.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {

					CustomizeDialog customizeDialog = new CustomizeDialog(
							TravelGroup.group);
					TravelGroup travelgroupobj = new TravelGroup();
					travelgroupobj.callcustomdialog(customizeDialog,
							FlightsActivity.textViewto, "Enter To Location",
							"airports");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// get the current date
		final Calendar c = Calendar.getInstance(new Locale("en", "US"));
		// Today's date seeds the shared fields, which updateDisplay then shows as the departure
		// date.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// display the current date (this method is below)
		updateDisplay(mDateDisplay);

		textViewfrom = (TextView) findViewById(R.id.autocompleteFrom);
		// The default airport is applied first; a saved search loaded below overwrites it, because
		// setprevvalues sets textViewfrom and the codes again.
		if (myPrefs.contains("defaultairport")) {
			textViewfrom.setText(myPrefs.getString("defaultairport", ""));
			flightfromcode = myPrefs.getString("defaultairportcode", "");
			flightfromcitycode = myPrefs.getString("defaultairportcitycode", "");
		}

		textViewto = (TextView) findViewById(R.id.autocompleteTo);

		// set the previous values of flights
		if (myPrefs.contains("flightsarray")) {
			try {
				// The default passed to getString is an empty serialized TreeMap, so deserialize
				// always gets a string even though contains was checked.
				Map<String, String> flightsarray = (Map<String, String>) ObjectSerializer
						.deserialize(myPrefs.getString("flightsarray",
								ObjectSerializer.serialize(new TreeMap<String, String>())));
				// setprevvalues needs textViewfrom and textViewto, so it must run after both
				// lookups above.
				this.setprevvalues(flightsarray);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Writes the shared date fields and shows them in the departure view.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay(mDateDisplay);
		}
	};
	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListenerreturn = new DatePickerDialog.OnDateSetListener() {
		// Writes the same shared fields as the departure listener, so picking a return date also
		// changes the value the departure row uses as its minimum.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay(mDateDisplayreturn);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// DATE_DIALOG_ID and DATE_DIALOG_ID_RETURN open a picker at the shared date;
		// DIALOG_NO_NETWORK builds the alert searchairline shows; any other id gets null.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		case DATE_DIALOG_ID_RETURN:
			return new DatePickerDialog(this, mDateSetListenerreturn, mYear,
					mMonth, mDay);
		case DIALOG_NO_NETWORK:
			AlertDialog alert = new AlertDialog.Builder(TravelGroup.group)
					.setIcon(R.drawable.alert_dialog_icon).setTitle(
							"No Network Available").create();
			return alert;
		}
		return null;
	}

	/*
	 * checking the Network connectivity
	 */
	public boolean isOnline() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null with no active network, which counts as offline like a
		// network that is not connecting.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	// Display the selected date
	public void updateDisplay(TextView mDateDisplay) {
		// Builds day-month-year with a one-based month and hands it to formatfromdate, so the
		// target view gets the display format.
		int tempmMonth = mMonth + 1;
		String dateStr = new StringBuilder().append(
				mDay).append("-").append(tempmMonth).append("-").append(
				mYear).toString();
		String newDateStr = Utils.formatfromdate(dateStr);
		mDateDisplay.setText(newDateStr);

	}

	private void searchairline() {
		try {
			// A failed check shows its alert inside validate and ends the search here; offline
			// shows the no-network dialog instead.
			if (!validate()) {
				return;
			}

			if (!isOnline()) {
				showDialog(DIALOG_NO_NETWORK);
				return;
			}
		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// Everything below reads the form as it is now, copying it into the application object
		// before the database and ListGroup steps.
		TabviewApplication application=(TabviewApplication)getApplication();
		from_countrycode = flightfromcode.toString();
		to_countrycode = flighttocode.toString();
		
		from_citycode = flightfromcitycode.toString();
		to_citycode = flighttocitycode.toString();
		
		
		from_label = textViewfrom.getText().toString();
		// getcityfromstring needs labels with at least two commas, so the from and to texts must
		// come from the airport dialogs.
		String from_citylabel=getcityfromstring(from_label);
		to_label = textViewto.getText().toString();
		String to_citylabel=getcityfromstring(to_label);
		
		dep_date = mDateDisplay.getText().toString();

		ret_date = mDateDisplayreturn.getText().toString();

		application.setFlightsFrom(from_countrycode);
		application.setFlightsTo(to_countrycode);
		application.setFlightsFromCity(from_citylabel);
		application.setFlightsToCity(to_citylabel);
        
		
		
		// The dates are converted with formattodate before storing; the application object gets
		// the converted values.
		dep_date = Utils.formattodate(dep_date);
		ret_date = Utils.formattodate(ret_date);

		application.setFlightsDeparturedate(dep_date);
		application.setFlightsReturndate(ret_date);

		// togglebutton is the non-stop switch; its state becomes the text flag stored in both
		// places.
		if (togglebutton.isChecked()) {
			application.setFlightsNonstop("true");
			non_stop = "true";
		} else {
			application.setFlightsNonstop("false");
			non_stop = "false";
		}

		if (roundtriptoggle.isChecked()) {
			application.setflightsTriptype("roundtrip");
			triptype = "roundtrip";
		} else {
			application.setflightsTriptype("oneway");
			triptype="oneway";
		}

		// get data from application class
		travelers = application.getFlightsnopass();
		//get Database Handler reference
		myDbHelper = new DataBaseHelper(this);
		// The database file is created only while the "database_set" preference is absent; a
		// failed copy ends in an Error.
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

		// store the recent search in a background thread
		Thread t = new Thread() {
			public void run() {
				try {
					// The application object already has the return date, so clearing ret_date for
					// one-way trips only affects the stored row.
					if (triptype == "oneway") {
						ret_date = "";
					}

					// Called before the insert with the same from, to and trip type; the insert
					// then records all fields and the connection is closed on this thread.
					myDbHelper.ifrowexists(from_countrycode,
							to_countrycode, triptype);

					myDbHelper.insertrecentsearch_flight(from_countrycode,
							 to_countrycode, from_label, to_label, dep_date,
							 ret_date,  non_stop,
							 travelers,  triptype, from_citycode, to_citycode);

					myDbHelper.closeDB();
				} catch (Exception e) {
					Log.i(this.toString()+"SqlException", e.toString());
				}

			}
		};
		t.start();

		// get current embedded tab group/activity
		try {
			// The displayed flipper child is saved as "currenttravelstab" before ListGroup opens
			// with request code 1 and "fromclass" set to "Flight".
			int currenttab = TravelGroup.group.flipper.getDisplayedChild();
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putInt("currenttravelstab", currenttab);
			prefsEditor.commit();
			Intent i = new Intent(this, ListGroup.class);
			i.putExtra("fromclass", "Flight");
			startActivityForResult(i, 1);

		} catch (Exception e) {
			Log.i(this.toString()+"Exception", e.toString());
		}

	}

	private boolean validate() throws Resources.NotFoundException, ParseException {
		// The else-if chain stops at the first failure, so the alert lists one message, checked as
		// from, to, departure, from equal to to, return date, date order.
		boolean valid = true;
		StringBuilder validationText = new StringBuilder();

		if ((textViewfrom.getText() == null)
				|| (textViewfrom.getText().toString().equals(""))) {
			valid = false;
			validationText
					.append(getResources().getString(R.string.fromlocation_not_supplied_message));
		} else if ((textViewto.getText() == null)
				|| (textViewto.getText().toString().equals(""))) {
			valid = false;
			validationText
					.append(getResources().getString(R.string.tolocation_not_supplied_message));
		} else if ((mDateDisplay.getText() == null)
				|| (mDateDisplay.getText().toString().equals(""))) {
			valid = false;
			validationText
					.append(getResources().getString(R.string.fromdate_not_supplied_message));
		} else if (textViewfrom.getText().equals(textViewto.getText())) {
			valid = false;
			validationText
					.append(getResources().getString(R.string.from_same_to_message));
		} else if ((mDateDisplayreturn.getText() == null)
				|| (mDateDisplayreturn.getText().toString().equals(""))) {
			// An empty return date fails only in round-trip mode; for one-way the chain ends here
			// and the date order is not checked.
			if (roundtriptoggle.isChecked()) {
				valid = false;
				validationText
						.append(getResources().getString(R.string.todate_not_supplied_message));
			}
		} else if (roundtriptoggle.isChecked()) {
			// Reached only when both dates are filled and round trip is on; comparetwodate
			// returning false gives the depdate_retdate message.
			if (Utils.comparetwodate(mDateDisplay.getText().toString(),
					mDateDisplayreturn.getText().toString()) == false) {
				valid = false;
				validationText
						.append(getResources().getString(R.string.depdate_retdate));
			}
		}

		// The alert is built on the parent activity, as this activity runs inside a group; its
		// Continue button only closes it.
		if (!valid) {
			new AlertDialog.Builder(this.getParent()).setTitle(
					getResources().getString(R.string.alert_label)).setMessage(
					validationText.toString()).setPositiveButton("Continue",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int arg1) {
							return;
						}
					}).show();
		} 

		return valid;
	}

	public void callhotelstab() {
		// Shows flipper child 1, the same child callcarstab shows.
		TravelGroup.group.flipper.setDisplayedChild(1);

	}

	public void callcarstab() {
		TravelGroup.group.flipper.setDisplayedChild(1);
	}

	public void clear() {
		
		// The from field is emptied first and then refilled with the default airport and its codes
		// if one is saved.
		textViewfrom.setText("");
		if (myPrefs.contains("defaultairport")) {
			textViewfrom.setText(myPrefs.getString("defaultairport", ""));
			flightfromcode = myPrefs.getString("defaultairportcode", "");
			flightfromcitycode = myPrefs.getString("defaultairportcitycode", "");
		}
		textViewto.setText("");
		mDateDisplay.setText("");
		mDateDisplayreturn.setText("");

		// The form resets to round trip with non-stop off, matching the state setprevvalues gives
		// a saved round trip.
		if (roundtriptoggle.isChecked() == false) {
			roundtriptoggle.toggle();
		}
		// toggle() runs no click listener, so the Return row and the departure background are
		// set by hand, as setprevvalues does.
		returnview.setVisibility(View.VISIBLE);
		departureview.setBackgroundResource(R.layout.customshapetop);
		if (togglebutton.isChecked() == true) {
			togglebutton.toggle();
		}
		
		// Index 0 selects "One", one traveler.
		TravelGroup.spinner.setSelection(0);
		
		// Fills the departure field again from the shared date fields, which hold the last date
		// set, not today's date.
		updateDisplay(mDateDisplay);
	}
	
	public String getcityfromstring(String citylabel){
		int startindex=citylabel.indexOf(',');
		int endindex=citylabel.lastIndexOf(',');
		// Skips the comma and the space after it; "JFK, New York, US" gives start 5 and end 13, so
		// the result is "New York".
		startindex=startindex+2;
		String citystring=citylabel.substring(startindex, endindex);
		
		return citystring;
		
	}
	
	/*
	 * Setting previous values of Flights
	 */
	public void setprevvalues(Map<String, String> flightsarray) {

		// Keys match the field names; the codes are taken as stored, and the dates pass through
		// formatfromdate and comparedate before display.
		flightfromcode = flightsarray.get("flightfromcode");
		flighttocode = flightsarray.get("flighttocode");
		flightfromcitycode = flightsarray.get("flightfromcitycode");
		flighttocitycode = flightsarray.get("flighttocitycode");

		textViewfrom.setText(flightsarray.get("textViewfrom"));
		textViewto.setText(flightsarray.get("textViewto"));

		String depdate = Utils
				.formatfromdate(flightsarray.get("mDateDisplay"));
		try {
			// comparedate works on the formatted date; on a parse failure the formatted value is
			// shown unchanged.
			depdate = Utils.comparedate(depdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mDateDisplay.setText(depdate);

		String triptype = flightsarray.get("triptype");

		// The return date is shown only for a round trip with a non-blank stored return date;
		// otherwise the return field is emptied.
		if (triptype.equals("roundtrip")) {
			if (!Utils.isBlank(flightsarray.get("mDateDisplayreturn"))) {
				String retdate = Utils.formatfromdate(flightsarray
						.get("mDateDisplayreturn"));
				try {
					retdate = Utils.comparedate(retdate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				mDateDisplayreturn.setText(retdate);
			} else {
				mDateDisplayreturn.setText("");
			}

		} else {
			mDateDisplayreturn.setText("");
		}
		// toggle is called only when the state differs, so the non-stop switch ends matching the
		// stored flag.
		if(flightsarray.get("non_stop").equals("true")){
			if(togglebutton.isChecked()==false){
				togglebutton.toggle();
			}
		}
		else{
			if(togglebutton.isChecked()==true){
				togglebutton.toggle();
			}
		}
		
		// toggle runs no click listener, so the Return row and departure background are set by
		// hand when the trip type changes.
		if (triptype.equals("roundtrip")) {
			if (roundtriptoggle.isChecked() == false) {
				roundtriptoggle.toggle();
				returnview.setVisibility(View.VISIBLE);
				departureview.setBackgroundResource(R.layout.customshapetop);

			}
		} else {
			if (roundtriptoggle.isChecked() == true) {
				roundtriptoggle.toggle();
				returnview.setVisibility(View.INVISIBLE);
				departureview.setBackgroundResource(R.layout.customshape);

			}
		}
		// The match ignores case; "three" leaves i at 2. With no match the loop ends with i equal
		// to the array length, 6.
		String[] travelarr={"One","Two","Three","Four","Five","Six"};
		int i = 0;
		for (i = 0; i < travelarr.length; i++) {
			if (travelarr[i].equalsIgnoreCase(flightsarray.get("travelers"))) {

				break;
			}
		}
		TravelGroup.spinner.setSelection(i);

	}

}
