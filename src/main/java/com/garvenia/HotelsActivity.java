/*
 * Builds and drives the hotel search form that runs inside the HotelsGroup container. The form
 * covers a city picker, a recent-search dialog, guest, room and hotel-type spinners, check-in and
 * check-out date pickers, and clear and search buttons. Spinner choices go into TabviewApplication
 * as numbers, dates sit as display text in static TextViews, and city details sit in public static
 * fields that setprevvalues fills and other classes can also assign. On a search it validates,
 * checks connectivity, copies the form into the application object, records the search in the
 * database on a worker thread and opens ListGroup.
 */
package com.garvenia;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvenia.utils.ObjectSerializer;
import com.garvenia.utils.Utils;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/*********************************************************************************************
 * To display the ui for hotels
 *********************************************************************************************/

public class HotelsActivity extends Activity {
	/**
	 * A new helper is created on every search, so this always holds the one from the latest
	 * search.
	 */
	private DataBaseHelper myDbHelper;

	private Button clearall, searchhotel, recentsearch_hotel;
	private RelativeLayout layoutcheckin;
	private RelativeLayout layoutcheckout;
	private RelativeLayout layouthotelcity;
	public static ProgressDialog progressDialog;
	/**
	 * Each of these six must be non-null by the time searchhotels runs, because it calls
	 * toString() on all of them.
	 */
	public static String hotelcity;
	public static String hotelstate;
	public static String hotelcountry;
	public static String hotelcitycode;
	public static String hotelsstateid;
	public static String hotelscountryid;

	/**
	 * The date views hold text in the form produced by Utils.formatfromdate, and searchhotels
	 * turns it back with Utils.formattodate before storing it.
	 */
	public static TextView checkindateDisplay;
	public static TextView hotel_city;
	public static TextView checkoutdateDisplay;

	/**
	 * The id passed to showDialog, which onCreateDialog turns into the no-network alert.
	 */
	static final int DIALOG_NO_NETWORK = 3;

	/**
	 * searchhotels copies these from the application object just before the worker thread reads
	 * them.
	 */
	public int noguests = 0;
	public int norooms = 0;
	public int hoteltypes = 0;
	// Variables used in calling the calendar activity--Start
	public static Dialog mDateTimeDialog;
	/**
	 * Set to today in onCreate; mMonth is 0-based like Calendar.MONTH. These give the check-in
	 * picker its minimum date and let updateDisplay and clear rebuild today's date.
	 */
	public static int mYear;
	public static int mMonth;
	public static int mDay;
	View calendarview;
	// Variables used in calling the calendar activity--End

	String checkindate;
	String checkoutdate;
	/**
	 * The array order sets the spinner positions, and setprevvalues looks up stored text in these
	 * arrays by case-insensitive match. The hotel-type codes 0 to 3 stored by its listener are the
	 * positions of "All", "Economy", "Mid" and "Upper".
	 */
	String[] guests = { "One", "Two", "Three", "Four" };
	String[] rooms = { "One", "Two" };
	String[] hoteltype = { "All","Economy", "Mid", "Upper" };
	public SharedPreferences myPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The private "preference" file holds the saved "hotelsarray" map and the "database_set"
		// flag.
		myPrefs = this.getSharedPreferences("preference", MODE_PRIVATE);

