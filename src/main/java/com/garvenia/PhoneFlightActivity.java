/*
 * Lists the airline phone numbers for the region stored in preferences, with a letter header over
 * each run of names sharing a first letter, and a quick-action popup per row to browse, call,
 * check flight status or delete. A background AsyncLoadData fills phonesCursor, and each search
 * bar edit replaces it through runQuery. Each time, findheaders records the header rows into
 * headerpositions, and a new PhonelistAdapter then binds rows and reads those positions.
 * phonesCursor is shared by the watcher, the popup actions and the adapter, so findheaders must
 * run on a cursor before an adapter is built over it.
 */
package com.garvenia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garvenia.utils.Utils;

import java.io.IOException;

public class PhoneFlightActivity extends ListActivity implements
		FilterQueryProvider {

	/**
	 * SQLiteDatabase Helper
	 */
	public DataBaseHelper myDbHelper;

	/**
	 * Quick Action Popup window flight/hotels/car/agencies
	 */
	public QuickAction qa;

	/**
	 * SearchBar EditText where user can give keywords phonesearch eg: United
	 * , Car Rental....
	 */
	public static EditText searchbar;

	/**
	 * Phone no Flight Cursor
	 */
	public Cursor phonesCursor = null;

	/**
	 * Used for SlideView list Headers
	 */
	public char aChar;

	/**
	 * Used for SlideView list Headers
	 */
	public int[] headerpositions;

	/**
	 * The id of the list's context menu item
	 */
	protected static final int CONTEXT_CLICK_ME = 1;

	/**
	 * total array count
	 */
	public int totalcount;

	/**
	 * Preference manager
	 */
	public SharedPreferences myPrefs;

	/**
	 * Initializing Application class eg: TabviewApplication
	 */
	public TabviewApplication application;

	/**
	 * Dialog For Network Loss
	 */
	static final int DIALOG_NO_NETWORK = 3;

	/**
	 * Register buttons names at bottom of the tabs
	 * 
	 */
	private Button phonehotelstab, phonecarstab, phoneagenciestab;

	/**
	 * Order matters here: the layout is set before any findViewById call, and the database is
	 * opened before AsyncLoadData starts, because its background query goes through myDbHelper.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_flightstab);

		// The "region" key from these preferences forms the table name "phone_" + region in every
		// query, and "database_set" decides whether the database is created.
		myPrefs = getSharedPreferences("preference",
				android.content.Context.MODE_PRIVATE);

		searchbar = (EditText) findViewById(R.id.searchbar);
		// textWatcher is a field initializer, so it already exists when onCreate attaches it, and
		// every later edit re-filters the list.
		searchbar.addTextChangedListener(this.textWatcher);
		aChar = 0x2211;

		phonehotelstab = (Button) findViewById(R.id.phone_flights_hotels);
		phonehotelstab.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				callphonehotelstab();

			}
		});

		phonecarstab = (Button) findViewById(R.id.phone_flights_cars);
		phonecarstab.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				callphonecarstab();

			}
		});

		phoneagenciestab = (Button) findViewById(R.id.phone_flights_agencies);
		phoneagenciestab.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				callphoneagenciesetab();

			}
		});

		// The helper takes PhoneGroup.phonegroup as its context, which PhoneGroup.onCreate assigns
		// before its addviews starts this activity.
		myDbHelper = new DataBaseHelper(PhoneGroup.phonegroup);

		// Checking Database
		if (!myPrefs.contains("database_set")) {
			// Creation runs only while preferences lack "database_set"; an IOException becomes an
			// Error, which stops the activity instead of continuing without data.
			try {
				myDbHelper.createDataBase();
			} catch (IOException ioe) {
				throw new Error("Unable to create database");
			}
		}

		try {
			// The database must be open before any query; a failure is rethrown as the same
			// SQLException.
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}

		phonesCursor = null;

		// The empty String array argument is ignored by doInBackground; the task exists only to
		// move the query off the UI thread.
		new AsyncLoadData().execute(new String[0][]);

	}// end of OnCreate

	/**
	 * phone no's listing
	 */
	@Override
	protected void onListItemClick(ListView l, View v, final int position, long id) {
		// Popup order follows the addActionItem calls: browser (only with a URL), call, flight
		// status (only with a status URL), delete.
		// The actions below read the clicked entry from the cursor, each moving it back to the
		// tapped row first, since binding rows moves it while the popup is open
		phonesCursor.moveToPosition(position);
		// The popup is anchored to the tapped row's view v.
		qa = new QuickAction(v);

		ActionItem call = new ActionItem();

		call.setIcon(getResources().getDrawable(R.drawable.phone));
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phonesCursor.moveToPosition(position);

				// Reads the tapped row, where phonesCursor was moved.
				call(phonesCursor.getString(phonesCursor
						.getColumnIndex("s_phone")));
			}
		});

		// Reading s_url here relies on the moveToPosition above, so the choice of items reflects
		// the tapped row.
		if (!Utils
				.isBlank(phonesCursor.getString(phonesCursor
						.getColumnIndex("s_url")))) {
			ActionItem launch = new ActionItem();

			launch.setIcon(getResources().getDrawable(R.drawable.safari));
			launch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					phonesCursor.moveToPosition(position);
					// Without a network, dialog DIALOG_NO_NETWORK is shown through onCreateDialog
					// instead of opening Webview.
					if (!isOnline()) {
						showDialog(DIALOG_NO_NETWORK);
					} else {
						Intent i = new Intent().setClass(
								PhoneFlightActivity.this, Webview.class);
						i.putExtra("title", "Back");
						i.putExtra("url", phonesCursor.getString(phonesCursor
										.getColumnIndex("s_url")));
						startActivityForResult(i, 1);
					}

				}
			});
			qa.addActionItem(launch);
		}

		ActionItem delete = new ActionItem();
		delete.setIcon(getResources().getDrawable(R.drawable.delete));
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phonesCursor.moveToPosition(position);
				try {
					int cursorid = phonesCursor.getInt(phonesCursor
							.getColumnIndex("_id"));
					// The row's _id is deleted from the region's phone table, the same table the
					// list was loaded from.
					myDbHelper.removephonenumber(cursorid, "phone_"
							+ myPrefs.getString("region", ""));

					// Requerying the current cursor drops the deleted row right away, before the
					// asynchronous reload replaces the cursor.
					phonesCursor.requery();
					// Clearing the search bar fires textWatcher, which requeries with an empty
					// filter before the full reload below runs.
					searchbar.setText("");
					new AsyncLoadData().execute(new String[0][]);

					// The popup closes only on success; any exception is printed and leaves it
					// open.
					qa.close();
				} catch (Exception e) {
					System.out.println(e);
				}

			}
		});
		// The call item is added for every row, unlike the browser and flight status items.
		qa.addActionItem(call);

		if (!Utils.isBlank(phonesCursor.getString(phonesCursor
				.getColumnIndex("flightstatus")))) {
			ActionItem flight_status = new ActionItem();
			flight_status.setIcon(getResources().getDrawable(
					R.drawable.flight_status));
			flight_status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					phonesCursor.moveToPosition(position);
					if (!isOnline()) {
						showDialog(DIALOG_NO_NETWORK);
					} else {
						Intent i = new Intent().setClass(
								PhoneFlightActivity.this, Webview.class);
						i.putExtra("title", "Back");
						i.putExtra("url", phonesCursor.getString(phonesCursor
										.getColumnIndex("flightstatus")));
						startActivityForResult(i, 1);
					}

				}
			});

			qa.addActionItem(flight_status);
		}

		qa.addActionItem(delete);
		qa.show();
	}

	/**
	 * Load Flight Data
	 */
	public void loadPhonelist() {
		// Replaces phonesCursor and recomputes the headers on a plain thread without touching the
		// list adapter; any exception is ignored and leaves phonesCursor null or at the new
		// cursor.
		Thread worker_thread = new Thread() {
			public void run() {
				try {
					phonesCursor = null;
					phonesCursor = myDbHelper.getphonenumbers("airline",
							"phone_" + myPrefs.getString("region", ""));
					findheaders();
				} catch (Exception e) {
				}
			}
		};
		worker_thread.start();
	}

	/**
	 * Next Tab Has been clicked
	 */
	public void callphonehotelstab() {
		// Child indexes follow the order PhoneGroup.addviews adds views: 0 flights, 1 hotels, 2
		// cars, 3 agencies.
		PhoneGroup.phonegroup.phoneflipper.setDisplayedChild(1);
	}

	/**
	 * Next TabHas been clicked
	 */
	public void callphonecarstab() {
		PhoneGroup.phonegroup.phoneflipper.setDisplayedChild(2);
	}

	/**
	 * Next Tab Has been clicked
	 */
	public void callphoneagenciesetab() {
		PhoneGroup.phonegroup.phoneflipper.setDisplayedChild(3);
	}

	/**
	 * Listener For Search Bar Eg:United,hotels,car
	 */
	final TextWatcher textWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Each keystroke runs a fresh filtered query. findheaders leaves the cursor past its last
		// row, so moveToFirst resets it before a new adapter is built over the filtered cursor.
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			phonesCursor = runQuery(s);

			findheaders();

			phonesCursor.requery();
			phonesCursor.moveToFirst();

			setListAdapter(new PhonelistAdapter(PhoneGroup.phonegroup,
					phonesCursor));
		}		
	};

	/*
	 * Find Headers positioning in cursor
	 */
	public void findheaders() {

		// Walks every row once and records the index where the uppercased first letter of s_title
		// changes. For example, titles "apple", "Avis", "Budget" with aChar not already 'A' give
		// headerpositions starting 0, 2 and totalcount 2. An empty cursor leaves headerpositions
		// and totalcount as they were.
		int initialcursorcount = phonesCursor.getCount();

		int cursorcount = initialcursorcount;
		if (cursorcount > 0) {
			phonesCursor.moveToFirst();
			// The array is sized to the row count, the most headers possible; slots past j stay 0.
			headerpositions = new int[cursorcount];
			int j = 0;
			int i = 0;
			for (i = 0; i < phonesCursor.getCount(); i++) {
				char firstchar = phonesCursor.getString(
						phonesCursor.getColumnIndex("s_title")).charAt(0);
				// Uppercasing puts "apple" and "Avis" under one header.
				firstchar = Character.toUpperCase(firstchar);

				if (firstchar != aChar) {
					aChar = firstchar;
					headerpositions[j] = i;
					j = j + 1;
				}
				phonesCursor.moveToNext();
			}
			totalcount = j;
		}
	}

	/**
	 * Phone number list adapter with alphabetical sections
	 */
	private class PhonelistAdapter extends CursorAdapter implements
			SectionIndexer {
		private final LayoutInflater mInflater;
		/**
		 * Kept so bindView reads from the same cursor object handed to CursorAdapter, which
		 * positions it at the row being bound.
		 */
		private Cursor mCursor;
		AlphabetIndexer alphaIndexer;

		/**
		 * Creates the adapter over the given phone number cursor
		 * 
		 * @param context
		 * @param cursor
		 */
		public PhonelistAdapter(Context context, Cursor cursor) {
			// Passing true makes the adapter requery automatically when the cursor's data changes.
			super(context, cursor, true);
			mInflater = LayoutInflater.from(context);
			mCursor = cursor;
			if (!cursor.isClosed()) {
				// The indexer maps sections to the characters of this string, so section 0 is the
				// space, 1 to 10 are the digits and 11 is 'A'; it is built only over an open
				// cursor.
				alphaIndexer = new AlphabetIndexer(cursor, cursor
						.getColumnIndex("s_title"),
						" 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ");
			}
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			// The row is a header row when its cursor position appears anywhere in
			// headerpositions, found by a linear scan.
			int cursorpos = mCursor.getPosition();

			TextView textTitle = (TextView) view.findViewById(R.id.names);

			TextView phonenumber = (TextView) view
					.findViewById(R.id.phonenumber);

			ImageView image = (ImageView) view.findViewById(R.id.phoneicon);

			String name = mCursor.getString(mCursor.getColumnIndex("s_title"));

			char firstchar = name.charAt(0);
			firstchar = Character.toUpperCase(firstchar);

			boolean isheader = false;

			int i = 0;

			for (i = 0; i < headerpositions.length; i++) {
				if (cursorpos == headerpositions[i]) {
					isheader = true;
					break;
				}
			}

			// The header text is a space plus the uppercased letter, so "budget" shows " B".
			if (isheader == true) {
				TextView header = (TextView) view.findViewById(R.id.list_header);
				header.setVisibility(TextView.VISIBLE);
				String headertext = " " + firstchar;
				header.setText(headertext);
			} else {
				TextView header = (TextView) view.findViewById(R.id.list_header);
				header.setVisibility(TextView.GONE);
			}

			// Only the displayed name is capitalized, so "avis" shows as "Avis".
			name = name.substring(0, 1).toUpperCase() + name.substring(1);
			textTitle.setText(name);
			String pname = mCursor.getString(mCursor
					.getColumnIndex("s_phone"));
			// Separators are stripped, the digits are reformatted by PhoneNumberUtils, and the
			// result passes through Utils.removedash before display.
			phonenumber.setText(Utils.removedash(PhoneNumberUtils
					.formatNumber(PhoneNumberUtils.stripSeparators(pname))));
			image.setBackgroundResource(R.drawable.phoneicon);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// attachToRoot is false because the ListView attaches each returned row itself.
			View view = mInflater.inflate(R.layout.customphone_list, parent,
					false);
			return view;
		}

		/**
		 * Section Position
		 */
		public int getPositionForSection(int section) {
			// All three SectionIndexer methods delegate to alphaIndexer, which supports
			// fast-scroll section jumps.
			return alphaIndexer.getPositionForSection(section);
		}

		/**
		 * Section Item Position
		 */
		public int getSectionForPosition(int position) {
			return alphaIndexer.getSectionForPosition(position);
		}

		/**
		 * Section Items Position
		 */
		public Object[] getSections() {
			return alphaIndexer.getSections();
		}
	}

	/**
	 * Calls the selected no
	 * 
	 * @param number
	 */
	private void call(String number) {
		try {
			// ACTION_CALL dials immediately instead of opening the dialer, and stripSeparators
			// turns "1-800 555" into "tel:1800555"; a missing handler is silently ignored.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:"
					+ PhoneNumberUtils.stripSeparators(number)));
			startActivity(callIntent);
		} catch (android.content.ActivityNotFoundException ex) {

		}
	}

	/**
	 * Dialog show is no NetWork is found
	 * 
	 * @param id
	 * @return dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// The no-network alert is built with PhoneGroup.phonegroup as its context; any other id
		// yields null.
		Dialog dialog;
		switch (id) {

		case DIALOG_NO_NETWORK:
			dialog = new AlertDialog.Builder(PhoneGroup.phonegroup)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle("No Network Available").create();
			return dialog;
		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * checking for network connectivity
	 * 
	 * @return boolean value is network is on or off
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * filter Query Provider eg:United, Car Rental
	 */
	public Cursor runQuery(CharSequence constraint) {
		// The constraint filters the "airline" entries of the region's table; startManagingCursor
		// ties the returned cursor to this activity's lifecycle.
		String constraints = constraint.toString();
		Cursor tempcursor = myDbHelper.filterphonelist(constraints, "airline",
				"phone_" + myPrefs.getString("region", ""));
		startManagingCursor(tempcursor);
		return tempcursor;
	}
	

	private class AsyncLoadData extends AsyncTask<String[], Void, Cursor> {
		
	    protected Cursor doInBackground(String[]... parames) {

			// Loaded on the background thread; onPostExecute makes the result phonesCursor.
			return myDbHelper.getphonenumbers("airline", "phone_"+ myPrefs.getString("region", ""));

	    }
	    
	    /**
	     * Runs on the UI thread. An adapter is set only when rows exist, so an empty result keeps
	     * the previous adapter, and exceptions such as a null result are swallowed.
	     */
	    protected void onPostExecute(Cursor result) {

	      try {
				phonesCursor = result;
				findheaders();
				if (phonesCursor.getCount() != 0) {
					phonesCursor.moveToFirst();

					setListAdapter(new PhonelistAdapter(PhoneGroup.phonegroup,
							phonesCursor));

				}
	      } catch (Exception e) {

			}
	      
	      
	    }
	}
	

}
