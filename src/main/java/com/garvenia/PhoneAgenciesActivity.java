/*
 * Lists phone agency contacts for the region held in preferences, reading a table named "phone_"
 * plus that region, with letter headers, fast-scroll sections and a search box. onCreate opens the
 * database and starts AsyncLoadData, whose onPostExecute stores the cursor in phonesCursor, runs
 * findheaders and sets a PhonelistAdapter; each change to the search text swaps in a filtered
 * cursor through runQuery and repeats those steps. findheaders must run before rows bind, because
 * bindView uses headerpositions and totalcount to decide which rows show a header. Tapping a row
 * opens a QuickAction with a call action, a web action when the row has a URL, and a delete action
 * that reloads the list.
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

public class PhoneAgenciesActivity extends ListActivity implements FilterQueryProvider {

	protected static final int CONTEXT_CLICK_ME = 1;
	final static int DIALOG_NO_NETWORK=3;

	private Button phoneflightsstab;
	private Button phonehotelstab;
	private Button phonecarstab ;

	public SharedPreferences myPrefs;
	public Cursor phonesCursor;
	/**
	 * Static, so it refers to the search box of the most recently created instance.
	 */
	public static EditText searchbar;
	public DataBaseHelper myDbHelper;
	public QuickAction qa;

	public TabviewApplication application;
	/**
	 * Row indices at which a letter header is shown; only the first totalcount entries are
	 * meaningful.
	 */
	public int[] headerpositions;
	public int totalcount;
	/**
	 * The uppercased first letter of the previous row while findheaders scans; it is reset before
	 * each scan so row 0 always starts a header.
	 */
	public char aChar;	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.phone_agenciestab);

		myPrefs=getSharedPreferences("preference", 0);
		searchbar=(EditText) findViewById(R.id.searchbar_agency);
		searchbar.addTextChangedListener(textWatcher);

		aChar='\u2211';	

		phoneflightsstab=(Button)findViewById(R.id.phone_agencies_flights);
		phoneflightsstab.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				callphoneflightstab();

			}

		});

		phonecarstab=(Button)findViewById(R.id.phone_agencies_cars);
		phonecarstab.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				callphonecarstab();

			}

		});		
		
		phonehotelstab=(Button)findViewById(R.id.phone_agencies_hotels);
		phonehotelstab.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				callphonehotelstab();

			}

		});

		// The helper is built on PhoneGroup.phonegroup rather than on this activity.
		myDbHelper = new DataBaseHelper(PhoneGroup.phonegroup);
		if(!myPrefs.contains("database_set")){

			try {

				myDbHelper.createDataBase();

			} catch (IOException ioe) {

				throw new Error("Unable to create database");

			}}

		try {

			myDbHelper.openDataBase();

		}catch(SQLException sqle){

			throw sqle;

		}
	
		// phonesCursor stays null until AsyncLoadData assigns it.
		phonesCursor=null;
		new AsyncLoadData().execute();					
	}

	@Override
	protected void onListItemClick(ListView l, View v, final int position, long id) {

		// The actions below read the clicked entry from the cursor, each moving it back to the
		// tapped row first, since binding rows moves it while the popup is open
		phonesCursor.moveToPosition(position);

		// The popup is anchored to the tapped row's view.
		qa=new QuickAction(v);		
		
		ActionItem call=new ActionItem();
		call.setIcon(getResources().getDrawable(R.drawable.phone));
		call.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				phonesCursor.moveToPosition(position);
				
				// Shows a short toast of a fixed prefix followed by the title, then dials.
				Toast.makeText(PhoneGroup.phonegroup, "Dashboardbtn1"+phonesCursor.getString(phonesCursor.getColumnIndex("s_title")), Toast.LENGTH_SHORT).show();		
				call(phonesCursor.getString(phonesCursor.getColumnIndex("s_phone")));
			}
		});
		
		// The web action is added only when s_url is non-blank, so rows without a URL offer just
		// call and delete.
		if(!Utils.isBlank(phonesCursor.getString(phonesCursor.getColumnIndex("s_url")))) {
		ActionItem launch=new ActionItem();
		launch.setIcon(getResources().getDrawable(R.drawable.safari));
		launch.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {	
				phonesCursor.moveToPosition(position);
				// Without an active or connecting network, only the no-network dialog is shown and
				// no page is opened.
				if(!isOnline()){
					showDialog(DIALOG_NO_NETWORK);
				}
				
				else{
					
					Intent i=new Intent().setClass(PhoneAgenciesActivity.this, Webview.class);
					i.putExtra("title", "Back");
					i.putExtra("url", phonesCursor.getString(phonesCursor.getColumnIndex("s_url")));
					// Opens Webview with the row's URL and "Back" as the title extra, using
					// CONTEXT_CLICK_ME as the request code.
					startActivityForResult(i,CONTEXT_CLICK_ME);

				}
			}				
		});
		
		
		qa.addActionItem(launch);
		}
		
		ActionItem delete=new ActionItem();
		delete.setIcon(getResources().getDrawable(R.drawable.delete));
		delete.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				phonesCursor.moveToPosition(position);
			
				try{
					int cursorid=phonesCursor.getInt(phonesCursor.getColumnIndex("_id"));
					// Deletes by the row's _id from the current region's table; any exception here
					// is printed and the popup stays open.
					myDbHelper.removephonenumber(cursorid,"phone_"+myPrefs.getString("region", ""));
					phonesCursor.requery();
					// Clearing the search text fires textWatcher, which replaces phonesCursor
					// with a filtered query for empty text. The background load below then
					// replaces it again.
					searchbar.setText("");
					new AsyncLoadData().execute();
					qa.close();
				}catch(Exception e){
					System.out.println(e);
				}
			}				
		});		
		
		// Items appear in the order added: web (when present), then call, then delete.
		qa.addActionItem(call);
		qa.addActionItem(delete);
			
		qa.show();						

	}


	public void callphoneflightstab(){
		PhoneGroup.phonegroup.phoneflipper.setDisplayedChild(0);
	}


	
	public void callphonehotelstab(){
		PhoneGroup.phonegroup.phoneflipper.setDisplayedChild(1);
	}

	public void callphonecarstab(){
		PhoneGroup.phonegroup.phoneflipper.setDisplayedChild(2);
	}

	// Records the row index at which each new first letter begins
	public void findheaders(){
		// On an empty cursor nothing is reset, so headerpositions and totalcount keep their
		// earlier values.
		int initialcursorcount=phonesCursor.getCount();
		if(initialcursorcount>0){

			phonesCursor.moveToFirst();
			// A header start is recorded for each run of equal uppercased first letters, at most
			// one a row, and every title must be non-empty. For example, "Alpha", "Avis",
			// "budget" give headerpositions {0, 2} and totalcount 2.
			headerpositions = new int[initialcursorcount];
			aChar='\u2211';
			char firstchar;
			int j=0;
			// The scan leaves the cursor past the last row, which is why callers move it back to
			// the first row afterwards.
			for(int i=0;i<phonesCursor.getCount();i++){
				firstchar = phonesCursor.getString(phonesCursor.getColumnIndex("s_title")).charAt(0);
				firstchar=Character.toUpperCase(firstchar);
				if(firstchar != aChar){
					aChar = firstchar;
					headerpositions[j] = i ;
					j++;
				}
				phonesCursor.moveToNext();
			}
			totalcount = j;
		}
	}

	final TextWatcher textWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start,
				int before, int count) {

			// Each keystroke runs a fresh filtered query and rebuilds the headers and adapter from
			// scratch.
			phonesCursor = runQuery(s);
			findheaders();
			phonesCursor.requery();	
			phonesCursor.moveToFirst();
			setListAdapter(new PhonelistAdapter(PhoneGroup.phonegroup, phonesCursor));		
		}
	};


	private class PhonelistAdapter extends CursorAdapter implements SectionIndexer {

		private Cursor mCursor;
		private final LayoutInflater mInflater;
		AlphabetIndexer alphaIndexer ;
		public PhonelistAdapter(Context context, Cursor c) {
			// Passing true makes the adapter requery automatically when the cursor's content
			// changes.
			super(context, c, true);
			mInflater = LayoutInflater.from(context);
			mCursor=c;
			// The indexer covers a space, the digits and A–Z on s_title; it is left null when the
			// cursor is already closed, and the SectionIndexer methods below rely on it.
			if (!c.isClosed()) {
				this.alphaIndexer = new AlphabetIndexer(c,
						c.getColumnIndex("s_title"),
						" 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ");
			}

		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {	
			// CursorAdapter has moved mCursor to the row being bound, so its position is compared
			// against the recorded header starts.
			int cursorpos=mCursor.getPosition();


			TextView textname = (TextView) view.findViewById(R.id.names);
			TextView phonenumber = (TextView) view.findViewById(R.id.phonenumber);
			ImageView phoneicon = (ImageView) view.findViewById(R.id.phoneicon);

			phoneicon.setBackgroundResource(R.drawable.phoneicon);

			String name =mCursor.getString(mCursor
					.getColumnIndex("s_title"));

			char firstchar=name.charAt(0);
			firstchar=Character.toUpperCase(firstchar);
			boolean isheader=false;

			for(int i=0;i<totalcount;i++){	
				if(cursorpos==headerpositions[i]){
					isheader=true;
					break;
				}
			}

			if(isheader){
				TextView textHeader = (TextView) view.findViewById(R.id.list_header);
				textHeader.setVisibility(TextView.VISIBLE);	
				// The header is a space plus the uppercased first letter, e.g. "avis" gives " A".
				String headertext=" "+firstchar;

				textHeader.setText(headertext);}	
			else{
				TextView textHeader = (TextView) view.findViewById(R.id.list_header);		
				textHeader.setVisibility(TextView.GONE);}			


			// Only the first character is uppercased for display, e.g. "avis" shows as "Avis"; the
			// title must be non-empty.
			name = name.substring(0, 1).toUpperCase() + name.substring(1);
			textname.setText(name);
			// Separators are stripped before formatting and removedash is applied to the formatted
			// result.
			phonenumber.setText(
					Utils.removedash(PhoneNumberUtils.formatNumber(
							PhoneNumberUtils.stripSeparators(mCursor.getString(mCursor.getColumnIndex("s_phone"))))));
		
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View v = mInflater.inflate(
					R.layout.customphone_list, parent, false);
			return v;
		}
		

		
		public int getPositionForSection(int section) {

			return alphaIndexer.getPositionForSection(section); 

		}



		public int getSectionForPosition(int position) {

			return alphaIndexer.getSectionForPosition(position); 

		}



		public Object[] getSections() {

			return alphaIndexer.getSections(); 

		}



	}		

	private void call(String number) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			// Separators are removed before building the tel: URI, so a stored "555-123 4567"
			// dials as "5551234567".
			String s=PhoneNumberUtils.stripSeparators(number);
			callIntent.setData(Uri.parse("tel:"+s));
			startActivity(callIntent);

		} catch (ActivityNotFoundException activityException) {}
	}


	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		switch(id) {

		case DIALOG_NO_NETWORK:	
			// The no-network dialog has a title and no buttons; it is never removed, so later
			// showDialog calls reuse it.
			dialog = new AlertDialog.Builder(PhoneGroup.phonegroup)
			.setIcon(R.drawable.alert_dialog_icon)				
			.setTitle("No Network Available")			  
			.create();

			return dialog;

		}

		return null;
	}


	public boolean isOnline() {
		ConnectivityManager cm = 
			(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A missing active network counts as offline; connecting counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}	

	
	private class AsyncLoadData extends AsyncTask<String[], Void, Cursor> {

		@Override
		protected Cursor doInBackground(
				String[]... params) {
			// The cursor is loaded here, off the UI thread; onPostExecute makes it phonesCursor.
			return myDbHelper.getphonenumbers("agency", "phone_"+myPrefs.getString("region", ""));
	
		}

		@Override
		protected void onPostExecute(Cursor result) {
			try{
				phonesCursor = result;
				findheaders();
				// An empty result leaves the previous adapter in place, and any exception here is
				// swallowed.
				if(phonesCursor.getCount()!=0){					
					phonesCursor.moveToFirst();				
					setListAdapter(new PhonelistAdapter(PhoneGroup.phonegroup, phonesCursor));
				}
			}catch(Exception e){
			}
		}
	}	
	
	/**
	 * Used directly by textWatcher: the raw search text is passed to filterphonelist with the
	 * "agency" kind and the region table.
	 */
	public Cursor runQuery(CharSequence constraint) {
		String constraints=constraint.toString();
		Cursor tempcursor=myDbHelper
				.filterphonelist(constraints, "agency", "phone_"+myPrefs.getString("region", ""));
		return tempcursor;
	}
}
