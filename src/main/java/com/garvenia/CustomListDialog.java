/*
 * Lists the saved flight searches newest first and lets the user refill the flight form from one
 * or delete one. showdialog must run once after construction: it lays out the dialog, makes sure
 * the database exists, opens it and loads recent_flights into a cursor managed by
 * TravelGroup.group. callcursoradapter binds that cursor and installs the tap and long-press
 * handlers; a tap copies the row into FlightsActivity's static views and fields, and the delete
 * entry removes the row by _id, requeries the same cursor and rebinds.
 */
package com.garvenia;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvenia.utils.Utils;

import java.io.IOException;
import java.text.ParseException;

/**
 * The flights' recent searches, as HotelRecentSearchDialog and CarRecentSearchDialog are for
 * hotels and cars: a pick restores the flight form, a long press deletes the row.
 */
public class CustomListDialog extends Dialog {
	public ListView listview;
	public DataBaseHelper myDbHelper;
	public Cursor recentsearchCursor;
	public TextView footer_auto, emptytext;
	public TabviewApplication application;
	protected static final int CONTEXT_CLICK_ME = 1;

	public CustomListDialog(Context context) {
		super(context);
	}

	public void showdialog(String travel, String title, TabviewApplication app) {
		// Window features must be requested before setContentView, since Android rejects them once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		application = app;
		setContentView(R.layout.recent_list);
		((TextView) findViewById(R.id.customdialogtitle)).setText(title);
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TravelGroup.flightlistDialog.dismiss();
			}
		});
		listview = (ListView) findViewById(R.id.recentlist);
		footer_auto = (TextView) findViewById(R.id.footer_auto);
		emptytext = (TextView) findViewById(R.id.emptysearch);
		myDbHelper = new DataBaseHelper(TravelGroup.group);
		try {
			// Builds the file only when it is missing; an IOException becomes an Error that stops
			// the app.
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		myDbHelper.openDataBase();
		recentsearchCursor = myDbHelper.getFlightrecentsearch();
		// The activity now deactivates and requeries this cursor with its own lifecycle, so the
		// dialog never closes it itself.
		TravelGroup.group.startManagingCursor(recentsearchCursor);
		if (recentsearchCursor.getCount() > 0) {
			callcursoradapter();
			footer_auto.setVisibility(View.VISIBLE);
		} else {
			showempty();
		}
	}

	private void showempty() {
		footer_auto.setVisibility(View.GONE);
		emptytext.setVisibility(View.VISIBLE);
		emptytext.setText("No Recent Searches Found");
	}

	/**
	 * Turns a stored date into display text with formatfromdate and then comparedate; if
	 * comparedate throws ParseException, the formatfromdate result is returned unchanged.
	 */
	private String shown(String stored) {
		String date = Utils.formatfromdate(stored);
		try {
			date = Utils.comparedate(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Runs at setup and again after every delete, so it moves the cursor to the first row, hides
	 * the empty message and installs a fresh adapter and fresh listeners each time.
	 */
	public void callcursoradapter() {
		emptytext.setVisibility(View.GONE);
		recentsearchCursor.moveToFirst();
		listview.setAdapter(new FlightRecentSearchAdapter(TravelGroup.group, recentsearchCursor));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Cursor c = recentsearchCursor;
				// The list position is the cursor row because the adapter reads this same cursor.
				c.moveToPosition(position);
				FlightsActivity.textViewfrom.setText(c.getString(c.getColumnIndex("from_label")));
				FlightsActivity.textViewto.setText(c.getString(c.getColumnIndex("to_label")));
				FlightsActivity.flightfromcode = c.getString(c.getColumnIndex("from_code"));
				FlightsActivity.flighttocode = c.getString(c.getColumnIndex("to_code"));
				FlightsActivity.flightfromcitycode = c.getString(c.getColumnIndex("from_citycode"));
				FlightsActivity.flighttocitycode = c.getString(c.getColumnIndex("to_citycode"));
				FlightsActivity.mDateDisplay.setText(shown(c.getString(c.getColumnIndex("dep_date"))));
				// Any triptype other than exactly "roundtrip" is treated as one way, and the
				// return date text is then cleared.
				boolean roundtrip = "roundtrip".equals(c.getString(c.getColumnIndex("triptype")));
				FlightsActivity.mDateDisplayreturn.setText(roundtrip ? shown(c.getString(c.getColumnIndex("ret_date"))) : "");
				// toggle() runs no click listener, so the Return row and the departure background
				// are set by hand, as setprevvalues does.
				if (FlightsActivity.roundtriptoggle.isChecked() != roundtrip) FlightsActivity.roundtriptoggle.toggle();
				application.setflightsTriptype(roundtrip ? "roundtrip" : "oneway");
				FlightsActivity.returnview.setVisibility(roundtrip ? View.VISIBLE : View.INVISIBLE);
				FlightsActivity.departureview.setBackgroundResource(roundtrip ? R.layout.customshapetop : R.layout.customshape);
				boolean nonstop = "true".equals(c.getString(c.getColumnIndex("non_stop")));
				if (FlightsActivity.togglebutton.isChecked() != nonstop) FlightsActivity.togglebutton.toggle();
				// Spinner positions start at 0 for one traveler, so a row with 3 travelers selects
				// position 2.
				TravelGroup.spinner.setSelection(c.getInt(c.getColumnIndex("travelers")) - 1);
				TravelGroup.flightlistDialog.dismiss();
			}
		});
		listview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0, CONTEXT_CLICK_ME, 0, "Delete this item from List");
			}
		});
	}

	/**
	 * The menu info is cast to AdapterContextMenuInfo, which holds for the list's own context
	 * menu. Its position picks the cursor row whose _id is deleted; requery reloads the cursor,
	 * the list is rebound, and the empty message shows when that was the last row. Other items
	 * pass straight to super.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, android.view.MenuItem item) {
		if (item.getItemId() == CONTEXT_CLICK_ME) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			recentsearchCursor.moveToPosition(info.position);
			myDbHelper.removerecentsearchflight(recentsearchCursor.getInt(recentsearchCursor.getColumnIndex("_id")));
			recentsearchCursor.requery();
			callcursoradapter();
			if (recentsearchCursor.getCount() == 0) showempty();
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Draws one row per search; the true flag asks CursorAdapter to requery the cursor when its
	 * content changes.
	 */
	private class FlightRecentSearchAdapter extends CursorAdapter {
		private final LayoutInflater mInflater;

		FlightRecentSearchAdapter(Context context, Cursor c) {
			super(context, c, true);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public void bindView(View view, Context context, Cursor c) {
			((TextView) view.findViewById(R.id.from_label)).setText(c.getString(c.getColumnIndex("from_label")));
			((TextView) view.findViewById(R.id.to_label)).setText(c.getString(c.getColumnIndex("to_label")));
			((TextView) view.findViewById(R.id.dep_datetxt)).setText(Utils.formatfromdate(c.getString(c.getColumnIndex("dep_date"))));
			// One-way rows have a blank ret_date and show nothing; otherwise " - " and the
			// formatted return date follow the departure date.
			String ret = c.getString(c.getColumnIndex("ret_date"));
			((TextView) view.findViewById(R.id.ret_datetxt)).setText(Utils.isBlank(ret) ? "" : " - " + Utils.formatfromdate(ret));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// The parent lends layout params without the row being attached, which the list does
			// itself.
			return mInflater.inflate(R.layout.custom_list, parent, false);
		}
	}
}
