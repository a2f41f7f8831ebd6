/*
 * Shows a dialog listing saved hotel searches from the local database and lets the user reuse or
 * delete one. showdialog must run first: it builds the layout, opens a DataBaseHelper and a cursor
 * of recent searches, and, when rows exist, callcursoradapter binds that cursor to the list
 * through the inner CursorAdapter. Tapping a row copies its city, dates, guest, room and hotel
 * type values into static fields and widgets of HotelsActivity and HotelsGroup, then dismisses
 * TravelGroup.hotellistDialog. A long press offers deletion, handled in onMenuItemSelected, which
 * removes the row by _id, requeries and rebinds.
 */
package com.garvenia;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvenia.utils.Utils;

import java.io.IOException;
import java.text.ParseException;

public class HotelRecentSearchDialog extends Dialog {

	public ListView listview;

	public DataBaseHelper myDbHelper;

	public Cursor recentsearchCursor;

	public TextView footer_auto, emptytext;

	public TabviewApplication application;

	/**
	 * Labels indexed by the stored hoteltype integer in bindView, so 0 shows "All" and 3 shows
	 * "Upper"; the same integer is used as the type spinner position.
	 */
	String[] hoteltype = new String[] { "All", "Economy", "Mid", "Upper" };

	/**
	 * Item id given to the context menu entry and matched in onMenuItemSelected.
	 */
	protected static final int CONTEXT_CLICK_ME = 1;



	public HotelRecentSearchDialog(Context c) {
		super(c);
	}

	@Override
	protected void onStop() {

		super.onStop();
		// Each showing opens its own helper and cursor, so they are released when it goes.
		if (recentsearchCursor != null) {
			TravelGroup.group.stopManagingCursor(recentsearchCursor);
			recentsearchCursor.close();
		}
		if (myDbHelper != null) myDbHelper.closeDB();
	}

