/*
 * Shows the region's hotel phone entries as a list with letter headers, a search bar that filters
 * it, and a popup on each row to call the number, open its web page or delete it. onCreate opens
 * the database, then AsyncLoadData fetches the rows and onPostExecute installs phonesCursor, the
 * header positions and a PhonelistAdapter. Typing runs runQuery and rebuilds the same three pieces
 * on the UI thread. phonesCursor, headerpositions and totalcount are shared state: findheaders
 * must run on the current cursor before an adapter binds rows, since bindView reads both header
 * fields. Every query targets the table "phone_" plus the "region" preference.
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

public class PhoneHotelsActivity extends ListActivity implements FilterQueryProvider {
	private Button phoneflightsstab,
	phonecarstab,phoneagenciestab;
	public DataBaseHelper myDbHelper;
	public Cursor phonesCursor;
	protected static final int CONTEXT_CLICK_ME = 1;
	public SharedPreferences myPrefs;

	/* Dialog for offline access */
	static final int DIALOG_NO_NETWORK = 3;

	/* Application instance */
	public TabviewApplication application;
	
	/* First letter of the last header found */
public		 char aChar;
	
	/* Headers */
	public int[] headerpositions;
	/**
	 * Number of leading entries in headerpositions that hold real positions; the rest of the array
	 * stays zero and is never read, because bindView only scans up to this count.
	 */
	public int totalcount;
	
/**
 * Static, so it points at the bar of the most recently created instance; the delete action clears
 * it to make the text watcher reload the list.
 */
public static	EditText searchbar;
public QuickAction qa;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_hotelstab);
		myPrefs = super.getSharedPreferences("preference",MODE_PRIVATE);

		searchbar = (EditText)findViewById(R.id.searchbar_hotel);
		searchbar.addTextChangedListener(textWatcher);


		aChar='\u2211';

		phoneflightsstab = (Button) findViewById(R.id.phone_hotels_flights);
		phoneflightsstab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callphoneflightstab();
			}

		});

		phonecarstab = (Button) findViewById(R.id.phone_hotels_cars);
		phonecarstab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callphonecarstab();
			}

		});


		phoneagenciestab = (Button) findViewById(R.id.phone_hotels_agencies);
		phoneagenciestab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callphoneagenciesetab();
			}

		});

		myDbHelper = new DataBaseHelper(PhoneGroup.phonegroup);

		// The database is created only while the "database_set" preference is absent. An
		// IOException there aborts with an Error, and an open failure is rethrown, so the activity
		// never continues without an open database.
		if (!myPrefs.contains("database_set")) {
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

		// Rows load off the UI thread. phonesCursor stays null until the task assigns it.
		new AsyncLoadData().execute(new String[][]{});
	

	}

