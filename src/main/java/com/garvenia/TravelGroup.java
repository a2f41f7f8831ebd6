package com.garvenia;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * The Get Offers tab: a flipper holding the flight form (child 0) and the car form (child 1),
 * showing the page saved under "currenttravelstab". Its helper methods are also called on plain
 * `new TravelGroup()` objects, so they use their arguments or TravelGroup.group as the Context.
 */
public class TravelGroup extends ActivityGroup {
	public static TravelGroup group;
	public static Spinner spinner;
	public static Spinner spinner_pickuptime;
	public static Spinner spinner_dropofftime;
	public static HotelRecentSearchDialog hotellistDialog;
	public static CarRecentSearchDialog carlistDialog;
	public static CustomListDialog flightlistDialog;
	public ViewFlipper flipper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The forms read group in their onCreate, so it is set before they start.
		group = this;
		flipper = new ViewFlipper(this);
		flipper.addView(getLocalActivityManager().startActivity("FlightsActivity",
				new Intent(this, FlightsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		flipper.addView(getLocalActivityManager().startActivity("CarsActivity",
				new Intent(this, CarsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		flipper.setDisplayedChild(getSharedPreferences("preference", MODE_PRIVATE).getInt("currenttravelstab", 0));
		setContentView(flipper);
	}

	/** The flight form with its travellers spinner. */
	public View makeSpinner(Activity parent, String[] options) {
		View v = LayoutInflater.from(parent).inflate(R.layout.flightstab, null);
		spinner = (Spinner) v.findViewById(R.id.spinner);
		spinner.setAdapter(adapter(parent, options));
		return v;
	}

	/** The car form with its pick-up and drop-off time spinners. */
	public View makeCarSpinner(Activity parent, String[] times) {
		View v = LayoutInflater.from(parent).inflate(R.layout.carstab, null);
		spinner_pickuptime = (Spinner) v.findViewById(R.id.spinner_pickuptime);
		spinner_dropofftime = (Spinner) v.findViewById(R.id.spinner_dropofftime);
		spinner_pickuptime.setAdapter(adapter(parent, times));
		spinner_dropofftime.setAdapter(adapter(parent, times));
		return v;
	}

	private static ArrayAdapter<String> adapter(Activity parent, String[] items) {
		// The adapter keeps the very String objects given: the forms compare them with ==.
		ArrayAdapter<String> a = new ArrayAdapter<String>(parent, android.R.layout.simple_spinner_item, items);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return a;
	}

	/** The place search: a pick fills target and the codes of the form that owns it. */
	public void callcustomdialog(CustomizeDialog dialog, TextView target, String title, String type) {
		dialog.showdialog(target, title, type);
		dialog.show();
	}

	public void callcustomlistdialog(CustomListDialog dialog, String travel, String title) {
		flightlistDialog = dialog;
		dialog.showdialog(travel, title, (TabviewApplication) group.getApplication());
		dialog.show();
	}

	public void callhotelrecentlistdialog(HotelRecentSearchDialog dialog, String travel, String title) {
		hotellistDialog = dialog;
		dialog.showdialog(travel, title, (TabviewApplication) group.getApplication());
		dialog.show();
	}

	public void callcarrecentlistdialog(CarRecentSearchDialog dialog, String travel, String title) {
		carlistDialog = dialog;
		dialog.showdialog(travel, title, (TabviewApplication) group.getApplication());
		dialog.show();
	}
}
