/*
 * Shows a searchable phone list of car entries for the current region, read through DataBaseHelper
 * into a cursor and drawn by an inner CursorAdapter that puts a letter header above rows whose
 * title starts a new uppercase first letter. onCreate creates the database when the "database_set"
 * preference is missing, opens it, and starts an AsyncTask whose result becomes phonesCursor.
 * Typing in the search bar replaces phonesCursor with a filtered query. findheaders has to run on
 * each new cursor before its adapter is set, because bindView checks row positions against
 * headerpositions. Tapping a row opens a QuickAction popup to call, browse to the entry's URL, or
 * delete it and reload.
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
import android.widget.Toast;

import com.garvenia.utils.Utils;

import java.io.IOException;

public class PhoneCarsActivity extends ListActivity implements FilterQueryProvider {
	public QuickAction qa;
	public TabviewApplication application;
	public static EditText searchbar;
	public DataBaseHelper myDbHelper;
	public Cursor phonesCursor;
	public int totalcount;
	public int[] headerpositions;
	public char aChar;
	public SharedPreferences myPrefs;

	protected static final int CONTEXT_CLICK_ME = 1;
	static final int DIALOG_NO_NETWORK = 3;

	// ===========================================================
	// Fields
	// ===========================================================
	private Button phoneflightsstab, phonehotelstab, phoneagenciestab;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_carstab);
		
		// The "region" value from these preferences picks the table, always named "phone_" plus
		// the region, for every query and delete below.
		myPrefs = this.getSharedPreferences("preference", MODE_PRIVATE);
		
		searchbar = ((EditText) findViewById(R.id.searchbar_car));
		searchbar.addTextChangedListener(textWatcher);
		aChar = '\u2211'; // summation sign, so the first title always starts a new header
		
		
		phoneflightsstab = (Button) this.findViewById(R.id.phone_cars_flights);
		phoneflightsstab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callphoneflightstab();
			}
		});

		phonehotelstab = (Button) this.findViewById(R.id.phone_cars_hotels);
		phonehotelstab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callphonehotelstab();
			}
		});
		
		phoneagenciestab = (Button) this.findViewById(R.id.phone_cars_agencies);
		phoneagenciestab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callphoneagenciesetab();
			}
		});
		
		// The helper gets the PhoneGroup context rather than this activity.
		myDbHelper = new DataBaseHelper(PhoneGroup.phonegroup);
		// The database is created only while the preferences lack "database_set"; an IOException
		// is rethrown as an Error, so onCreate fails.
		if(!myPrefs.contains("database_set")){
			try {
				myDbHelper.createDataBase();
			} catch (IOException ioe) {
				throw new Error("Unable to create database");
			}
		}
		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}

		phonesCursor = null;
		// doInBackground ignores its parameters, so an empty array is passed.
		new AsyncLoadData().execute(new String[][] {});       // Call Async function to load data
	}

	@Override
	protected void onListItemClick(ListView l, View v, final int position, long id) {
		// The actions below read the clicked entry from the cursor, each moving it back to the
		// tapped row first, since binding rows moves it while the popup is open
		phonesCursor.moveToPosition(position);
		// The popup is anchored to the tapped row's view.
		qa = new QuickAction(v);
		ActionItem call = new ActionItem();
		call.setIcon(this.getResources().getDrawable(R.drawable.phone));
		call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				phonesCursor.moveToPosition(position);
				Toast.makeText(PhoneGroup.phonegroup,"Dashboardbtn1"+phonesCursor.getString(phonesCursor.getColumnIndex("s_title")),Toast.LENGTH_SHORT).show();
				call(phonesCursor.getString(phonesCursor.getColumnIndex("s_phone")));
			}
		});		
		
		/*
		 * 	Check if URL is not empty then give button visible for browser option
		 */
		String s_url = phonesCursor.getString(phonesCursor.getColumnIndex("s_url"));
		// The browser item is added only for a non-blank URL, and before the call and delete
		// items.
		if (!Utils.isBlank(s_url)) {
			ActionItem launch = new ActionItem();
			launch.setIcon(this.getResources().getDrawable(R.drawable.safari));
			launch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					phonesCursor.moveToPosition(position);

					// With no active or connecting network the DIALOG_NO_NETWORK dialog from
					// onCreateDialog is shown instead of the Webview.
					if (!isOnline()) {
						showDialog(DIALOG_NO_NETWORK);
					} else {
						Intent i = new Intent().setClass(PhoneCarsActivity.this,Webview.class);
						i.putExtra("title", "Back");
						i.putExtra(
								"url",
								phonesCursor.getString(phonesCursor
										.getColumnIndex("s_url")));
						startActivityForResult(i, 1);
					}	
				}
			});
			qa.addActionItem(launch);
		}
		ActionItem delete = new ActionItem();
		delete.setIcon(this.getResources().getDrawable(R.drawable.delete));
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				phonesCursor.moveToPosition(position);
				try{
					int cursorid = phonesCursor.getInt(phonesCursor.getColumnIndex("_id"));
					// The row is removed by its _id; clearing the search bar then runs the text
					// watcher with empty text, and the list is reloaded in the background. Any
					// exception is only printed and leaves the popup open.
					myDbHelper.removephonenumber(cursorid, "phone_"+myPrefs.getString("region", ""));
					phonesCursor.requery();
					searchbar.setText("");
					new AsyncLoadData().execute(new String[][]{});
					qa.close();
				}catch(Exception e){
					System.out.println(e);
				}
			}
		});
		
		qa.addActionItem(call);
		qa.addActionItem(delete);
		qa.show();

	}

	public void callphoneflightstab() {
		PhoneGroup.phonegroup.phoneflipper.setDisplayedChild(0);
	}

	public void callphonehotelstab() {
		PhoneGroup.phonegroup.phoneflipper.setDisplayedChild(1);
	}
	
	public void callphoneagenciesetab() {
		// Shows flipper child 3; the flights and hotels buttons use children 0 and 1.
		PhoneGroup.phonegroup.phoneflipper.setDisplayedChild(3);
	}

	final TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every text change runs a new query with the whole search text, and headers are
			// rebuilt before the new adapter is set.
			phonesCursor = runQuery(s);
			findheaders();
			// findheaders leaves the cursor past the last row, so it is moved back to the first
			// row before binding.
			phonesCursor.requery();
			phonesCursor.moveToFirst();
			setListAdapter(new PhonelistAdapter(
					PhoneGroup.phonegroup,
					phonesCursor));
		}

		@Override
		public void afterTextChanged(Editable s) {}

	};

	/**
	 * Method to find the headers position in the cursor.
	 */
	public void findheaders() {
		// Example: titles "avis", "Alamo", "budget" give first letters A, A, B; with aChar at the
		// summation sign, positions 0 and 2 are stored and totalcount becomes 2. The array is
		// sized to the row count, so unused slots stay 0, which only repeats row 0.
		int initialcursorcount = phonesCursor.getCount();
		char firstchar;
		int j = 0;
		int i;
		int cursorcount = initialcursorcount;
		// An empty cursor leaves headerpositions and totalcount as the previous call set them.
		if (cursorcount > 0) {
			phonesCursor.moveToFirst();
			headerpositions = new int[cursorcount];

			for (i = 0; i < phonesCursor.getCount(); i++) {
				// charAt(0) requires every title to be non-empty.
				firstchar = phonesCursor.getString(phonesCursor.getColumnIndex("s_title")).charAt(0);
				firstchar = Character.toUpperCase(firstchar);
				if (firstchar != aChar) {
					aChar = firstchar;
					headerpositions[j] = i;
					j++;
				}
				phonesCursor.moveToNext();
			}
			totalcount = j;
		}
	}

	private void call(String number) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			// stripSeparators drops formatting characters before the number becomes a tel: URI;
			// ACTION_CALL dials at once instead of opening the dialer.
			callIntent.setData(Uri.parse("tel:"+ PhoneNumberUtils.stripSeparators(number)));
			// If no activity can place the call, the exception is caught and nothing happens.
			startActivity(callIntent);
		} catch (ActivityNotFoundException activityException) {
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog ad = null;
		switch (id) {
		// Any other id returns null.
		case DIALOG_NO_NETWORK:
			// The dialog has an icon and title only, with no buttons.
			ad = new AlertDialog.Builder(PhoneGroup.phonegroup)
					.setIcon(R.drawable.alert_dialog_icon)

					.setTitle("No Network Available").create();
			break;
		}
		return ad;
	}

	/*
	 * Method To check for internet connection
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@Override
	public Cursor runQuery(CharSequence constraint) {
		String constraints = constraint.toString();
		// Filters the "car" entries of the region table by the search text.
		Cursor tempcursor = myDbHelper.filterphonelist(constraints, "car", "phone_"+myPrefs.getString("region", ""));
		return tempcursor;
	}

	private class PhonelistAdapter extends CursorAdapter implements SectionIndexer {
		private final LayoutInflater mInflater;
		private Cursor mCursor;
		AlphabetIndexer alphaIndexer;

		public PhonelistAdapter(Context context, Cursor cursor) {
			// The true flag enables auto-requery.
			super(context, cursor, true);
			mInflater = LayoutInflater.from(context);
			mCursor = cursor;

			if (!cursor.isClosed()) {
				// Sections are a space and the letters A to Z, indexed on s_title; no indexer is
				// built for a closed cursor.
				alphaIndexer = new AlphabetIndexer(cursor,cursor.getColumnIndex("s_title"), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
			}
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// mCursor is the same cursor object that CursorAdapter has moved to the row being
			// bound, so its position is the list position.
			int cursorpos = mCursor.getPosition();
			TextView textTitle = (TextView) view.findViewById(R.id.names);
			TextView phonenumber = (TextView) view.findViewById(R.id.phonenumber);
			ImageView phoneicon = (ImageView) view.findViewById(R.id.phoneicon);
			/*
			 * Change the icon for phonebook list
			 */
			phoneicon.setBackgroundResource(R.drawable.phoneicon);

			String name = mCursor.getString(mCursor.getColumnIndex("s_title"));
			char firstchar = name.charAt(0);
			firstchar = Character.toUpperCase(firstchar);

			boolean isheader = false;
			// Linear scan: a row is a header when its position appears anywhere in
			// headerpositions.
			for (int i = 0; i < headerpositions.length; i++) {
				if (cursorpos == headerpositions[i]) {
					isheader = true;
					break;
				}
			}
			if (isheader) {
				TextView header = (TextView) view.findViewById(R.id.list_header);
				header.setVisibility(View.VISIBLE);

				// The header shows the uppercase first letter after a leading space.
				String headertext = " " + firstchar;
				header.setText(headertext);
			} else {
				TextView header = (TextView) view.findViewById(R.id.list_header);
				header.setVisibility(View.GONE);
			}
			// Only the first letter of the shown title is uppercased; the rest is kept as stored.
			name = name.substring(0, 1).toUpperCase() + name.substring(1);
			textTitle.setText(name);
			
			// The stored number is stripped of separators, reformatted by PhoneNumberUtils, then
			// passed through Utils.removedash.
			phonenumber.setText(Utils.removedash(PhoneNumberUtils.formatNumber(PhoneNumberUtils.stripSeparators(mCursor.getString(mCursor.getColumnIndex("s_phone"))))));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final View view = mInflater.inflate(R.layout.customphone_list, parent, false);
			return view;
		}

		@Override
		public int getPositionForSection(int section) {
			return alphaIndexer.getPositionForSection(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			return alphaIndexer.getSectionForPosition(position);
		}

		@Override
		public Object[] getSections() {
			return alphaIndexer.getSections();
		}

	}

	private class AsyncLoadData extends AsyncTask<String[], Void, Cursor> {

		@Override
		protected Cursor doInBackground(String[]... params) {
			// This runs off the UI thread; onPostExecute makes the result phonesCursor.
			return myDbHelper.getphonenumbers("car","phone_"+myPrefs.getString("region", ""));
		}
		/**
		 * An empty result keeps the current adapter, and any exception here is swallowed.
		 */
		@Override
		protected void onPostExecute(Cursor result) {
			try {
				phonesCursor = result;
				findheaders();
				if (phonesCursor.getCount() != 0) {
					phonesCursor.moveToFirst();
					setListAdapter(new PhonelistAdapter(
									PhoneGroup.phonegroup,
									phonesCursor));
				}
			} catch (Exception e) {
			}
		}
	}
}