protected void onListItemClick(ListView l, View v, final int position, long id) {
		// The actions below read the clicked entry from the cursor, each moving it back to the
		// tapped row first, since binding rows moves it while the popup is open
		phonesCursor.moveToPosition(position);
		qa = new QuickAction(v);

		ActionItem call = new ActionItem();

		call.setIcon(getResources().getDrawable(R.drawable.phone));

		call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				phonesCursor.moveToPosition(position);

				Toast.makeText(PhoneGroup.phonegroup,"Dashboardbtn1"+phonesCursor.getString(phonesCursor.getColumnIndex("s_title")), Toast.LENGTH_SHORT).show();
				call(phonesCursor.getString(phonesCursor
						.getColumnIndex("s_phone")));
			}
		});
	// The web action is added only when the row has a non-blank s_url, and it is added before call
	// and delete, so the popup order is web (if any), call, delete.
	if (!Utils.isBlank(phonesCursor
				.getString(phonesCursor.getColumnIndex("s_url")))) {
			ActionItem launch = new ActionItem();

			launch.setIcon(getResources().getDrawable(R.drawable.safari));

			launch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					phonesCursor.moveToPosition(position);

					// Offline taps show the no-network dialog instead of opening the page.
					if (!isOnline()) {
						showDialog(DIALOG_NO_NETWORK);
					} else {
						Intent i = new Intent().setClass(PhoneHotelsActivity.this,
								Webview.class);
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
			public void onClick(View v) {
				phonesCursor.moveToPosition(position);

				try{
					int cursorid = phonesCursor.getInt(phonesCursor
							.getColumnIndex("_id"));
					// Deletes by the row's _id from the region table. Clearing the search bar
					// fires the watcher, which re-queries with empty text and rebuilds the adapter
					// at once; the async load then installs the full list again. Any exception is
					// only printed, and the popup stays open.
					myDbHelper.removephonenumber(cursorid,"phone_"+myPrefs.getString("region",""));
					phonesCursor.requery();
					searchbar.setText("");
					new AsyncLoadData().execute(new String[][]{});
					qa.close();
				}
				catch (Exception e) {
					System.out.println(e);	
				}
			}
		});

		qa.addActionItem(call);
		qa.addActionItem(delete);
		qa.show();
	}
	

	/**
	 * Each tab button switches PhoneGroup's flipper to a fixed child: the flights button to 0,
	 * cars to 2 and agencies to 3.
	 */
	public void callphoneflightstab() {
		PhoneGroup.phonegroup.phoneflipper.setDisplayedChild(0);
	}

	public void callphonecarstab() {
		PhoneGroup.phonegroup.phoneflipper.setDisplayedChild(2);
	}

	public void callphoneagenciesetab() {
		PhoneGroup.phonegroup.phoneflipper.setDisplayedChild(3);
	}
	
	final TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every keystroke replaces phonesCursor with a new managed cursor and recomputes
			// headers on it. It then re-runs the query and rewinds to row 0, because findheaders
			// leaves the cursor past the last row. Finally it installs a fresh adapter, which
			// happens even for an empty result, unlike the async load.
			phonesCursor = 	runQuery(s);

			findheaders();   	
			PhoneHotelsActivity.this.phonesCursor.requery();
			phonesCursor.moveToFirst();
			setListAdapter(new PhonelistAdapter(PhoneGroup.phonegroup, phonesCursor));


		}

	};

	
	/**
	 * Records each row index where the upper-cased first letter of s_title changes. For example,
	 * "Alpha", "apex", "Bravo" gives headerpositions [0, 2] and totalcount 2. The array holds one
	 * entry a row. With no rows, headerpositions and totalcount keep their earlier values.
	 */
	public void findheaders(){
			int size =phonesCursor.getCount();
	if (size>0){	
		int i;
			int j = 0;
		phonesCursor.moveToFirst();
		headerpositions = new int[size];
		// start from a character no title begins with, so the first row gets a header
		aChar = '\u2211';
		for (i=0; i<phonesCursor.getCount();i++){
			
			char firstchar = phonesCursor.getString(phonesCursor.getColumnIndex("s_title")).charAt(0);
			
			firstchar = Character.toUpperCase(firstchar);
			
			if (firstchar!=aChar){
				aChar = firstchar ;
				
				headerpositions[j] = i;
				j++;
			}
		phonesCursor.moveToNext();
		}
	
		totalcount = j;
	}	

	}
	
	
	/**
	 * Binds each row's title and number. Using headerpositions and totalcount from findheaders, it
	 * shows a letter header on rows where a new letter starts; fast-scroll sections come from a
	 * separate AlphabetIndexer.
	 */
	private class PhonelistAdapter extends CursorAdapter implements
			SectionIndexer {
		private Cursor mCursor;

		private final LayoutInflater mInflater;
		
	AlphabetIndexer alphaIndexer;

		public PhonelistAdapter(Context context, Cursor cursor) {
			super(context, cursor,true);

			mInflater = LayoutInflater.from(context);
			mCursor = cursor;
			
			// The indexer reads the s_title column, with sections for space, the digits and A to
			// Z; it is built only when the cursor is open.
			if (!cursor.isClosed()){
			//calculate indexes  
		alphaIndexer = new AlphabetIndexer(cursor, 
				cursor.getColumnIndex("s_title"), " 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ");
			}
		
			
		}

		public void bindView(View view, Context context, Cursor cursor) {
			// mCursor is the cursor CursorAdapter has already moved to this row, so its position
			// is the row index. For example, with headerpositions [0, 2] and totalcount 2, rows 0
			// and 2 show a header and row 1 hides it.
			int cursorpos =mCursor.getPosition();
			TextView textTitle = (TextView) view.findViewById(R.id.names);
			TextView phonenumber = (TextView) view
					.findViewById(R.id.phonenumber);
			final ImageView phoneicon = (ImageView) view.findViewById(R.id.phoneicon);
			
			 phoneicon.setBackgroundResource(R.drawable.phoneicon);
			 String name = mCursor.getString(mCursor.getColumnIndex("s_title"));
				char firstchar = name.charAt(0);
				
				firstchar = Character.toUpperCase(firstchar);
			 boolean isheader = false;			 
			 for (int i=0;i<totalcount;i++){
				if (cursorpos == headerpositions[i]){
					isheader = true;
					break;
				}
			 }
			if (isheader){
				TextView header = (TextView)view.findViewById(R.id.list_header);
				header.setVisibility(View.VISIBLE);
				// The header text is a space followed by the upper-cased first letter, e.g. " B"
				// for "bravo".
				String headertext = " "+ firstchar ; 
			header.setText(headertext);
				
				}
			else{
				TextView header = (TextView)view.findViewById(R.id.list_header);
				header.setVisibility(View.GONE);
			}
			
			 // Only the first character is upper-cased for display, so "bravo inn" shows as "Bravo
			 // inn".
			 name =new StringBuilder(name.substring(0, 1).toUpperCase()).append(name.substring(1)).toString();
			
			textTitle.setText(name);
			// The stored number is stripped of separators, reformatted by PhoneNumberUtils, then
			// passed through Utils.removedash.
			phonenumber.setText(Utils.removedash(PhoneNumberUtils
					.formatNumber(PhoneNumberUtils
							.stripSeparators(mCursor.getString(mCursor
									.getColumnIndex("s_phone"))))));

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final View view = mInflater.inflate(R.layout.customphone_list,
					parent, false);

			return view;
		}

		
		public int getPositionForSection(int section) {
			return alphaIndexer.getPositionForSection(section);
		}

		public int getSectionForPosition(int position) {
		return	alphaIndexer.getSectionForPosition(position);
		}

		public Object[] getSections() {
			return 	 alphaIndexer.getSections();
			}

	}
	/**
	 * Dials directly with ACTION_CALL after stripping separators, e.g. "(555) 123-4567" becomes
	 * "tel:5551234567". If no activity handles the intent, nothing happens.
	 */
	private void call(String number) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:"
					+ PhoneNumberUtils.stripSeparators(number)));
			startActivity(callIntent);
		} catch (ActivityNotFoundException activityException) {

		}
	}
	/**
	 * doInBackground writes phonesCursor and the header fields from the worker thread.
	 * onPostExecute sets the adapter only when rows exist, so an empty result leaves the previous
	 * list showing.
	 */
	private class AsyncLoadData extends
			AsyncTask<String[], Void, Cursor> {

		/**
		 * The execute argument is empty and unused; the query always returns hotel rows from the
		 * region table.
		 */
		protected Cursor doInBackground(String[]... params) {
			// Loaded off the UI thread; onPostExecute makes the result phonesCursor.
			return myDbHelper
					.getphonenumbers("hotel", "phone_"+myPrefs.getString("region",""));
		}

		/**
		 * phonesCursor and the header fields are set even for an empty result; only the adapter is
		 * skipped. Any exception, such as one from a null result, is printed and the current list
		 * stays.
		 */
		protected void onPostExecute(Cursor result) {
			try {
				phonesCursor = result;
				findheaders();
				if(phonesCursor.getCount()!=0){
					phonesCursor.moveToFirst();			
					setListAdapter(new PhonelistAdapter(PhoneGroup.phonegroup,
							phonesCursor));
				}

			} catch (Exception e) {
				System.out.println("Exception on background");
				
				
			}
		}
	}
	
	/**
	 * Only DIALOG_NO_NETWORK builds a dialog: an alert with an icon and a title but no buttons,
	 * built on PhoneGroup's context. Any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_NO_NETWORK:
			dialog = new AlertDialog.Builder(PhoneGroup.phonegroup)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle("No Network Available")
					.create();
			break;

		default:
			dialog = null;
		}
		return dialog;
	}
	
	/**
	 * Checks for network status and returns the result.
	 * 
	 * @return true is network available, false otherwise.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	
	
	

	/**
	 * Returns a cursor of hotel rows matching the typed text. startManagingCursor ties it to this
	 * activity's lifecycle, so it is deactivated on stop, requeried on restart and closed on
	 * destroy.
	 */
	public Cursor runQuery(CharSequence constraint) {

		// Filter the hotel phone list by the typed text.
		String constraints = constraint.toString();
		Cursor tempcursor = myDbHelper.filterphonelist(constraints,"hotel","phone_"+myPrefs.getString("region",""));
		startManagingCursor(tempcursor);
		return tempcursor;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		
	}

}
