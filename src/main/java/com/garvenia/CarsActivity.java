/*
 * Runs the car-rental search form, which is shown inside the TravelGroup activity group. onCreate
 * builds the layout through TravelGroup and hooks each row to a handler: time spinners, city
 * pickers, calendar dialogs, the different-drop-off toggle, recent searches, tab switches and
 * clear. If the "carsarray" preference exists, setprevvalues fills the form from the last saved
 * search. searchcars then validates the form, checks the network and copies the static location
 * fields and date labels into TabviewApplication. It records the search on a background thread and
 * opens ListGroup. The static fields are shared state between these steps, so a search reads
 * whatever setprevvalues or the pickers last left in them.
 */
package com.garvenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garvenia.utils.ObjectSerializer;
import com.garvenia.utils.Utils;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class CarsActivity extends Activity {

//	pickup date and time
	public  static int mYear;
	/**
	 * Zero-based month, as returned by Calendar.MONTH, so every date string built from it adds one
	 * first.
	 */
	public  static int mMonth;  
	public  static int mDay; 
	/**
	 * Set in searchcars from the displayed pickup text after Utils.formattodate, then also stored
	 * in TabviewApplication.
	 */
	public  static String pickupdate;
	public  static String pickuptime;
	public  static String dropoffdate;
	public  static String dropofftime;

//	pickup field values
	public static TextView cars_city;
	/**
	 * Read with toString() in searchcars, so it must be non-null before a search; in this class
	 * only setprevvalues assigns it.
	 */
	public static String carcitycode;
	public static String carcity;
	public static String carstate;
	public static String carcountry;
	public static String carstateid;
	public static String carcountryid;
	public static TextView cars_pickupdate;
	public static TextView cars_dropoffdate;	
	public static TextView cars_dropofflocation;
	/**
	 * Label saved with the recent search: the drop-off field text when the toggle is on, otherwise
	 * the pickup city text.
	 */
	public static String dropofflocation_labelentry;
	/**
	 * Used by searchcars only when the toggle is checked, and then must be non-null.
	 */
	public static String cardropoffcode;
	public static String cardropoffcity;
	
//	pickup field date dialogs
	public static Dialog mDateTimeDialog;

//	pickup field other objects
	public static ProgressDialog progressDialog;
	private RelativeLayout layoutcars_city;
	private RelativeLayout layoutcars_pickupdate;
	private RelativeLayout layoutcars_dropoffdate;
	public static RelativeLayout car_defaulttogglelayout;
	public  static RelativeLayout layout_differentdropofflocation;
	public static ToggleButton differentdropoff_toggle;
	private Button car_recentsearchimg;
	Button searchcars;
	private DataBaseHelper myDbHelper;
	public SharedPreferences myPrefs;

	private Button carstab;
	private Button flightstab;
	private Button clearall;
	String isdifferent_dropoff;
	

	/**
	 * Spinner labels, parallel to timevalues by index; both hold 31 entries, so a spinner position
	 * picks one label and its code.
	 */
	String[] timenames={"Anytime", "Early Morning", "Morning", "Noon", "Afternoon", "Early Evening", "Evening","12am","1am","2am","3am","4am","5am","6am","7am","8am","9am","10am","11am","12pm","1pm","2pm","3pm","4pm","5pm","6pm","7pm","8pm","9pm","10pm","11pm"};
	/**
	 * Named periods map to negative codes, and clock hours map to their 24-hour number, e.g. index
	 * 7 "12am" gives "0" and index 20 "1pm" gives "13".
	 */
	String[] timevalues= { "-1", "-4", "-9", "-12", "-15", "-18", "-20", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15","16","17","18","19","20","21","22","23"};
	/**
	 * Decor view of the calendar activity, put into mDateTimeDialog by both date rows.
	 */
	View view; 
	


	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    	TravelGroup travelgroupobj= new TravelGroup();
	    	// Builds the layout on the parent activity with timenames as the spinner entries; the
	    	// static TravelGroup spinners used below are reached only after this call.
	    	View layout=travelgroupobj.makeCarSpinner(getParent(),timenames);
	    	setContentView(layout);
	    	// Same preference file is used for "carsarray", "database_set" and
	    	// "currenttravelstab".
	    	myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
	    	// Position 18 is "11am", whose code is "11".
	    	TravelGroup.spinner_pickuptime.setSelection(18);
	    	TravelGroup.spinner_pickuptime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

	    		public void onItemSelected(AdapterView parent, View arg1, int position,long arg3) {

	    			TabviewApplication application = (TabviewApplication)getApplication();
	    			try{
	    				// Stores the code, not the label, in the application; searchcars reads it
	    				// back as pickuptime.
	    				application.setCarspickuptime(timevalues[position]);} catch(Exception e){ 
	    					Log.i(toString()+"Exception", e.toString());
	    				};
	    		}
	    		public void onNothingSelected(AdapterView<?> arg0) {
	    		}
	    	});
	    	TravelGroup.spinner_dropofftime.setSelection(18);
	    	TravelGroup.spinner_dropofftime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

	    		public void onItemSelected(AdapterView parent, View arg1, int position,long arg3) {

	    			TabviewApplication application = (TabviewApplication)getApplication();
	    			try{
	    				application.setCarsdropofftime(timevalues[position]);} catch(Exception e){ 
	    					Log.i(toString()+"Exception", e.toString());
	    				};
	    		}
	    		public void onNothingSelected(AdapterView<?> arg0) {
	    		}
	    	});
	    	cars_pickupdate=(TextView)findViewById(R.id.cars_pickupdate);
	    	cars_city=(TextView)findViewById(R.id.cars_city);
	    	layoutcars_city = (RelativeLayout) findViewById(R.id.layoutcars_city);
	    	layoutcars_city.setOnClickListener(new View.OnClickListener() {
	    		
	    		@Override
	    		public void onClick(View v) {
	    			try {
	    				 // The dialog is built on TravelGroup.group rather than this activity, as
	    				 // are the other dialogs opened from rows in this screen.
	    				 CustomizeDialog customizeDialog = new CustomizeDialog(TravelGroup.group);
	         	    	TravelGroup travelgroupobj= new TravelGroup();
	         	   	    travelgroupobj.callcustomdialog(customizeDialog,cars_city,"Enter City","cities");
	    			}catch (Exception e) { Log.i(toString()+"Exception", e.toString());
	  		  e.printStackTrace();}
	    		}
	    	});
	    	mDateTimeDialog = new Dialog(TravelGroup.group);
	    	// Today's date in an en-US calendar is kept in mYear/mMonth/mDay and shown as the
	    	// default pickup date.
	    	Locale locale = new Locale("en","US");
	    	final Calendar c = Calendar.getInstance(locale);
	    	mYear = c.get(Calendar.YEAR);
	    	mMonth = c.get(Calendar.MONTH);
	    	mDay = c.get(Calendar.DAY_OF_MONTH);
	    	updateDisplay(cars_pickupdate);
	    	
	    	mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	layoutcars_pickupdate = (RelativeLayout) findViewById(R.id.layoutcars_pickupdate);
	    	layoutcars_pickupdate.setOnClickListener(new View.OnClickListener() {

	    		public void onClick(View v) {
	    			Intent i = new Intent(TravelGroup.group, SimpleCalendarViewActivity.class);
	    			int tempmonth =mMonth+1;
	    			// For mDay 5 and mMonth 2 this gives "5-3-" followed by the year, with the
	    			// month made one-based first.
	    			String dateStr = mDay + "-" + (tempmonth)+ "-" +mYear;
	    			i.putExtra("mindate",dateStr);
	    			i.putExtra("field", "cars_pickupdate");
	    			i.putExtra("calendar_title", "Pickup Date");
	    			try {
	    				// Upper limit is one year after the displayed pickup text; on a
	    				// ParseException the "maxdate" extra is simply left out.
	    				String maxdate= Utils.addayear(cars_pickupdate.getText().toString(),1);
	    				 i.putExtra("maxdate", maxdate);
	    			} catch (ParseException e) {
	    				e.printStackTrace();
	    			}
	    			// Starts the calendar inside the group's LocalActivityManager under the id
	    			// "Calendar" with CLEAR_TOP, and shows its window's decor view in the shared
	    			// dialog.
	    			view = TravelGroup.group.getLocalActivityManager().startActivity("Calendar", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
	    			mDateTimeDialog.setContentView(view);
	    			mDateTimeDialog.show();
	    		}
	    	});
	    	cars_dropoffdate=(TextView)findViewById(R.id.cars_dropoffdate);
	    	layoutcars_dropoffdate = (RelativeLayout) findViewById(R.id.layoutcars_dropoffdate);
	    	layoutcars_dropoffdate.setOnClickListener(new View.OnClickListener() {

	    		public void onClick(View v) {
	    			Intent i = new Intent(TravelGroup.group, SimpleCalendarViewActivity.class);
	    			// The earliest drop-off date is the current pickup date, while the latest is
	    			// still one year after pickup.
	    			String dateStr=Utils.formattodate(cars_pickupdate.getText().toString());	    		
	    			i.putExtra("mindate",dateStr);
	    			i.putExtra("field", "cars_dropoffdate");
	    			i.putExtra("calendar_title", "Dropoff Date");
	    			try {
	    				String maxdate= Utils.addayear(cars_pickupdate.getText().toString(),1);
	    				 i.putExtra("maxdate", maxdate);
	    			} catch (ParseException e) {
	    				e.printStackTrace();
	    			}
	    			view = TravelGroup.group.getLocalActivityManager().startActivity("Calendar", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
	    			mDateTimeDialog.setContentView(view);
	    			mDateTimeDialog.show();
	    		}
	    	});
	    	car_defaulttogglelayout=(RelativeLayout)findViewById(R.id.car_defaulttogglelayout);
        	layout_differentdropofflocation=(RelativeLayout)findViewById(R.id.layout_differentdropofflocation);
        	differentdropoff_toggle= (ToggleButton) findViewById(R.id.differentdropoff_toggle);
	    	// Shows the drop-off location row and uses the top-rounded background when checked;
	    	// otherwise hides the row with INVISIBLE, which keeps its space.
	    	differentdropoff_toggle.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			boolean on = ((ToggleButton) v).isChecked();
	    			if (on) {
	    				layout_differentdropofflocation.setVisibility(View.VISIBLE);
	    				car_defaulttogglelayout.setBackgroundResource(R.layout.customshapetop);
	    			} else {
	    				layout_differentdropofflocation.setVisibility(View.INVISIBLE);
	    				car_defaulttogglelayout.setBackgroundResource(R.layout.customshape);
	    			}
	    		}
	    	});
	    	// setSelected changes the selected state only, not the checked state that isChecked
	    	// reads.
	    	differentdropoff_toggle.setSelected(false);
	    	cars_dropofflocation=(TextView)findViewById(R.id.cars_dropofflocation);
	    	layout_differentdropofflocation=(RelativeLayout)findViewById(R.id.layout_differentdropofflocation);
	    	layout_differentdropofflocation.setOnClickListener(new View.OnClickListener() {

	    		public void onClick(View v) {
	    			try {
	    				CustomizeDialog customizeDialog = new CustomizeDialog(TravelGroup.group);
	    				TravelGroup travelgroupobj= new TravelGroup();
	      			    travelgroupobj.callcustomdialog(customizeDialog,cars_dropofflocation,"Enter City","cities");
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}
	    		}
	    	});
	    	// Opens the recent car searches dialog for the "cars" list.
	    	car_recentsearchimg = (Button) findViewById(R.id.searchcar);
	    	car_recentsearchimg.setOnClickListener(new View.OnClickListener() {

	    		public void onClick(View v) {
	    			CarRecentSearchDialog customlistDialog = new CarRecentSearchDialog(TravelGroup.group);
	    			TravelGroup travelgroupobj= new TravelGroup();
	    			travelgroupobj.callcarrecentlistdialog(customlistDialog,"cars","Cars Recent Search");
	    		}
	    	});
	    	searchcars = (Button) findViewById(R.id.searchcars);
	    	searchcars.setOnClickListener(new View.OnClickListener() {

	    		public void onClick(View v) {
	    			searchcars();
	    		}
	    	});
	    	carstab = (Button) findViewById(R.id.carsincarstab);
	    	carstab.setOnClickListener(new View.OnClickListener() {

	    		public void onClick(View v) {
	    			callcarstab();
	    		}
	    	});
	    	flightstab = (Button) findViewById(R.id.flightsincarstab);
	    	flightstab.setOnClickListener(new View.OnClickListener() {

	    		public void onClick(View v) {
	    			callflightsstab();
	    		}
	    	});
	    	if (myPrefs.contains("carsarray"))
	    	{
	    		try {
	    			Map<String,String> carsarray = new TreeMap<String,String>();
	    			// Restores the last search map; the empty-map default only matters if the key
	    			// vanishes after the contains check, and only an IOException is caught.
	    			carsarray= (Map<String, String>) ObjectSerializer.deserialize(myPrefs.getString("carsarray", ObjectSerializer.serialize(new TreeMap<String,String>())));
	    			setprevvalues(carsarray);
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}
	    	}
	    	clearall=(Button) findViewById(R.id.clearall);
	    	clearall.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			clear();
	    		}
	    	});
	 }
	 /**
	  * Dialog id passed to showDialog by searchcars when isOnline is false.
	  */
	 static final int DIALOG_NO_NETWORK = 3;
	 //No Network
    protected Dialog onCreateDialog(int id) {
            Dialog dialog;
            // Any id other than DIALOG_NO_NETWORK yields null.
            switch(id) {
            case DIALOG_NO_NETWORK:
                    dialog = new AlertDialog.Builder(TravelGroup.group)
                            .setIcon(R.drawable.alert_dialog_icon)
                            .setTitle("No Network Available")
                            .create();
                    return dialog;
            default:
                    dialog = null;
            }
            return dialog;
    }
    /**
     * Returns true when an active network exists and is connected or connecting; with no active
     * network getActiveNetworkInfo gives null and this returns false.
     */
    public boolean isOnline(){
		ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
    }
	private void searchcars(){ 
		try
	   	 {if(!validate()) {return;}
	   	 if(!isOnline()){showDialog(DIALOG_NO_NETWORK); return;}
	   	}catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
	   	TabviewApplication application = (TabviewApplication)getApplication();
		// Display dates are converted with formattodate before being stored in the application.
		pickupdate = Utils.formattodate(cars_pickupdate.getText().toString());
		 dropoffdate=Utils.formattodate(cars_dropoffdate.getText().toString());
		application.setCarsPickupdate(pickupdate);
		application.setCarsDropoffdate(dropoffdate);
		// The "y"/"n" flag is saved with the recent search and read back by setprevvalues.
		if(differentdropoff_toggle.isChecked())
			isdifferent_dropoff="y";
		else
			isdifferent_dropoff="n";
		
		// With the toggle off the drop-off code and city are the pickup ones, so a one-way search
		// is stored only when the toggle is checked.
		if(differentdropoff_toggle.isChecked()){
			application.setCarsDropoffCitycode(cardropoffcode.toString());
			application.setCarsDropoffCity(cardropoffcity.toString());
			dropofflocation_labelentry=cars_dropofflocation.getText().toString();
		}
		else{
			application.setCarsDropoffCitycode(carcitycode.toString());
			application.setCarsDropoffCity(carcity.toString());
			dropofflocation_labelentry=cars_city.getText().toString();
		}
		application.setCarsCitycode(carcitycode.toString());
		application.setCarsCity(carcity.toString());
		application.setCarsState(carstate.toString());
		application.setCarsCountry(carcountry.toString());
		application.setCarsStateid(carstateid.toString());
		application.setCarsCountryid(carcountryid.toString());
		
		pickuptime=application.getCarspickuptime();
		dropofftime=application.getCarsdropofftime();
		
		
		myDbHelper = new DataBaseHelper(this);
    	// Creates the database only while "database_set" is absent; a create failure becomes an
    	// Error and an open failure is rethrown.
    	if(!myPrefs.contains("database_set"))
    	{
    	try {
    			myDbHelper.createDataBase();
    		} 
    		catch (IOException ioe) 
    		{
    			throw new Error("Unable to create database");
    		}
    	}
    		try 
    		{
    			myDbHelper.openDataBase();
    		}
    		catch(SQLException sqle)
    		{
    			throw sqle;
    		}
    		
    		// store this search in the recent searches table
    		Thread network = new Thread() {
    			public void run() {
    				try {
    					TabviewApplication application = (TabviewApplication)getApplication();
    					// The drop-off code read here was set in the application just above,
    					// before the thread started.
    					myDbHelper.ifrowexistscar(carcitycode.toString(),application.getCarsDropoffCitycode().toString());
    					myDbHelper.insertrecentsearch_car(carcitycode.toString(),
    							cars_city.getText().toString(),carcity.toString(),
    							carstate.toString(),carcountry.toString(),
    							carstateid.toString(),carcountryid.toString(), 
    							 Utils.formattodate(cars_pickupdate.getText().toString()),Utils.formattodate(cars_dropoffdate.getText().toString()),
    							 isdifferent_dropoff,TravelGroup.spinner_pickuptime.getSelectedItemPosition(),
    							 TravelGroup.spinner_dropofftime.getSelectedItemPosition(),
    							 application.getCarsDropoffCitycode(),dropofflocation_labelentry,application.getCarsDropoffCity().toString());
    					myDbHelper.closeDB();
    				} catch (Exception e) { 
    				}
    			}
    		};
    		network.start();
	    	try{
	    		// Saves the displayed flipper child under "currenttravelstab", then opens
	    		// ListGroup with "fromclass" "Cars" and request code 1.
	    		int currenttab=TravelGroup.group.flipper.getDisplayedChild();
	    		SharedPreferences.Editor prefsEditor = myPrefs.edit();
	    		prefsEditor.putInt("currenttravelstab",currenttab);
	    		prefsEditor.commit();
	    		Intent i = new Intent(this, ListGroup.class);
	    		i.putExtra("fromclass", "Cars");
	    		this.startActivityForResult(i,1);
	    	}catch (Exception e) { e.printStackTrace();}
	}
	
