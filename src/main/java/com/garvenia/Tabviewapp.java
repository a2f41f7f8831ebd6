/*
 * Builds the app's five-tab home screen and keeps the user's place and search form entries across
 * restarts. onCreate adds tabs for hotels, offers, the fare finder, phones and more, then reopens
 * the tab stored under lastclosedtab in the private preference file. onDestroy always writes that
 * tab index and clears logged_in, while onSaveInstanceState does so only when another package's
 * activity is on top. Both also call the three store methods. Each store method reads static
 * fields and views of the hotel, flight and car activities and their groups, puts them into a
 * sorted string map and saves the map serialized by ObjectSerializer, so those static views must
 * already exist when it runs.
 */
package com.garvenia;

import android.app.ActivityManager;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garvenia.utils.ObjectSerializer;
import com.garvenia.utils.Utils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Tabviewapp extends TabActivity {
	/**
	 * Static, so there is one TabHost per process, reassigned by each onCreate; onDestroy and
	 * onSaveInstanceState read the current tab from it.
	 */
	public static TabHost tabHost;
	/**
	 * Tab specs are kept in the order they are added: spec1 is tab 0 (hotels) and so on through
	 * spec5, which is tab 4 (more).
	 */
	public static TabHost.TabSpec spec1; 
	public static TabHost.TabSpec spec2; 
	public static TabHost.TabSpec spec3; 
	public static TabHost.TabSpec spec4; 
	public static TabHost.TabSpec spec5;
	
	/**
	 * Private preference file named preference, opened in onCreate; the lifecycle hooks and all
	 * three store methods write to it, so they depend on onCreate having run.
	 */
	public SharedPreferences myPrefs;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is caught and logged, leaving only the tabs that were added
        // before the failure.
        try{
        	super.onCreate(savedInstanceState);
        	
        	myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
        	setContentView(R.layout.main);
        	
        	tabHost = getTabHost();  // The activity TabHost
        	
        	/* TabHost will have Tabs */
        	tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
        	  
        	// Every tab follows the same steps: an intent for the tab's activity, an indicator
        	// inflated from tab_indicator with its title and icon set, then a spec with a fixed
        	// tag that is added to the host. A tab's index follows the order of the addTab calls.
        	Intent intent = new Intent().setClass(this, HotelsGroup.class);
           	// Inflated with the tab widget as parent so layout params apply, but with attachToRoot
           	// false, because setIndicator hands the view to the TabHost, which attaches it.
           	final View view = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);

           	((TextView) view.findViewById(R.id.title)).setText("Hotels");
            ((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.ic_tab_hotel);
            
        	
          	spec1 = tabHost.newTabSpec("hotels").setIndicator(view)
	              .setContent(intent);
          	tabHost.addTab(spec1);
        	
    		
        	/* Tab2 */
          	
        	intent = new Intent().setClass(this, TravelGroup.class);
           	final View view1 = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
           	
           	((TextView) view1.findViewById(R.id.title)).setText("Get Offers");
            ((ImageView) view1.findViewById(R.id.icon)).setImageResource(R.drawable.ic_tab_travel);
            
        	
          	spec2 = tabHost.newTabSpec("travel").setIndicator(view1)
	              .setContent(intent);
          	tabHost.addTab(spec2);
          	
          	final View view2 = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
           	
           	((TextView) view2.findViewById(R.id.title)).setText("Frugal Hotel Finder");
            ((ImageView) view2.findViewById(R.id.icon)).setImageResource(R.drawable.ic_tab_tools);
            
            intent = new Intent().setClass(this, BestfareActivity.class);
            spec3 = tabHost.newTabSpec("frugalflyer").setIndicator(view2)
    	              .setContent(intent);
            tabHost.addTab(spec3);
          	
          	final View   view3 = LayoutInflater.from(this).inflate(R.layout.tab_indicator,getTabWidget(), false);
           	
           	((TextView) view3.findViewById(R.id.title)).setText("Phones+");
            ((ImageView) view3.findViewById(R.id.icon)).setImageResource(R.drawable.ic_tab_phone);
           	intent = new Intent().setClass(this, PhoneGroup.class);
          	spec4 = tabHost.newTabSpec("phones").setIndicator(view3)
	              .setContent(intent);
          	tabHost.addTab(spec4);
          	
          	final View   view4 = LayoutInflater.from(this).inflate(R.layout.tab_indicator,getTabWidget(), false);
           	
           	((TextView) view4.findViewById(R.id.title)).setText("more..");
            ((ImageView) view4.findViewById(R.id.icon)).setImageResource(R.drawable.ic_tab_settings);
           	intent = new Intent().setClass(this, More.class);
          	spec5 = tabHost.newTabSpec("more").setIndicator(view4)
	              .setContent(intent);
          	tabHost.addTab(spec5);
          	
          	tabHost.setCurrentTab(1);
        	  
        	
        	//check to set the start tab index
         	if (this.myPrefs.contains("lastclosedtab")){
         		
         		tabHost.setCurrentTab(this.myPrefs.getInt("lastclosedtab", 0));
         	}else{ //there is no previous tab selected
         		
         		tabHost.setCurrentTab(0);
         	} 	
		} catch (Exception e) {
			e.printStackTrace();

			Log.i(this.toString(), "length" + e);

		}
    }
    
    /**
     * Saves the current tab, marks the user logged out and commits, then snapshots the hotel,
     * flight and car form entries; each of those methods commits its own edit.
     */
    protected void onDestroy() {
        super.onDestroy();
         int currenttab = tabHost.getCurrentTab();
    	 SharedPreferences.Editor prefsEditor = myPrefs.edit();
         prefsEditor.putInt("lastclosedtab", currenttab);
         prefsEditor.putBoolean("logged_in", false);
         prefsEditor.commit();
        
        this.storehotelvalues();
    	this.storeflightvalues();
    	this.storecarvalues();
      }
    /**
     * Snapshots the three forms every time state is saved. It writes the tab index and clears
     * logged_in only when the top activity of the most recent running task belongs to another
     * package, which means the user has moved to another app.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
       super.onSaveInstanceState(savedInstanceState);
       
       this.storehotelvalues();
       this.storeflightvalues();
       this.storecarvalues();
       // remember the tab and log out when another app is in front
       ActivityManager am = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE); 
	   // Asks for only one task, the most recent, whose top activity is the one in front.
	   List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1); 
	   ComponentName componentInfo = taskInfo.get(0).topActivity; 
	   
	   // When this app's own package is on top, the user is navigating inside the app, so nothing
	   // more is written.
	   if (componentInfo.getPackageName().equalsIgnoreCase("com.garvenia")){
			}else{
				int currenttab = tabHost.getCurrentTab();
			   	 SharedPreferences.Editor prefsEditor = myPrefs.edit();
			     prefsEditor.putInt("lastclosedtab", currenttab);
			     prefsEditor.putBoolean("logged_in", false);
			     prefsEditor.commit();
		        }
    
    }
    public void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
    }
    //for flight prefereces
    public void storeflightvalues(){
    	// Collects the flight search form from FlightsActivity's static codes and views and from
    	// TravelGroup's spinner, turns each missing value into an empty string, and stores the
    	// thirteen entries as one serialized map under flightsarray.
    	SharedPreferences.Editor prefsEditor = myPrefs.edit();
    	//store flights values
    	Map<String, String> flightsarray = new TreeMap<String, String>();
    	// The nonstop and trip type choices are handed to the application object as well as stored
    	// in the map.
    	TabviewApplication application = ((TabviewApplication) getApplication());
    	// Created only to call getcityfromstring on the from and to labels.
    	FlightsActivity flightsobj = new FlightsActivity();
    	 
        String flightfromcode;
        String flighttocode;
        String flightfromcitycode;
        String flighttocitycode;
        String from_label;
        String to_label; 
        
        String dep_date;
    	String ret_date;
    	String from_citylabel;
    	String to_citylabel;
    	String non_stop;
    	String triptype;
    	
    	// The airport and city codes are static strings on FlightsActivity; null or blank values
    	// end up as empty strings after the normalization steps below, so the map never holds
    	// null.
    	if(FlightsActivity.flightfromcode==null)
        { 
    		 flightfromcode  =  "";
        }
    	else
    	{
    		 flightfromcode=FlightsActivity.flightfromcode;
    		
    	}
    	
    	if(Utils.isBlank(FlightsActivity.flighttocode)){
    		 flighttocode = "";
        }
    	else
    {
    	  flighttocode = FlightsActivity.flighttocode;
    }
    	
    if(Utils.isBlank(FlightsActivity.flightfromcitycode)){
    	 flightfromcitycode = "";
        }
    else
    {
       flightfromcitycode= FlightsActivity.flightfromcitycode;
   }
    	
    	if(Utils.isBlank(FlightsActivity.flighttocitycode)){
    		 flighttocitycode = "";
    		}
    	else
    	{
    		flighttocitycode= FlightsActivity.flighttocitycode;
    	}
    		
    	if(Utils.isBlank(FlightsActivity.textViewfrom.getText())){
    		 from_label = "";
    		}
    	else
    	{
    	    from_label= FlightsActivity.textViewfrom.getText().toString();
    	}
    	
    	// City labels are derived from the from and to labels, so an empty label skips
    	// getcityfromstring and gives an empty city label.
    	if(Utils.isBlank(from_label)){
    		 from_citylabel = "";
    		}
    	else
    	{
    	    from_citylabel=flightsobj.getcityfromstring(from_label);
    	}
    		
    	if(Utils.isBlank(FlightsActivity.textViewto.getText())){
    		 to_label = "";
    		}
    	
    	else
    	{
    	    to_label=FlightsActivity.textViewto.getText().toString();
    	}
    	
    	if(Utils.isBlank(to_label)){
   		    to_citylabel = "";
   		}
   	else
    	{
    		to_citylabel=flightsobj.getcityfromstring(to_label);
    	}
    		
    	if(Utils.isBlank(FlightsActivity.mDateDisplay.getText())){
    		 dep_date = "";
    		 
    		}
    	else
    	{
    	    dep_date= FlightsActivity.mDateDisplay.getText().toString();
    	   
    	}
    	
    	 if(Utils.isBlank(FlightsActivity.mDateDisplayreturn.getText())){
    		 ret_date = "";
    		}
    	else
    	{
    	    ret_date= FlightsActivity.mDateDisplayreturn.getText().toString();
    	  
    	}
    	
    	flightfromcode = Utils.isBlank(flightfromcode)?  "" :flightfromcode;
    	flightfromcitycode= Utils.isBlank(flightfromcitycode)?  "" :flightfromcitycode;
    	flighttocitycode= Utils.isBlank(flighttocitycode)?  "" :flighttocitycode;
    	from_label= Utils.isBlank(from_label)?  "" :from_label;
    	from_citylabel= Utils.isBlank(from_citylabel)?  "" :from_citylabel;
    	to_label= Utils.isBlank(to_label)?  "" :to_label;
    	to_citylabel= Utils.isBlank(to_citylabel)?  "" :to_citylabel;
        // Only non-blank dates go through Utils.formattodate, so an empty date stays empty instead
        // of being formatted.
        dep_date= Utils.isBlank(dep_date)?  "" : Utils.formattodate(dep_date);
    	ret_date= Utils.isBlank(ret_date)?  "" :Utils.formattodate(ret_date);
    	{
        	// Toggle states become string flags: the nonstop toggle gives true or false, and the
        	// round trip toggle gives roundtrip or oneway.
        	if (FlightsActivity.togglebutton.isChecked()) 
        	  {
        	   non_stop = "true";
        	   application.setFlightsNonstop(non_stop);
           	  }else{
           	   non_stop = "false";
           	   application.setFlightsNonstop(non_stop);
           	  }
        	  
        	
        	  if (FlightsActivity.roundtriptoggle.isChecked()) 
        	  {
        	   triptype = "roundtrip";
        	   application.setflightsTriptype(triptype);
           	  }else{
           	   triptype = "oneway";
           	   application.setflightsTriptype(triptype);
           	  } 
        	  
	
	}
    	String[] travelers = new String[6];
		travelers[0] = "One";
		travelers[1] = "Two";
		travelers[2] = "Three";
		travelers[3] = "Four";
		travelers[4] = "Five";
		travelers[5] = "Six";
		String travelersname ;
		// The spinner's selected item id is used as an index into travelers, so ids 0 to 5 give
		// One to Six; for example, id 2 stores Three. An id outside 0 to 5 throws
		// ArrayIndexOutOfBoundsException.
		int travelersid =(int) TravelGroup.spinner.getSelectedItemId();
		   
		travelersname =travelers[travelersid];
	
    	flightsarray.put("flightfromcode", flightfromcode);
    	flightsarray.put("flighttocode", flighttocode);
    	flightsarray.put("flightfromcitycode", flightfromcitycode);
    	flightsarray.put("flighttocitycode",flighttocitycode);
    	flightsarray.put("textViewfrom", from_label);
    	flightsarray.put("from_citylabel", from_citylabel);
	    flightsarray.put("textViewto", to_label);
	    flightsarray.put("to_citylabel", to_citylabel);
	    flightsarray.put("mDateDisplay", dep_date); 
		flightsarray.put("mDateDisplayreturn", ret_date);
		flightsarray.put("non_stop", non_stop);
		flightsarray.put("triptype", triptype);
		flightsarray.put("travelers", travelersname);
		
    // TreeMap is Serializable, so the whole map goes through ObjectSerializer into one string
    // preference; reading it back means deserializing the string under flightsarray.
    prefsEditor.putString("flightsarray",	ObjectSerializer.serialize((Serializable) flightsarray));
    prefsEditor.commit();
    }
    
    
    
 // for hotels
    
    public void storehotelvalues(){
    	// Collects the hotel search form from HotelsActivity's static fields and views and from
    	// the three HotelsGroup spinners into twelve entries, stored as one serialized map under
    	// hotelsarray.
    	SharedPreferences.Editor prefsEditor = myPrefs.edit();
	    Map<String, String> hotelsarray = new TreeMap<String, String>();
    	
    	// Label tables indexed by the spinners' selected item ids: guests 0 to 3, rooms 0 to 1 and
    	// hotel type 0 to 3. For example, guests id 3, rooms id 0 and type id 2 store Four, One
    	// and Mid.
    	String[] guests = new String[4];
		guests[0] = "One";
		guests[1] = "Two";
		guests[2] = "Three";
		guests[3] = "Four";
		
		String[] rooms = new String[2];
        rooms[0] = "One";
		rooms[1] = "Two";
		
		String[] hoteltype = new String[4];
        hoteltype[0] = "All";
		hoteltype[1] = "Economy";
		hoteltype[2] = "Mid";
		hoteltype[3] = "Upper";
		
		String hoteltypes ;
		
		int guestsid =(int) HotelsGroup.spinnerguests.getSelectedItemId();
		int roomsid =(int) HotelsGroup.spinnerrooms.getSelectedItemId();
		int hoteltypeid =(int) HotelsGroup.spinnerhoteltype.getSelectedItemId();
		String hotelcitycode;
		String hotel_city;
		String checkindatedisplay;
		String checkoutdatedisplay;
		String norooms ;
		String noguests;
		hotelcitycode=Utils.isBlank(HotelsActivity.hotelcitycode) ? "" : HotelsActivity.hotelcitycode;
		hotel_city   =Utils.isBlank(HotelsActivity.hotel_city.getText()) ? "" : HotelsActivity.hotel_city.getText().toString();
		// Check-in and check-out dates are formatted by Utils.formattodate only when the on-screen
		// text is not blank.
		checkindatedisplay= Utils.isBlank(HotelsActivity.checkindateDisplay.getText()) ? "" :  Utils.formattodate(HotelsActivity.checkindateDisplay.getText().toString());
		checkoutdatedisplay= Utils.isBlank(HotelsActivity.checkoutdateDisplay.getText()) ? "" :  Utils.formattodate(HotelsActivity.checkoutdateDisplay.getText().toString());
		// An id past the end of its table throws ArrayIndexOutOfBoundsException at the lookup,
		// before the blank check runs.
		noguests=Utils.isBlank(guests[guestsid]) ? "" :guests[guestsid];
		norooms =Utils.isBlank(rooms[roomsid]) ? "" :rooms[roomsid] ;
		hoteltypes=Utils.isBlank(hoteltype[hoteltypeid]) ? "" :hoteltype[hoteltypeid];
		String hotelcity = Utils.isBlank(HotelsActivity.hotelcity) ? "" : HotelsActivity.hotelcity;
		String hotelstate = Utils.isBlank(HotelsActivity.hotelstate) ? "" : HotelsActivity.hotelstate;
		String hotelcountry = Utils.isBlank(HotelsActivity.hotelcountry) ? "" : HotelsActivity.hotelcountry;
		String hotelsstateid = Utils.isBlank(HotelsActivity.hotelsstateid) ? "" : HotelsActivity.hotelsstateid;
		String hotelscountryid = Utils.isBlank(HotelsActivity.hotelscountryid) ? "" : HotelsActivity.hotelscountryid;
		
		
		
		hotelsarray.put("hotelcitycode",hotelcitycode);
		hotelsarray.put("hotel_city", hotel_city);
		hotelsarray.put("checkindate",checkindatedisplay);
		hotelsarray.put("checkoutdate",checkoutdatedisplay);
		hotelsarray.put("noguests",noguests);
		hotelsarray.put("norooms",norooms);
		hotelsarray.put("hoteltypes",hoteltypes);
		hotelsarray.put("hotelcity",hotelcity);
		hotelsarray.put("hotelstate",hotelstate);
		hotelsarray.put("hotelcountry",hotelcountry);
		hotelsarray.put("hotelsstateid",hotelsstateid);
		hotelsarray.put("hotelscountryid",hotelscountryid);
		
		prefsEditor.putString("hotelsarray", ObjectSerializer.serialize((Serializable) hotelsarray));
	    prefsEditor.commit();
    
    }
    
public void storecarvalues(){
	
	// Collects the car rental form from CarsActivity's static fields and views and from the two
	// TravelGroup time spinners into fifteen entries, stored as one serialized map under
	// carsarray.
	SharedPreferences.Editor prefsEditor = myPrefs.edit();
	String carcitycodeentry ;
	String cars_cityentry ;
	String cars_pickupdateentry ;
	String cars_dropoffdateentry ;
	String dropofflocationentry ;
	String carcityentry ;
	String carstateentry ;
	String carcountryentry ;
	String carstateidentry ;
	String carcountryidentry ;
	String cardropoffcodeentry ;
	String presentdropoffentryflag;
	String cardropoffcity ;
	String pickuptimename ;
	String dropofftimename ;		 
	// The time spinners use the selected position, not the item id, as the index into timenames
	// below.
	int pickuptime = TravelGroup.spinner_pickuptime.getSelectedItemPosition();
	int dropofftime = TravelGroup.spinner_dropofftime.getSelectedItemPosition();
	
	// Thirty-one labels: positions 0 to 6 are named periods of the day and positions 7 to 30 are
	// the hours 12am to 11pm, so position 17 stores 10am.
	String[] timenames = new String[31];
	timenames[0] = "Anytime";
	timenames[1] = "Early Morning";
	timenames[2] = "Morning";
	timenames[3] = "Noon";
	timenames[4] = "Afternoon";
	timenames[5] = "Early Evening";
	timenames[6] = "Evening";
	timenames[7] = "12am";
	timenames[8] = "1am";
	timenames[9] = "2am";
	timenames[10] = "3am";
	timenames[11] = "4am";
	timenames[12] = "5am";
	timenames[13] = "6am";
	timenames[14] = "7am";
	timenames[15] = "8am";
	timenames[16] = "9am";
	timenames[17] = "10am";
	timenames[18] = "11am";
	timenames[19] = "12pm";
	timenames[20] = "1pm";
	timenames[21] = "2pm";
	timenames[22] = "3pm";
	timenames[23] = "4pm";
	timenames[24] = "5pm";
	timenames[25] = "6pm";
	timenames[26] = "7pm";
	timenames[27] = "8pm";
	timenames[28] = "9pm";
	timenames[29] = "10pm";
	timenames[30] = "11pm";
	
	Map<String, String> carsarray = new TreeMap<String, String>();
	
	carcitycodeentry=Utils.isBlank(CarsActivity.carcitycode) ? "" : CarsActivity.carcitycode;
	cars_cityentry=Utils.isBlank(CarsActivity.cars_city.getText()) ? "" : CarsActivity.cars_city.getText().toString();
	cars_pickupdateentry= Utils.isBlank(CarsActivity.cars_pickupdate.getText()) ? "" :  Utils.formattodate(CarsActivity.cars_pickupdate.getText().toString());
	cars_dropoffdateentry= Utils.isBlank(CarsActivity.cars_dropoffdate.getText()) ? "" :  Utils.formattodate(CarsActivity.cars_dropoffdate.getText().toString());
	// 10am is the fallback when the looked-up label is blank.
	pickuptimename=Utils.isBlank(timenames[pickuptime]) ? "10am" :timenames[pickuptime];
	dropofftimename=Utils.isBlank(timenames[pickuptime]) ? "10am" :timenames[dropofftime];
	
	// With a different drop-off, the drop-off label, code and city come from the drop-off fields;
	// otherwise they copy the pickup city, so the map holds all four drop-off keys either way.
	if (CarsActivity.differentdropoff_toggle.isChecked()) 
	  {
		presentdropoffentryflag= "y";
		carsarray.put("isdifferent_dropoff",presentdropoffentryflag);
		dropofflocationentry=Utils.isBlank(CarsActivity.cars_dropofflocation.getText()) ? "" : CarsActivity.cars_dropofflocation.getText().toString();
		carsarray.put("dropofflocation_labelentry",dropofflocationentry);
		cardropoffcodeentry=Utils.isBlank(CarsActivity.cardropoffcode) ? "" : CarsActivity.cardropoffcode;
		carsarray.put("cardropoffcode",cardropoffcodeentry);
		cardropoffcity=Utils.isBlank(CarsActivity.cardropoffcity) ? "" : CarsActivity.cardropoffcity;
		carsarray.put("cardropoffcity",cardropoffcity);
	  }else{
		presentdropoffentryflag= "n";  
		carsarray.put("isdifferent_dropoff",presentdropoffentryflag);
		// The pickup city text fills both the label and the city drop-off entries here, and
		// carcitycode fills the drop-off code.
		dropofflocationentry=Utils.isBlank(CarsActivity.cars_city.getText()) ? "" : CarsActivity.cars_city.getText().toString();
		carsarray.put("dropofflocation_labelentry",dropofflocationentry);
		cardropoffcodeentry=Utils.isBlank(CarsActivity.carcitycode) ? "" : CarsActivity.carcitycode;
		carsarray.put("cardropoffcode",cardropoffcodeentry);
		cardropoffcity=Utils.isBlank(CarsActivity.cars_city.getText()) ? "" : CarsActivity.cars_city.getText().toString();
		carsarray.put("cardropoffcity",cardropoffcity);
		}
    carcityentry=Utils.isBlank(CarsActivity.carcity) ? "" : CarsActivity.carcity;
	carstateentry=Utils.isBlank(CarsActivity.carstate) ? "" : CarsActivity.carstate;
	carcountryentry=Utils.isBlank(CarsActivity.carcountry) ? "" : CarsActivity.carcountry;
	carstateidentry=Utils.isBlank(CarsActivity.carstateid) ? "" : CarsActivity.carstateid;
	carcountryidentry=Utils.isBlank(CarsActivity.carcountryid) ? "" : CarsActivity.carcountryid;
	
	
	carsarray.put("carcitycode",carcitycodeentry);
	carsarray.put("cars_city",cars_cityentry);
	carsarray.put("cars_pickupdate",cars_pickupdateentry);
	carsarray.put("cars_dropoffdate",cars_dropoffdateentry);
	carsarray.put("pickuptime",pickuptimename);
	carsarray.put("dropofftime",dropofftimename);
	carsarray.put("carcity",carcityentry);
	carsarray.put("carstate",carstateentry);
	carsarray.put("carcountry",carcountryentry);
	carsarray.put("carstateid",carstateidentry);
	carsarray.put("carcountryid",carcountryidentry);
	
	prefsEditor.putString("carsarray",	ObjectSerializer.serialize((Serializable) carsarray));
    prefsEditor.commit();
}
}
