/*
 * Shows a list of pet-friendly hotels read from the database inside a view flipper owned by
 * ToolsGroup, with flights and hotels buttons styled as tabs. createDataBase runs only when the
 * "database_set" preference is missing, and then the database is opened and the hotel cursor is
 * bound to the list. Tapping a row positions the shared cursor and shows a confirmation dialog
 * whose title and OK action both read that row's phone column to place a call. The back key
 * collapses the flipper to its first child, and onDestroy closes the cursor and then the helper.
 */
package com.garvenia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvenia.utils.Utils;

import java.io.IOException;

public class PetsHotels extends ListActivity {
	
	public DataBaseHelper myDbHelper;
	public SharedPreferences myPrefs;
	Cursor baggagecur;
	Button flights;
	Button hotels;
	TextView reviewtitle;
	TextView header1;
	TextView header2;
	TextView header3;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pets);
		
		myPrefs=getSharedPreferences("preference", 0);
		
		flights=(Button)findViewById(R.id.flights);
		hotels=(Button)findViewById(R.id.hotels);
		
		// Only the flights button gets a listener; the hotels button is just styled as the
		// selected tab below.
		flights.setOnClickListener( new View.OnClickListener() {			
			
			public void onClick(View v) {
				callflightstab();				
			}
		});	
		
		hotels.setBackgroundResource(R.layout.custom_buttonselector);
		flights.setBackgroundResource(R.layout.custom_buttonunselected);

		
		reviewtitle=(TextView)findViewById(R.id.reviewtitle);
		reviewtitle.setText("Pets");	
		
		header1=(TextView)findViewById(R.id.header1);
		header1.setText("Hotels");
		header2=(TextView)findViewById(R.id.header2);
		header2.setText("Pet Friendly");
		
		RelativeLayout noteslayout = (RelativeLayout)findViewById(R.id.noteslayout);
		noteslayout.setVisibility(RelativeLayout.GONE);

		myDbHelper = new DataBaseHelper(this);
		// An IOException from createDataBase becomes an Error, so the activity cannot continue
		// without its database.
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
		
		baggagecur=myDbHelper.getpetsHotels();	
		baggagecur.moveToFirst();
		setListAdapter(new BaggagelistAdapter(this,baggagecur));		
		
	}
	
	private static final int DIALOG_YES_NO_MESSAGE = 1;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {


		case DIALOG_YES_NO_MESSAGE:
			// The title is fixed when the dialog is built, so every exit path below calls
			// removeDialog; otherwise showDialog would reuse the cached dialog and show the first
			// tapped row's number for every later tap.
			dialog = new AlertDialog.Builder(ToolsGroup.toolsgroup)

			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle("Call "+Utils.removedash(PhoneNumberUtils.formatNumber(baggagecur.getLong(baggagecur.getColumnIndex("phone")) + ""))) 
			.setPositiveButton(R.string.alert_dialog_ok,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, 
						int whichButton) {
					removeDialog(DIALOG_YES_NO_MESSAGE);
					
					// The phone is read as a long, so the dial string is its decimal digits, e.g.
					// 5551234567 gives "tel:5551234567".
					call(baggagecur.getLong(baggagecur.getColumnIndex("phone")));				}
			})
			.setNegativeButton(R.string.alert_dialog_cancel,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, 
						int whichButton) {
					/* User clicked Cancel */

					removeDialog(DIALOG_YES_NO_MESSAGE);
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					removeDialog(DIALOG_YES_NO_MESSAGE);

				}
			})

			.create();
			return dialog;		

		}
		return null;
	}

	@Override
	public void onBackPressed() {
		// Removes every flipper child after the first and shows child 0; with a single child,
		// removeViews(1, 0) removes nothing.
		ToolsGroup.toolsgroup.toolsflipper.removeViews(1, ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
		ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(0);
	}
	
	public void callflightstab() {
		ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(1);
	}
		
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The dialog reads the phone number from the cursor's current row
		baggagecur.moveToPosition(position);
		showDialog(DIALOG_YES_NO_MESSAGE);
		
	}
	
    /**
     * If no activity handles ACTION_CALL, the exception is caught and nothing happens.
     */
    private void call(Long number) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);    
            callIntent.setData(Uri.parse("tel:" + number));
            startActivity(callIntent);
            
        } catch (ActivityNotFoundException activityException) {}
    }	 
	
    
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag=true;
		// When back is pressed with more than one flipper child, the flipper is collapsed and true
		// is returned, consuming the key; otherwise the default handling decides.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && ToolsGroup.toolsgroup.toolsflipper.getChildCount()>1) {
			ToolsGroup.toolsgroup.toolsflipper.removeViews(1, ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
			ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(0);
	
		}
		else{	

			flag=super.onKeyDown(keyCode, event);	
		}
		return flag;      
	}
			
	@Override
	protected void onDestroy() {

		super.onDestroy();
		baggagecur.close();
		myDbHelper.closeDB();

	}		
	
	/**
	 * mCursor is the same cursor given to super, which CursorAdapter moves to each row before
	 * bindView, so reading mCursor yields that row's values. Binding therefore moves the cursor
	 * the dialog reads.
	 */
	private class BaggagelistAdapter extends CursorAdapter {

		private Cursor mCursor;
		private final LayoutInflater mInflater;

		public BaggagelistAdapter(Context context, Cursor c) {
			super(PetsHotels.this, c);
			mInflater = LayoutInflater.from(context);
			mCursor = c;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView value1 = (TextView) view.findViewById(R.id.value1);
			String name = mCursor.getString(mCursor.getColumnIndex("hotel_name"));

			value1.setText(name);

			TextView value2 = (TextView) view.findViewById(R.id.value2);
			String firstbag = mCursor.getString(mCursor.getColumnIndex("pet_friendly"));					
			value2.setText(firstbag);			
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View v = mInflater.inflate(R.layout.tablerowpet_list, parent, false);
			return v;
		}	
	}	
	
}
