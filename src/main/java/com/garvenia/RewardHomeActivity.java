/*
 * Lists the saved reward programs of one type (the field type) and lets the user open, add or
 * delete them. loadCursor opens the database and calls loadrewardslist, which queries on a
 * background thread and hands the cursor to handler. handler sets rewardsCursor, uses findheaders
 * to mark the rows that start a new first letter, and binds the rows through RewardslistAdapter.
 * Opening a row or the add screen closes the cursor and database first, as onStop does, and
 * onRestart runs loadCursor again. The tab buttons switch the shared flipper of
 * RewardsGroup.rewardsgroup to child 0 through 3.
 */
package com.garvenia;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garvenia.utils.Utils;

import java.io.IOException;

public class RewardHomeActivity extends ListActivity {

	private Button back;
	public DataBaseHelper myDbHelper;
	public EditText searchbar; 
	/**
	 * Serves both as the id of the delete item in the context menu and as the request code for the
	 * add and edit screens.
	 */
	protected static final int CONTEXT_CLICK_ME = 1;
	public SharedPreferences myPrefs;
	/**
	 * Holds the first character of the previous row while findheaders runs; it keeps its value
	 * between loads and starts as the char zero value.
	 */
	public char aChar;
	/**
	 * Holds the row positions that start a new first letter; findheaders fills it and bindView
	 * checks it to decide whether a section header shows.
	 */
	public int[] headerpositions;
	TextView reward_empty;
	Button reward_add;
	/** The reward type this page lists and its own tab button; the other pages set theirs. */
	protected String type = "airline";
	protected int owntab = R.id.reward_flights;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rewards_home);
		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
		rewardsCursor=null; 

		reward_empty = (TextView) findViewById(R.id.reward_empty);
		reward_add = (Button) findViewById(R.id.reward_add);
		rewardshotelstab = (Button) findViewById(R.id.reward_hotels);     
		rewardsflights = (Button) findViewById(R.id.reward_flights);

		rewardsflights.setBackgroundResource(tab(rewardsflights));
		rewardsflights.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				callrewardsflightstab();
			}
		});
		rewardshotelstab.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				callrewardshotelstab();
			}
		});

		rewardscarstab = (Button) findViewById(R.id.reward_cars);
		rewardscarstab.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				callrewardscarstab();
			}
		});

		rewardsagenciestab = (Button) findViewById(R.id.reward_agencies);
		rewardsagenciestab.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				callrewardsagenciesetab();
			}
		});

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		
		// Only the button whose id equals owntab gets the selected background; the other three get
		// the unselected one.
		rewardsflights.setBackgroundResource(tab(rewardsflights));
		rewardshotelstab.setBackgroundResource(tab(rewardshotelstab));
		rewardscarstab.setBackgroundResource(tab(rewardscarstab));
		rewardsagenciestab.setBackgroundResource (tab(rewardsagenciestab));

		reward_add.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(RewardHomeActivity.this, RewardsAdd.class);
				i.putExtra("type", type);						
				// The cursor and the database are closed before the add screen opens. onRestart
				// reopens them when this page comes back.
				rewardsCursor.close();
				myDbHelper.closeDB();
				RewardHomeActivity.this.startActivityForResult(i,CONTEXT_CLICK_ME);                
			}
		});
		// loadCursor runs last, after reward_empty and the list that the handler later touches
		// have been set up.
		loadCursor();    
	}

	public void loadCursor() {

		//DATABASE SETUP
		myDbHelper = new DataBaseHelper(RewardsGroup.rewardsgroup);
		// The database file is created only while the preferences have no database_set key; a
		// failed create is rethrown as an Error, which nothing here catches.
		if (!myPrefs.contains("database_set")){
			try {
				myDbHelper.createDataBase();
			} catch (IOException ioe) {
				throw new Error("Unable to create database");
			}
		}

		try {
			myDbHelper.openDataBase();		
		}catch(SQLException sqle){
			throw sqle;     
		}
		// rewardsCursor stays null until the background load posts its result to handler.
		rewardsCursor=null;
		loadrewardslist();
		// A long press on any row offers one item, the delete entry, which onMenuItemSelected
		// handles by its id.
		getListView().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {         
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0, CONTEXT_CLICK_ME, 0, "Delete this item from List");         
			}
		});

	}

	//HANDLE SELECTED AIRLINE ROW
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// The list position matches the cursor row because the adapter is bound to this same
		// cursor in query order.
		rewardsCursor.moveToPosition(position);
		String name =   rewardsCursor.getString(rewardsCursor.getColumnIndex("s_title"));    
		// Only the first letter is upper-cased, so "delta" becomes "Delta" and the rest is
		// unchanged.
		name = name.substring(0, 1).toUpperCase() + name.substring(1);
		Intent i = new Intent(RewardHomeActivity.this, RewardEditActivity.class);

		i.putExtra("type", type);	
		i.putExtra("userid", rewardsCursor.getString(rewardsCursor.getColumnIndex("userid")));
		i.putExtra("airlinecode", rewardsCursor.getString(rewardsCursor.getColumnIndex("s_code")));
		i.putExtra("airlinename", name);	
		i.putExtra("accountnumber", rewardsCursor.getString(rewardsCursor.getColumnIndex("username")));
		i.putExtra("third_field", rewardsCursor.getString(rewardsCursor.getColumnIndex("third_field")));
		i.putExtra("password", rewardsCursor.getString(rewardsCursor.getColumnIndex("password")));
		i.putExtra("miles_expirydate", rewardsCursor.getString(rewardsCursor.getColumnIndex("miles_expirydate")));
		// A login URL wins over a plain mobile URL. If mobile_loginurl is set, it goes with
		// executescript y and url_type m_login; otherwise s_mobile_url goes with n and m_url. If
		// both are blank, no website, executescript or url_type extra is sent.
		if(!Utils.isBlank(rewardsCursor.getString(rewardsCursor.getColumnIndex("mobile_loginurl")))){
			i.putExtra("website", rewardsCursor.getString(rewardsCursor.getColumnIndex("mobile_loginurl")));	
			i.putExtra("executescript", "y");
			i.putExtra("url_type", "m_login");
		}
		else{
			if(!Utils.isBlank(rewardsCursor.getString(rewardsCursor.getColumnIndex("s_mobile_url")))){
				i.putExtra("website", rewardsCursor.getString(rewardsCursor.getColumnIndex("s_mobile_url")));	
				i.putExtra("executescript", "n");
				i.putExtra("url_type", "m_url");
			}
		}
		i.putExtra("phone", rewardsCursor.getString(rewardsCursor.getColumnIndex("s_phone")));

		i.putExtra("points", rewardsCursor.getString(rewardsCursor.getColumnIndex("points")));
		i.putExtra("reward_field3", rewardsCursor.getString(rewardsCursor.getColumnIndex("reward_field3")));
		i.putExtra("reward_field3_label", rewardsCursor.getString(rewardsCursor.getColumnIndex("reward_field3_label")));

		// The cursor is closed only after every column is read, since all the extras come from it.
		rewardsCursor.close();
		myDbHelper.closeDB();
		startActivityForResult(i,CONTEXT_CLICK_ME);  
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case CONTEXT_CLICK_ME:
			// info.position is the index of the long-pressed row in the list.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			try {            
				int cursorpos = info.position;
				// The row is deleted by its _id, not by its position. A reload then replaces
				// rewardsCursor once loaded.
				rewardsCursor.moveToPosition(cursorpos);
				int cursorid = rewardsCursor.getInt(rewardsCursor.getColumnIndex("_id"));
				myDbHelper.removerewards(cursorid);
				rewardsCursor.requery();
				loadrewardslist();	

				// The break leaves only the switch, so both a successful delete and a printed
				// exception still reach the super call below.
				break;
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		return super.onMenuItemSelected(featureId, item);

	}

	/** The background of a tab button: selected for this page's own. */
	private int tab(Button button) {
		return button.getId() == owntab ? R.layout.custom_buttonselector : R.layout.custom_buttonunselected;
	}

	//METHODS FOR SWITCHING BETWEEN TABS
	private Button rewardshotelstab;
	private Button rewardsflights;
	private Button rewardscarstab;
	private Button rewardsagenciestab;

	public void callrewardsflightstab() { 
		// Child 0 is the flights page; the methods below show hotels, cars and agencies as
		// children 1, 2 and 3.
		RewardsGroup.rewardsgroup.rewardsflipper.setDisplayedChild(0);
	}  

	public void callrewardshotelstab() { 
		RewardsGroup.rewardsgroup.rewardsflipper.setDisplayedChild(1);
	}  

	public void callrewardscarstab() { 
		RewardsGroup.rewardsgroup.rewardsflipper.setDisplayedChild(2);
	}  

	public void callrewardsagenciesetab() {  
		RewardsGroup.rewardsgroup.rewardsflipper.setDisplayedChild(3);
	}  

	public void loadrewardslist(){
		// The query runs off the UI thread. Any exception is swallowed, and the handler is still
		// messaged; it takes the loaded cursor, or null, as rewardsCursor on the UI thread.
		new Thread(){
			@Override
			public void run() {
				Cursor loaded = null;
				try{
					loaded = myDbHelper.getrewards(type);   
				}catch (Exception e){

				}

				handler.sendMessage(handler.obtainMessage(0, loaded));  
			}
		}.start();

	}


	public void findheaders(){
		// For example, titles Alpha, avis, Bravo with aChar at zero give headerpositions [0, 2,
		// 0]. Case is ignored, so avis shares the header of Alpha. Unused slots stay 0, so row 0
		// is a header even when its letter matches an aChar left over from an earlier load.
		int cursorcount = rewardsCursor.getCount();
		// With no rows, headerpositions keeps whatever value it had before.
		if(cursorcount > 0){
			rewardsCursor.moveToFirst();
			// One slot a row at most, so any number of distinct first characters fits.
			headerpositions = new int[cursorcount];
			char firstchar;
			String firststr ,cachar;
			int j = 0;

			for(int i=0 ;i<cursorcount ;i++){ 
				// s_title is read from the current row, which moveToFirst and moveToNext keep in
				// step with i.
				firstchar =  rewardsCursor.getString(rewardsCursor.getColumnIndex("s_title")).charAt(0);
				firststr = (new StringBuilder().append(firstchar)).toString();
				cachar = (new StringBuilder().append(aChar)).toString();

				if(!firststr.equalsIgnoreCase(cachar)){
					aChar =  firstchar;
					headerpositions[j] = i;
					j = j+1;
				}
				rewardsCursor.moveToNext();			
			} 

		}
	}

	/**
	 * Returns this type's rows that match the typed text; the cursor is deactivated and then put
	 * under the activity's management.
	 */
	public Cursor runQuery(CharSequence constraint) {

		String constraints =constraint.toString();
		Cursor tempcursor = myDbHelper.filterrewards(constraints,type);     
		tempcursor.deactivate();
		startManagingCursor(tempcursor);   
		return tempcursor; 

	}

	/**
	 * Binds each row to the rewardshome_list layout and provides letter sections through an
	 * AlphabetIndexer on s_title, whose section list begins with a space and then runs from A to
	 * Z.
	 */
	private class RewardslistAdapter extends CursorAdapter implements SectionIndexer{
		private final LayoutInflater mInflater;
		private Cursor mCursor;
		AlphabetIndexer alphaIndexer;

		public RewardslistAdapter( Context context , Cursor cursor) {
			// The true argument makes the adapter requery its cursor when the content changes.
			super(context, cursor, true);

			mInflater = LayoutInflater.from(context);  
			mCursor = cursor;
			alphaIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("s_title"), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		}


		@Override
		public void  bindView(View view , Context context , Cursor cursor) {

			// mCursor is the same cursor that CursorAdapter has already moved to the row being
			// bound, so its position is the row's index in the list.
			int cursorpos = mCursor.getPosition();
			boolean isheader = false;
			TextView textTitle = (TextView) view.findViewById(R.id.title);
			TextView account_value = (TextView) view.findViewById(R.id.account_value);
			TextView points = (TextView) view.findViewById(R.id.points);

			String name =   mCursor.getString(mCursor.getColumnIndex("s_title"));
			char firstchar = name.charAt(0);

			for(int i =0;i<headerpositions.length;i++){
				if(cursorpos == headerpositions[i]){
					isheader = true;
					break; 
				}			 
			}

			// A header shows a space followed by the row's own first character, for example " a"
			// when avis starts a group.
			if(isheader){
				TextView header = (TextView) view.findViewById(R.id.list_headerrewards);
				header.setVisibility(View.VISIBLE);
				String headertext= " "+firstchar;
				header.setText(headertext);
			}
			else
			{
				TextView header = (TextView) view.findViewById(R.id.list_headerrewards);
				header.setVisibility(View.GONE);
			}

			name = name.substring(0, 1).toUpperCase() + name.substring(1);
			textTitle.setText(name);
			account_value.setText(mCursor.getString(mCursor.getColumnIndex("username")));
			points.setText(mCursor.getString(mCursor.getColumnIndex("points")));
		}


		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final View view = mInflater.inflate(R.layout.rewardshome_list, parent, false);
			return view;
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

	@Override
	protected void onStop() {

		super.onStop();
		// The cursor can still be null when the page stops before the background load returns.
		if (rewardsCursor != null) rewardsCursor.close();
		myDbHelper.closeDB();
	}

	/** Reopens the database and reloads the list that onStop, or a tap on a row or on Add, closed. */
	@Override
	protected void onRestart() {
		super.onRestart();
		loadCursor();
	}

	public Cursor rewardsCursor;

	private final Handler handler = new Handler(){   
		@Override
		public void handleMessage(Message msg) {

			// A page finished while its list loaded (RewardsGroup rebuilds its pages with
			// CLEAR_TOP on every resume) has closed the database that the cursor reads.
			if (isFinishing()) {
				if (msg.obj != null) ((Cursor) msg.obj).close();
				return;
			}
			rewardsCursor = (Cursor) msg.obj;
			findheaders();
			// An empty result only shows reward_empty; no adapter is set, so the list keeps
			// whatever adapter it already had.
			if(rewardsCursor.getCount()<1){
				reward_empty.setVisibility(View.VISIBLE);
			}else{
				reward_empty.setVisibility(View.GONE);
				//ASSIGNS THE CURSOR TO THE ADAPTER
				rewardsCursor.moveToFirst();  

				// The adapter uses TravelGroup.group as its context and rewardsCursor, the same
				// cursor findheaders just walked.
				setListAdapter(new RewardslistAdapter (TravelGroup.group, rewardsCursor));
			}

		}

	};

}
