/*
 * Hosts the hotel search screen as an ActivityGroup. On create it publishes itself in the static
 * hgroup, then starts HotelsActivity through its LocalActivityManager. That activity's decor view
 * becomes the first child of a ViewFlipper that serves as the group's content. makeHotelSpinner
 * inflates the hotelstab form and stores its three spinners in static fields. HotelsActivity calls
 * it while being created and then attaches listeners to those static spinners.
 */
package com.garvenia;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.ViewFlipper;

/*********************************************************************************************
 * To display the ui for hotels
 *********************************************************************************************/

public class HotelsGroup extends ActivityGroup {
	/**
	 * The shared instance that HotelsActivity uses as the context for its dialogs and for starting
	 * the calendar activity.
	 */
	public static HotelsGroup hgroup;
	public static Spinner spinnerguests;
	public static Spinner spinnerrooms;
	public static Spinner spinnerhoteltype;
	public ViewFlipper flipper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before startActivity, because HotelsActivity.onCreate runs inside that
		// call and already uses hgroup.
		hgroup = this;
		this.flipper = new ViewFlipper(this);
		
		Intent i = new Intent(HotelsGroup.this, HotelsActivity.class);
		   
		// The hotel form is started under the id "HotelsActivity", and its window's decor view
		// becomes flipper child 0.
		View hotelview = getLocalActivityManager()
				.startActivity("HotelsActivity",
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		flipper.addView(hotelview);
		
		setContentView(flipper);
		

	}
	/***********************************************************************************************************
	 * The hotel search form with its guests, rooms and hotel type spinners
	 *************************************************************************************************************/
	public View makeHotelSpinner(Context context, String[] guests,
			String[] rooms,String[] hotelstypes) {
		LayoutInflater factory = LayoutInflater.from(context);
		// The layout is inflated with no parent; the caller installs it through setContentView.
		View v = factory.inflate(R.layout.hotelstab, null);
		// These static fields are replaced on every call, so they always point at the spinners of
		// the latest form.
		spinnerguests = (Spinner) v.findViewById(R.id.spinnerguests);
		spinnerrooms = (Spinner) v.findViewById(R.id.spinnerrooms);
		spinnerhoteltype = (Spinner) v.findViewById(R.id.spinnerhoteltype);
		
		
		// Each adapter shows the given strings in their array order, which fixes the positions
		// that setSelection uses.
		ArrayAdapter<String> guestadapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, guests);
		ArrayAdapter<String> roomsadapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, rooms);
		ArrayAdapter<String> hoteltypeadapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, hotelstypes);
		
		hoteltypeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		guestadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		roomsadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerhoteltype.setAdapter(hoteltypeadapter);
		spinnerguests.setAdapter(guestadapter);
		spinnerrooms.setAdapter(roomsadapter);
		return v;
	}

}
