/*
 * Shows each airline's pet policy from the bundled database as one page of the tools flipper.
 * onCreate lays out the shared two-column screen, builds and opens the database and binds the
 * pets_airlines cursor through PetsAdapter; the cursor and database stay open until onDestroy
 * closes them. The hotels button switches the flipper to child 2, and BACK removes every child
 * after the first before showing child 0.
 */
package com.garvenia;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.io.IOException;

/**
 * The airlines' pet policies, child 1 of the tools flipper: PetsHotels' twin for airlines. Its
 * "hotels" button shows the pet-friendly hotels, child 2; BACK returns to the tools list.
 */
public class Pets extends ListActivity {
	private DataBaseHelper myDbHelper;
	private Cursor petscur;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pets);
		Button flights = (Button) findViewById(R.id.flights);
		Button hotels = (Button) findViewById(R.id.hotels);
		// The flights button is drawn selected since this page is the airline one.
		flights.setBackgroundResource(R.layout.custom_buttonselector);
		hotels.setBackgroundResource(R.layout.custom_buttonunselected);
		hotels.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(2);
			}
		});
		((TextView) findViewById(R.id.reviewtitle)).setText("Pets");
		((TextView) findViewById(R.id.header1)).setText("Airlines");
		((TextView) findViewById(R.id.header2)).setText("Pet Policy");
		// This page has no notes row.
		findViewById(R.id.noteslayout).setVisibility(View.GONE);

		myDbHelper = new DataBaseHelper(this);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		myDbHelper.openDataBase();
		petscur = myDbHelper.getpetsAirlines();
		setListAdapter(new PetsAdapter(this, petscur));
	}

	@Override
	public void onBackPressed() {
		// Keeps only child 0: with three children, count - 1 = 2 views are removed from index 1.
		// The activity itself is not finished.
		ToolsGroup.toolsgroup.toolsflipper.removeViews(1, ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
		ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		petscur.close();
		myDbHelper.closeDB();
	}

	private class PetsAdapter extends CursorAdapter {
		private final LayoutInflater mInflater;

		PetsAdapter(Context context, Cursor c) {
			// autoRequery is off, so the list reads the table once.
			super(context, c, false);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			((TextView) view.findViewById(R.id.value1)).setText(cursor.getString(cursor.getColumnIndex("airline")));
			((TextView) view.findViewById(R.id.value2)).setText(cursor.getString(cursor.getColumnIndex("pet_policy")));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return mInflater.inflate(R.layout.tablerowpet_list, parent, false);
		}
	}
}