	public void showdialog(String travel, String txttitle,
			TabviewApplication app) {

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		application = app;
		setContentView(R.layout.recent_list);

		TextView customdialogtitle = (TextView) findViewById(R.id.customdialogtitle);
		customdialogtitle.setText(txttitle);

		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TravelGroup.hotellistDialog.dismiss();
			}
		});

		listview = (ListView) findViewById(R.id.recentlist);
		footer_auto = (TextView) findViewById(R.id.footer_auto);

		// The helper is built on the TravelGroup.group context, which also manages the cursor
		// below.
		myDbHelper = new DataBaseHelper(TravelGroup.group);

		try {

			myDbHelper.createDataBase();

		} catch (IOException ioe) {

			// An IOException here becomes an Error, so nothing after it in showdialog runs.
			throw new Error("Unable to create database");

		}

		try {

			myDbHelper.openDataBase();

		} catch (SQLException sqle) {

			throw sqle;

		}
		recentsearchCursor = null;
		recentsearchCursor = myDbHelper.getHotelrecentsearch();

		// Ties the cursor to TravelGroup.group's lifecycle; onStop stops that management before
		// closing it.
		TravelGroup.group.startManagingCursor(recentsearchCursor);
		emptytext = (TextView) findViewById(R.id.emptysearch);

		// With no rows, no adapter is ever set and only the empty message shows.
		if (recentsearchCursor.getCount() > 0) {

			callcursoradapter();
			footer_auto.setVisibility(View.VISIBLE);
		} else {
			footer_auto.setVisibility(View.GONE);
			emptytext.setVisibility(View.VISIBLE);
			emptytext.setText("No Recent Searches Found");
		}

	}

	/**
	 * Called from showdialog and again after each delete, so it replaces the adapter and
	 * reinstalls both listeners every time.
	 */
	public void callcursoradapter() {

		emptytext.setVisibility(View.GONE);

		recentsearchCursor.moveToFirst();

		listview.setAdapter(new MyRecentSearchAdapter(HotelsGroup.hgroup,
				recentsearchCursor));

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {

				// List positions match cursor rows because the adapter is built on this same
				// cursor.
				recentsearchCursor.moveToPosition(position);

				HotelsActivity.hotel_city.setText(recentsearchCursor.getString(
						recentsearchCursor.getColumnIndex("citycode_label"))
						.toString());
				HotelsActivity.hotelcitycode = recentsearchCursor.getString(
						recentsearchCursor.getColumnIndex("city_code")).toString();
				HotelsActivity.hotelcity = recentsearchCursor.getString(
						recentsearchCursor.getColumnIndex("city")).toString();
				HotelsActivity.hotelstate = recentsearchCursor.getString(
						recentsearchCursor.getColumnIndex("state")).toString();
				HotelsActivity.hotelcountry = recentsearchCursor.getString(
						recentsearchCursor.getColumnIndex("country")).toString();
				HotelsActivity.hotelsstateid = recentsearchCursor.getString(
						recentsearchCursor.getColumnIndex("stateid")).toString();
				HotelsActivity.hotelscountryid = recentsearchCursor.getString(
						recentsearchCursor.getColumnIndex("countryid"))
						.toString();

				// The stored date is formatted first; if comparedate throws, the formatted value
				// from formatfromdate is still shown.
				String checkindate = Utils.formatfromdate(recentsearchCursor.getString(recentsearchCursor.getColumnIndex("checkin_date")));
				try {
					checkindate = Utils.comparedate(checkindate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				HotelsActivity.checkindateDisplay.setText(checkindate);

				String checkoutdate = Utils.formatfromdate(recentsearchCursor.getString(recentsearchCursor.getColumnIndex("checkout_date")));
				try {
					checkoutdate = Utils.comparedate(checkoutdate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				HotelsActivity.checkoutdateDisplay.setText(checkoutdate);


				// Guest and room counts are stored 1-based while spinner positions start at 0, so
				// 2 guests selects position 1; hotel type is stored as a position already.
				HotelsGroup.spinnerguests.setSelection(recentsearchCursor
						.getInt(recentsearchCursor.getColumnIndex("no_guests")) - 1);
				HotelsGroup.spinnerrooms.setSelection(recentsearchCursor
						.getInt(recentsearchCursor.getColumnIndex("no_rooms")) - 1);
				HotelsGroup.spinnerhoteltype.setSelection(recentsearchCursor
						.getInt(recentsearchCursor.getColumnIndex("hoteltype")));

				TravelGroup.hotellistDialog.dismiss();

			}

		});

		listview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {

				menu.add(0, CONTEXT_CLICK_ME, 0, "Delete this item from List");

			}

		});

	}

	@Override
	public boolean onMenuItemSelected(int featureId, android.view.MenuItem item) {

		switch (item.getItemId()) {

		case CONTEXT_CLICK_ME:

			// The menu info carries the list position of the long-pressed row, used to find its
			// _id.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			try {
				int cursorpos = info.position;
				recentsearchCursor.moveToPosition(cursorpos);

				int cursorid = recentsearchCursor.getInt(recentsearchCursor
						.getColumnIndex("_id"));

				myDbHelper.removerecentsearchhotel(cursorid);
				// Requerying the same cursor keeps the adapter and the click handler reading
				// current rows; rebinding then resets the list to the first row.
				recentsearchCursor.requery();
				callcursoradapter();
				// Deleting the last row switches to the empty message, the same state showdialog
				// sets for an empty cursor.
				if (recentsearchCursor.getCount() == 0) {
					footer_auto.setVisibility(View.GONE);
					emptytext.setVisibility(View.VISIBLE);
					emptytext.setText("No Recent Searches Found");
				}
			} catch (Exception e) {
			}
			break;

		}
		// The superclass is called for every item, including the handled delete.
		return super.onMenuItemSelected(featureId, item);

	}
	/**
	 * Renders one recent search per row; autoRequery is on, so the list follows content changes of
	 * the cursor.
	 */
	private class MyRecentSearchAdapter extends CursorAdapter {
		private final LayoutInflater mInflater;
		private Cursor mCursor;

		public MyRecentSearchAdapter(Context context, Cursor c) {
			super(context, c, true);
			mInflater = LayoutInflater.from(context);
			mCursor = c;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			TextView city = (TextView) view.findViewById(R.id.city_recent);
			// mCursor is the same object passed to the constructor, and CursorAdapter moves it to
			// the row being bound before calling bindView.
			city.setText(mCursor.getString(mCursor.getColumnIndex("citycode_label")));

			TextView htype = (TextView) view.findViewById(R.id.hoteltype);
			htype.setText(hoteltype[mCursor.getInt(mCursor
					.getColumnIndex("hoteltype"))]);

			TextView cinitem = (TextView) view.findViewById(R.id.checkin_datetxt);
			cinitem.setText(Utils.formatfromdate(mCursor.getString(mCursor.getColumnIndex("checkin_date"))));

			TextView coutitem = (TextView) view.findViewById(R.id.checkout_datetxt);
			coutitem.setText(" - " + Utils.formatfromdate(mCursor.getString(mCursor.getColumnIndex("checkout_date"))));

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflated without attaching to parent; bindView fills the fields afterwards.
			final View view = mInflater.inflate(R.layout.customhotelrecent_list, parent, false);
			return view;
		}
	}
}
