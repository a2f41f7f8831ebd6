/*
 * Shows a three-column list of airline first-bag and second-bag fees read from the local database.
 * On creation it sets fixed header labels, creates the database only when the "preference" store
 * lacks the "database_set" key, opens it, and hands the fee cursor to a row adapter. The Back key
 * pops every page stacked above the first one in the tools flipper before falling back to default
 * handling, and onDestroy closes the cursor before the helper that produced it.
 */
package com.garvenia;

import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.io.IOException;

public class BaggageFees extends ListActivity{
	
	public DataBaseHelper myDbHelper;
	TextView reviewtitle;
	public SharedPreferences myPrefs;
	TextView header1;
	TextView header2;
	TextView header3;
	Cursor baggagecur;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baggage);
		
		myPrefs = this.getSharedPreferences("preference",
	    MODE_PRIVATE);
		reviewtitle	=(TextView)findViewById(R.id.reviewtitle);
		reviewtitle.setText("Baggage Fees");
		header1=(TextView)findViewById(R.id.header1);
		header1.setText("Airline");
		header2=(TextView)findViewById(R.id.header2);
		header2.setText("First Bag");
		header3=(TextView)findViewById(R.id.header3);
		header3.setText("Second Bag");
	      
		myDbHelper = new DataBaseHelper(this);
	      
	    if (!myPrefs.contains("database_set"))
	    {
	        // A failed copy is rethrown as an Error, so the activity does not start with an empty
	        // list.
	        try {
	            myDbHelper.createDataBase();
	        } catch (IOException ioe) {
	            throw new Error("Unable to create database");
	        }
	    }
	      
	    try {
	        myDbHelper.openDataBase();
	    }
	    catch(SQLException sqle){
	          throw sqle;
	    }
	    
	    baggagecur=myDbHelper.getbaggagefees();
	    baggagecur.moveToFirst();
		setListAdapter(new BaggagelistAdapter(this, baggagecur));
		
		
		
		
	}
	
	/**
	 * Fills each tablerow_list row from the airline, firstbag and secondbag columns.
	 */
	private class BaggagelistAdapter extends CursorAdapter {
		
		private Cursor mCursor;
		private final LayoutInflater mInflater;

		public BaggagelistAdapter(Context context, Cursor c) {
			super(BaggageFees.this, c);
			
			mInflater = LayoutInflater.from(context);
			mCursor=c;
	      
		}
	    
		public void bindView(View view, Context context, Cursor cursor) {
	      
			TextView value1 = (TextView) view.findViewById(R.id.value1);
			// mCursor is the same object CursorAdapter moves to each row before binding, so
			// reading it instead of the cursor argument still yields the current row; swapping the
			// adapter's cursor would break that.
			String name =mCursor.getString(mCursor.getColumnIndex("airline")) ;
			value1.setText(name);
	 
			TextView value2 = (TextView)view.findViewById(R.id.value2);
			String firstbag =mCursor.getString(mCursor.getColumnIndex("firstbag")) ;
			value2.setText(firstbag);
			
			TextView value3 = (TextView)view.findViewById(R.id.value3);
			String secondbag =mCursor.getString(mCursor.getColumnIndex("secondbag")) ;
			value3.setText(secondbag);
		}

	    
		@Override
	    public View newView(Context context, Cursor cursor, ViewGroup parent) {
			
			final View view = mInflater.inflate(R.layout.tablerow_list, parent, false);
			return view;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		
		// With the flipper holding three pages, children 1 and 2 are removed and page 0 is shown;
		// with only one page the key goes to the default handler.
		if((event.getKeyCode()==KeyEvent.KEYCODE_BACK)&&(ToolsGroup.toolsgroup.toolsflipper.getChildCount()>1)) {
			
			ToolsGroup.toolsgroup.toolsflipper.removeViews(1,ToolsGroup.toolsgroup.toolsflipper.getChildCount()-1);
			ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(0);
		    
			return true;
		}
		return super.onKeyDown(keyCode, event);
		
	}
	
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		// The cursor is closed before closeDB so it is not left reading from a closed database.
		baggagecur.close();
		myDbHelper.closeDB();
		
		
	}
	
	
	
}