/**
 * Checks run as an else-if chain, so at most one message is shown: city, pickup date, drop-off
 * date, date order, then drop-off location. The drop-off location is required only when the toggle
 * is checked.
 */
private boolean validate() throws Resources.NotFoundException, ParseException
{   
	boolean valid = true;
	StringBuilder validationText = new StringBuilder();

if(cars_city.getText()==null || cars_city.getText().toString().equals(""))  
{  
  validationText.append(getResources().getString(R.string.carcity_not_supplied_message)  );
  valid = false;  
}
	 else if(cars_pickupdate.getText()==null || cars_pickupdate.getText().toString().equals(""))  
	{  
	  validationText.append(getResources().getString(R.string.carpickupdate_not_supplied_message) );
	  valid = false;  

	} 
	 else if(cars_dropoffdate.getText()==null || cars_dropoffdate.getText().toString().equals(""))  
		{  
		  validationText.append(getResources().getString(R.string.cardropoffdate_not_supplied_message));
		  valid = false;  
		}
	 else if((Utils.comparetwodate(cars_pickupdate.getText().toString(),cars_dropoffdate.getText().toString())==false))
	 {
		 validationText.append(getResources().getString(R.string.pickupdate_dropoffdate));
		  valid = false;  
	 }
	 
	 else if ((cars_dropofflocation.getText()==null || cars_dropofflocation.getText().toString().equals(""))&& differentdropoff_toggle.isChecked())  
		{  
		  validationText.append(getResources().getString(R.string.cardropofflocation_not_supplied_message));
		  valid = false;  
		}


	if(!valid) 
	{  
	   // The alert is built on the parent activity; its button only closes it, and the caller sees
	   // the false return.
	   new AlertDialog.Builder(this.getParent()) 
	   .setTitle(getResources().getString(R.string.alert_label)) 
	   .setMessage(validationText.toString()).setPositiveButton("Continue", new DialogInterface.OnClickListener() 
	   { 
	    public void onClick(DialogInterface dialog, int arg1) {
	    	return;
	    }
	   }).show();  

}
	return valid;
}
	/**
	 * Flipper child 0 holds flights; callcarstab and callhotelstab both show child 1.
	 */
	public void callflightsstab() {
		TravelGroup.group.flipper.setDisplayedChild(0);
	}

	public void callhotelstab() {
		TravelGroup.group.flipper.setDisplayedChild(1);
	}

	public void callcarstab() {
		TravelGroup.group.flipper.setDisplayedChild(1);
	}

	/**
	 * Builds d-M-yyyy from the stored fields, with mMonth made one-based, and shows it in the
	 * display format from formatfromdate.
	 */
	public void updateDisplay(TextView mDateDisplay) {
//		monthofyear is zero indexed, so adding plus one
    	int tempmMonth=mMonth+1;
    	String dateStr = mDay + "-" + (tempmMonth)+ "-" +mYear;
    	String newDateStr = Utils.formatfromdate(dateStr);
    	mDateDisplay.setText(newDateStr); 
    	}
	/**
	 * Empties the form and hides the drop-off row. The toggle is unchecked with toggle() only when
	 * checked, because setSelected leaves the checked state alone. The pickup time goes to
	 * position 17 ("10am"), the drop-off time spinner is left as is, and the pickup date is reset
	 * to the date stored in onCreate.
	 */
	public void clear()
{
	cars_pickupdate.setText("");
	cars_city.setText("");
	cars_dropoffdate.setText("");
	cars_dropofflocation.setText("");
	differentdropoff_toggle.setSelected(false);
	layout_differentdropofflocation.setVisibility(View.INVISIBLE);
	car_defaulttogglelayout.setBackgroundResource(R.layout.customshape);
	if(differentdropoff_toggle.isChecked())
		differentdropoff_toggle.toggle();
	cars_dropofflocation.setText("");
	TravelGroup.spinner_pickuptime.setSelection(17);
	updateDisplay(cars_pickupdate);
}