		// Make some spinners
		HotelsGroup hotelsgroupobj = new HotelsGroup();
		// HotelsGroup.hgroup must already be set, because the dialog is built on the group
		// activity. HotelsGroup assigns it before it starts this activity.
		mDateTimeDialog = new Dialog(HotelsGroup.hgroup);
		mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// makeHotelSpinner also stores the three spinners in HotelsGroup's static fields, so it
		// must run before the listeners below are attached to them.
		setContentView(hotelsgroupobj.makeHotelSpinner
				(this.getParent(),guests, rooms,hoteltype));
		hotel_city = (TextView) findViewById(R.id.hotel_city);
		clearall = (Button) findViewById(R.id.clearall);
		clearall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clear();
			}
		});
		layouthotelcity = (RelativeLayout) findViewById(R.id.layouthotelcity);
		layouthotelcity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {

					// The dialog belongs to the group activity and gets hotel_city, the prompt
					// text and the "cities" key through TravelGroup.callcustomdialog.
					CustomizeDialog customizeDialog = new CustomizeDialog(
							HotelsGroup.hgroup);
					TravelGroup travelgroupobj = new TravelGroup();
					travelgroupobj
							.callcustomdialog(customizeDialog, hotel_city,
									"Enter City", "cities");
				} catch (Exception e) {
					// A failure while opening the city dialog is only logged, and the form stays
					// as it was.
					Log.i(toString() + "Exception", e.toString());
				}
			}

		});
		recentsearch_hotel = (Button) findViewById(R.id.recentsearch_hotel);
		recentsearch_hotel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HotelRecentSearchDialog customlistDialog = new HotelRecentSearchDialog(
						HotelsGroup.hgroup);
				TravelGroup travelgroupobj = new TravelGroup();
				travelgroupobj.callhotelrecentlistdialog(customlistDialog,
						"hotel", "Hotels Recent Search");
			}
		});
		// Maps the guest text "One" to "Four" onto the counts 1 to 4 in the application object.
		HotelsGroup.spinnerguests.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView parent, View arg1, int arg2,
					long arg3) {

				TabviewApplication application = (TabviewApplication) getApplication();
				try {
					if (parent.getSelectedItem().toString() == "One") {
						application.setHotelsnoguests(1);
					} else if (parent.getSelectedItem().toString() == "Two") {
						application.setHotelsnoguests(2);
					} else if (parent.getSelectedItem().toString() == "Three") {
						application.setHotelsnoguests(3);
					} else if (parent.getSelectedItem().toString() == "Four") {
						application.setHotelsnoguests(4);
					}
				} catch (Exception e) {
					Log.i(toString() + "Exception", e.toString());
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Position 1 is "Two". The count is also stored directly, so the application holds 2
		// without waiting for the listener callback.
		HotelsGroup.spinnerguests.setSelection(1);
		TabviewApplication application = (TabviewApplication) getApplication();
		application.setHotelsnoguests(2);
		// Maps "One" and "Two" onto 1 and 2 rooms. No default count is stored here, unlike for
		// guests.
		HotelsGroup.spinnerrooms.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView parent, View arg1, int arg2,
					long arg3) {
				TabviewApplication application = (TabviewApplication) getApplication();
				try {
					if (parent.getSelectedItem().toString() == "One") {
						application.setHotelsnorooms(1);
					} else if (parent.getSelectedItem().toString() == "Two") {
						application.setHotelsnorooms(2);
					}

				} catch (Exception e) {
					Log.i(toString() + "Exception", e.toString());
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Maps each type name onto its array position, for example "Mid" onto 2.
		HotelsGroup.spinnerhoteltype.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView parent, View arg1, int arg2,
					long arg3) {
				TabviewApplication application = (TabviewApplication) getApplication();
				try {
					if (parent.getSelectedItem().toString().equals("Economy")) {
						application.setHotelshoteltype(1);
					} else if (parent.getSelectedItem().toString().equals("Mid")) {
						application.setHotelshoteltype(2);
					} else if (parent.getSelectedItem().toString().equals("Upper")) {
						application.setHotelshoteltype(3);
					} else if (parent.getSelectedItem().toString().equals("All")) {
						application.setHotelshoteltype(0);
					}

				} catch (Exception e) {
					Log.i(toString() + "Exception", e.toString());
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// To set the formatted date to textview
		checkindateDisplay = (TextView) findViewById(R.id.checkindateDisplay);
		checkoutdateDisplay = (TextView) findViewById(R.id.checkoutdateDisplay);
		layoutcheckin = (RelativeLayout) findViewById(R.id.layoutcheckin);
		layoutcheckin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(HotelsActivity.this,
						SimpleCalendarViewActivity.class);

				// mMonth is 0-based, so January (0) goes out as 1. The minimum date is today in
				// day-month-year order.
				int tempmonth = (mMonth + 1);

				String dateStr = mDay + "-" + tempmonth + "-" + mYear;
				i.putExtra("mindate", dateStr);
				i.putExtra("field", "hotels_checkin");
				i.putExtra("calendar_title", "Checkin Date");

				try {
					// The latest allowed date is one year after the current check-in text. If that
					// text cannot be parsed, the trace is printed and no "maxdate" extra is sent.
					String maxdate = Utils.addayear(checkindateDisplay
							.getText().toString(), 1);

					i.putExtra("maxdate", maxdate);

				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The calendar activity runs inside the group's LocalActivityManager under the id
				// "Calendar", and its decor view becomes the content of the shared dialog. Both
				// pickers use this id and differ only in their extras.
				calendarview = HotelsGroup.hgroup.getLocalActivityManager()
						.startActivity("Calendar",
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				mDateTimeDialog.setContentView(calendarview);
				mDateTimeDialog.show();
			}
		});
		layoutcheckout = (RelativeLayout) findViewById(R.id.layoutcheckout);
		layoutcheckout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(HotelsActivity.this,
						SimpleCalendarViewActivity.class);
				// Unlike the check-in picker, the minimum here is the current check-in date turned
				// back by Utils.formattodate, not today.
				String dateStr = Utils.formattodate(checkindateDisplay
						.getText().toString());
				i.putExtra("mindate", dateStr);
				i.putExtra("field", "hotels_checkout");
				i.putExtra("calendar_title", "Checkout Date");

				try {
					// The maximum is also one year after check-in, not after check-out.
					String maxdate = Utils.addayear(checkindateDisplay
							.getText().toString(), 1);

					i.putExtra("maxdate", maxdate);

				} catch (ParseException e) {
					e.printStackTrace();
				}
				calendarview = HotelsGroup.hgroup.getLocalActivityManager()
						.startActivity("Calendar",
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				mDateTimeDialog.setContentView(calendarview);
				mDateTimeDialog.show();
			}
		});
		searchhotel = (Button) findViewById(R.id.searchhotel);
		searchhotel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchhotels();
			}
		});
		// A calendar fixed to the en-US locale supplies today's year, 0-based month and day.
		final Calendar c = Calendar.getInstance(new Locale("en", "US"));
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// Only check-in is filled with today; check-out keeps its layout text unless setprevvalues
		// fills it.
		updateDisplay(checkindateDisplay);
		Map<String, String> hotelsarray;
		if (myPrefs.contains("hotelsarray")) {
			try {
				hotelsarray = new TreeMap<String, String>();
				// The fallback argument is used only when the key is missing, which the contains()
				// check already rules out. An IOException while reading leaves the form with its
				// defaults.
				hotelsarray = (Map<String, String>) ObjectSerializer
						.deserialize(myPrefs.getString("hotelsarray",
								ObjectSerializer.serialize(new TreeMap<String, String>())));

				setprevvalues(hotelsarray);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	// update the selected date to the view
	public void updateDisplay(TextView mDateDisplay) {
		// Month is 0 based, just add 1
		int tempmMonth = mMonth + 1;
		// For example, day 7 with mMonth 10 gives the text "7-11-" followed by the year, which
		// Utils.formatfromdate then turns into the display form.
		String dateStr = mDay + "-" + tempmMonth + "-" + mYear;
		String newDateStr = Utils.formatfromdate(dateStr);
		mDateDisplay.setText(newDateStr);
	}

	// Handler for no network dialog box
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// Called for showDialog ids. Only DIALOG_NO_NETWORK builds a titled alert on the group's
		// context; any other id returns null.
		switch (id) {
		case DIALOG_NO_NETWORK:
			dialog = new AlertDialog.Builder(HotelsGroup.hgroup).setIcon(
					R.drawable.alert_dialog_icon).setTitle(
					"No Network Available").create();
			return dialog;
		default:
			dialog = null;
		}

		return dialog;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo returns null, so this reports offline. A
		// network that is still connecting counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/***************************************************************************************************
	 * This method is called when user clicks on the search button. It validates
	 * the input, stores the search values, inserts the recent search query to
	 * db and opens the result list.
	 ***************************************************************************************************/
	private void searchhotels() {

		// If validate throws either of these exceptions, the trace is printed and the method goes
		// on with the search as if the checks had passed.
		try {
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

		TabviewApplication application = (TabviewApplication) getApplication();
		// Display text is turned back into the storage form before it goes into the application
		// object and the database row.
		checkindate = Utils
				.formattodate(checkindateDisplay.getText().toString());
		checkoutdate = Utils.formattodate(checkoutdateDisplay.getText()
				.toString());
		application.setHotelsCheckindate(checkindate);
		application.setHotelsCheckoutdate(checkoutdate);
		application.setHotelsCitycode(hotelcitycode.toString());
		application.setHotelsCity(hotelcity.toString());
		application.setHotelsState(hotelstate.toString());
		application.setHotelsCountry(hotelcountry.toString());
		application.setHotelsStateid(hotelsstateid.toString());
		application.setHotelsCountryid(hotelscountryid.toString());

		hoteltypes = application.getHotelshoteltype();
		noguests = application.getHotelsnoguests();
		norooms = application.getHotelsnorooms();
		myDbHelper = new DataBaseHelper(this);

		// The bundled database is created only while the "database_set" preference is absent. A
		// failed copy ends in an Error rather than a checked exception.
		if (!(myPrefs.contains("database_set"))) {
			// Create empty database
			try {
				myDbHelper.createDataBase();
			} catch (IOException ioe) {
				throw new Error("Unable to create database");
			}
		}
		try {

			myDbHelper.openDataBase();

		} catch (SQLException sqle) {

			// A failure to open the database is rethrown, so no thread starts and ListGroup is not
			// opened.
			throw sqle;

		}

		// The database work runs off the UI thread. The result list is opened without waiting for
		// it, so the insert may finish after ListGroup starts. The thread keeps its own helper,
		// which a second search does not replace.
		final DataBaseHelper helper = myDbHelper;
		Thread thread = new Thread() {
			public void run() {

				try {
					// Runs with the same city code and type before the insert on the same helper.
					helper.ifrowexistshotel(
							hotelcitycode.toString(), hoteltypes);

					helper.insertrecentsearch_hotel(
							hotelcitycode.toString(), hotel_city.getText()
									.toString(), checkindate, checkoutdate,
							noguests, norooms, hoteltypes,hotelcity.toString(),hotelstate.toString(), hotelcountry.toString(), 
							hotelsstateid.toString(), hotelscountryid.toString());
					// Reached only when both calls succeed. Any exception in the thread is logged
					// under an "SqlException" tag.
					helper.closeDB();

				} catch (Exception e) {
					Log.i(toString() + "SqlException", e.toString());
				}

			}
		};
		thread.start();
		try {

			// ListGroup is told through the "fromclass" extra that the request comes from the
			// hotel form, and it is started with request code 1.
			Intent i = new Intent(HotelsActivity.this, ListGroup.class);
			i.putExtra("fromclass", "Hotels");
			HotelsActivity.this.startActivityForResult(i, 1);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/***************************************************************************************************
	 * This method is called to validate a page
	 * 
	 ***************************************************************************************************/
	private boolean validate() throws Resources.NotFoundException, ParseException {

		// Because the checks are chained with else-if, only the first failing check adds its
		// message: city, then check-in, then check-out, then date order.
		boolean valid = true;
		StringBuilder validationText = new StringBuilder();

		if (hotel_city.getText() == null
				|| hotel_city.getText().toString().equals("")) {
			validationText
					.append(getResources().getString(R.string.hotelcity_not_supplied_message));
			valid = false;

		} else if (checkindateDisplay.getText() == null
				|| checkindateDisplay.getText().toString().equals("")) {
			validationText
					.append(getResources()
							.getString(R.string.hotelcheckindate_not_supplied_message));

			valid = false;

		} else if (checkoutdateDisplay.getText() == null
				|| checkoutdateDisplay.getText().toString().equals("")) {
			validationText.append(getResources().getString(
					R.string.hotelcheckoutdate_not_supplied_message));

			valid = false;

		} else if ((Utils.comparetwodate(checkindateDisplay.getText()
				.toString(), checkoutdateDisplay.getText().toString())) == false) {
			validationText.append(getResources().getString(
					R.string.checkindate_checkoutdate));

			valid = false;

		}
		if (valid == false) {
			// The alert is shown on the parent activity, and its "Continue" button only closes it.
			new AlertDialog.Builder(this.getParent())
					.setTitle(
							getResources().getString(R.string.alert_label))
					.setMessage(validationText.toString())
					.setPositiveButton("Continue",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int arg1) {
								}
							}).show();
		}
		return valid;

	}

	public void callflightsstab() {
		// Switches the group's flipper to child 0.
		HotelsGroup.hgroup.flipper.setDisplayedChild(0);
	}

	public void callcarstab() {
		// Switches the group's flipper to child 2.
		HotelsGroup.hgroup.flipper.setDisplayedChild(2);

	}

	public void clear() {
		hotel_city.setText("");
		checkindateDisplay.setText("");
		checkoutdateDisplay.setText("");

		// Check-in is refilled from mYear, mMonth and mDay right after being emptied, so only the
		// city and check-out stay blank. The static city fields keep their values.
		updateDisplay(checkindateDisplay);
		// Resets to "Two" guests, "One" room and "All" types, matching the guest default set in
		// onCreate.
		HotelsGroup.spinnerguests.setSelection(1);
		HotelsGroup.spinnerrooms.setSelection(0);
		HotelsGroup.spinnerhoteltype.setSelection(0);
	}

	public void setprevvalues(Map<String, String> hotelsarray) {

		// Keys match those read here. A missing key gives null, which setText shows as empty.
		hotel_city.setText(hotelsarray.get("hotel_city"));
		hotelcitycode = hotelsarray.get("hotelcitycode");
		hotelcity = hotelsarray.get("hotelcity");
		hotelstate = hotelsarray.get("hotelstate");
		hotelcountry = hotelsarray.get("hotelcountry");
		hotelsstateid = hotelsarray.get("hotelsstateid");
		hotelscountryid = hotelsarray.get("hotelscountryid");
		
		String checkindate = Utils.formatfromdate(hotelsarray.get("checkindate"));
		try {
			// If Utils.comparedate cannot parse the date, the trace is printed and the formatted
			// stored value is kept.
			checkindate = Utils.comparedate(checkindate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The restored check-in is shown only when a check-out was also saved. Otherwise check-in
		// keeps today's date from onCreate.
		if(!Utils.isBlank(hotelsarray.get("checkoutdate"))){
			
			checkindateDisplay.setText(checkindate);
			String checkoutdate = Utils.formatfromdate(hotelsarray.get("checkoutdate"));
			try {
				checkoutdate = Utils.comparedate(checkoutdate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			checkoutdateDisplay.setText(checkoutdate);
		}

		int i = 0;
		// The empty loop leaves i at the first case-insensitive match, for example "three" stops
		// at 2. When nothing matches, including a null stored value, i ends at the array length,
		// such as 4 for guests.
		for (i = 0; i < guests.length
				&& !(guests[i]).equalsIgnoreCase((hotelsarray.get("noguests"))); i++)
			;
		HotelsGroup.spinnerguests.setSelection(i);
		for (i = 0; i < rooms.length
				&& !(rooms[i]).equalsIgnoreCase((hotelsarray.get("norooms"))); i++)
			;
		HotelsGroup.spinnerrooms.setSelection(i);
		// Hotel types are matched by their stored names, such as "Mid", not by their numeric
		// codes.
		for (i = 0; i < hoteltype.length
				&& !(hoteltype[i]).equalsIgnoreCase((hotelsarray.get("hoteltypes"))); i++)
			;
		
		HotelsGroup.spinnerhoteltype.setSelection(i);
		
	}
}