/**
 * Fills the form from a saved search map; keys match the field names, and times are stored as
 * labels, not codes.
 */
public void setprevvalues(Map<String,String> carsarray)
{
	cars_city.setText(carsarray.get("cars_city"));
	carcitycode=carsarray.get("carcitycode");
	carcity=carsarray.get("carcity");
	carstate=carsarray.get("carstate");
	carcountry=carsarray.get("carcountry");
	carstateid=carsarray.get("carstateid");
	carcountryid=carsarray.get("carcountryid");
	
	String pickupdate;
	// Each saved date is converted to display form, then passed through comparedate; on a
	// ParseException the formatted value is kept.
	pickupdate = Utils.formatfromdate(carsarray.get("cars_pickupdate"));
	try {
		 pickupdate= Utils.comparedate(pickupdate);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	// The pickup date is shown only when a drop-off date was saved; otherwise the field keeps
	// today's date.
	if(!Utils.isBlank(carsarray.get("cars_dropoffdate")))
	{
		cars_pickupdate.setText(pickupdate);
		String dropoffdate;
		dropoffdate = Utils.formatfromdate(carsarray.get("cars_dropoffdate"));
		try {
			 dropoffdate= Utils.comparedate(dropoffdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		cars_dropoffdate.setText(dropoffdate);
	}
	
	int i;
	// Finds the index of the first label matching the stored pickup time, ignoring case.
	for(i=0;i<timenames.length;i++)
	{
		if(timenames[i].equalsIgnoreCase(carsarray.get("pickuptime")))
		{
			break;
		}
	}
	TravelGroup.spinner_pickuptime.setSelection(i);

	for(i=0;i<timenames.length;i++)
	{
		if(timenames[i].equalsIgnoreCase(carsarray.get("dropofftime")))
		{
			break;
		}
	}
	TravelGroup.spinner_dropofftime.setSelection(i);
	// isdifferent_dropoff must be present in the map, since equals is called on it.
	if(carsarray.get("isdifferent_dropoff").equals("y"))
	{
		if(differentdropoff_toggle.isChecked())
		{
			cars_dropofflocation.setText(carsarray.get("dropofflocation_labelentry"));
			cardropoffcode=carsarray.get("cardropoffcode");
			cardropoffcity=carsarray.get("cardropoffcity");
		}
		else
		{
			// toggle() does not fire the click listener, so the row visibility and background are
			// set by hand to match.
			layout_differentdropofflocation.setVisibility(View.VISIBLE);
			car_defaulttogglelayout.setBackgroundResource(R.layout.customshapetop);
			differentdropoff_toggle.toggle();
			cars_dropofflocation.setText(carsarray.get("dropofflocation_labelentry"));
			cardropoffcode=carsarray.get("cardropoffcode");
			cardropoffcity=carsarray.get("cardropoffcity");
		}
	}
	else
	{
		if(differentdropoff_toggle.isChecked())
		{
			// Brings a checked toggle back to off and empties the drop-off field, mirroring the
			// click listener's off branch.
			layout_differentdropofflocation.setVisibility(View.INVISIBLE);
			car_defaulttogglelayout.setBackgroundResource(R.layout.customshape);
			differentdropoff_toggle.toggle();
			cars_dropofflocation.setText("");
		}
		else
		{
			// Even for a saved "n" flag, the drop-off code and city are loaded from the map.
			cardropoffcode=carsarray.get("cardropoffcode");
			cardropoffcity=carsarray.get("cardropoffcity");
		}
	}
}
	
	}
