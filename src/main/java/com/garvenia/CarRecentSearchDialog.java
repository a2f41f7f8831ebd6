/*
 * Presents stored car-rental searches in a dialog and, on a tap, copies the chosen search back
 * into the car search form held as static fields of CarsActivity and spinners of TravelGroup.
 * showdialog must run first: it sets the layout, opens a fresh database helper and cursor,
 * registers the cursor with the TravelGroup activity, and either builds the list or shows an empty
 * message. Rows can be deleted through a context menu, which removes the row by its _id, requeries
 * and rebuilds the adapter. onStop releases the cursor and helper so the next showing starts
 * afresh.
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

public class CarRecentSearchDialog extends Dialog {

	public DataBaseHelper myDbHelper;
	public ListView listview;
	public   Cursor recentsearchCursor;
	public TextView footer_auto;
	public TextView emptytext;
	public TabviewApplication application;
	protected static final int CONTEXT_CLICK_ME = 1; 
	
	/**
	 * Maps the stored pickuptime and dropofftime integers to labels: 0 is "Anytime", 1 to 6 are
	 * parts of the day and 7 to 30 are hours, so a stored 14 reads "7am". A value outside 0 to 30
	 * throws ArrayIndexOutOfBoundsException in bindView.
	 */
	String[] timenames={
		"Anytime",
		"Early Morning","Morning","Noon","Afternoon","Early Evening","Evening",
		"12am","1am","2am","3am","4am","5am","6am","7am","8am","9am","10am","11am",
		"12pm","1pm","2pm","3pm","4pm","5pm","6pm","7pm","8pm","9pm","10pm","11pm"
	};

	public CarRecentSearchDialog(Context context){
		super(context);
		
	}

	
	
	@Override  
	protected void onStop() {  
	
	
	super.onStop();
	// Each showing opens its own helper and cursor, so they are released when it goes.
	if (recentsearchCursor != null) {
		// Stopping management first keeps the TravelGroup activity from requerying or closing the
		// cursor again after this close.
		TravelGroup.group.stopManagingCursor(recentsearchCursor);
		recentsearchCursor.close();
	}
	if (myDbHelper != null) myDbHelper.closeDB();
	}  
	
	
	public void showdialog(final String travel,String txttitle,TabviewApplication g) {
		
		// requestWindowFeature has to come before setContentView, or the platform throws, so this
		// order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		application=g;
		this.setContentView(R.layout.recent_list);
		TextView customdialogtitle=(TextView)findViewById(R.id.customdialogtitle);
		customdialogtitle.setText(txttitle);
		Button cancel=(Button)findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener()
	    {
	        public void onClick(View v)
	        {
	        	
	        	// Dismisses through the shared TravelGroup.carlistDialog reference, so this dialog
	        	// must be the one stored there.
	        	TravelGroup.carlistDialog.dismiss();
	        	
	        }
	    });
		listview=(ListView)findViewById(R.id.recentlist);
		footer_auto=(TextView)findViewById(R.id.footer_auto);
		
		myDbHelper = new DataBaseHelper(TravelGroup.group);
	      
	    try {
	        // Here the database creation step runs on every showing, not behind a preference
	        // check; an IOException becomes an Error.
	        myDbHelper.createDataBase();
	    } catch (IOException ioe) {
	        throw new Error("Unable to create database");
	    }
	      
	    try {
	        myDbHelper.openDataBase();
	    }
	    catch(SQLException sqle){
	          throw sqle;
	    }
	    recentsearchCursor = null;
 
		recentsearchCursor = myDbHelper.getCarrecentsearch();
		// While managed, the cursor follows the TravelGroup activity's lifecycle until onStop
		// releases it.
		TravelGroup.group.startManagingCursor(recentsearchCursor);
		
		emptytext=(TextView)findViewById(R.id.emptysearch);
		// A cursor with no rows hides the footer and shows the empty message instead of building
		// an adapter.
		if(recentsearchCursor.getCount()>0){
			callcursoradapter();
			footer_auto.setVisibility(View.VISIBLE);
		}
		else
		{
			
			footer_auto.setVisibility(View.GONE);
			emptytext.setVisibility(View.VISIBLE);
			emptytext.setText("No Recent Searches Found");
         
		}
	    
	}

	
	/**
	 * Builds a new adapter over the shared cursor and reattaches the click and context-menu
	 * listeners; it is called again after each delete.
	 */
	public void callcursoradapter(){
		
		emptytext.setVisibility(View.GONE);
		recentsearchCursor.moveToFirst();
		
		listview.setAdapter(new MyRecentSearchAdapter(TravelGroup.group, recentsearchCursor));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long items) {
				
				// The adapter and this field hold the same cursor, so moving it to the tapped
				// position reads that row's columns.
				recentsearchCursor.moveToPosition(pos);
				CarsActivity.cars_city.setText(recentsearchCursor.getString(recentsearchCursor.getColumnIndex("pickupcity_label")).toString());
				CarsActivity.carcitycode=recentsearchCursor.getString(recentsearchCursor.getColumnIndex("pickupcity_code")).toString();
				CarsActivity.carcity=recentsearchCursor.getString(recentsearchCursor.getColumnIndex("pickup_city")).toString();
				CarsActivity.carstate=recentsearchCursor.getString(recentsearchCursor.getColumnIndex("pickupcity_state")).toString();
				CarsActivity.carcountry=recentsearchCursor.getString(recentsearchCursor.getColumnIndex("pickupcity_country")).toString();
				CarsActivity.carstateid=recentsearchCursor.getString(recentsearchCursor.getColumnIndex("pickupcity_stateid")).toString();
				CarsActivity.carcountryid=recentsearchCursor.getString(recentsearchCursor.getColumnIndex("pickupcity_countryid")).toString();
				
				// Each stored date is formatted and then passed through comparedate; if that
				// throws ParseException the formatted date is shown as it is.
				String pickupdate=Utils.formatfromdate(recentsearchCursor.getString(recentsearchCursor.getColumnIndex("pickup_date")));
		    	try {
		    		pickupdate=Utils.comparedate(pickupdate);
		    	} catch (ParseException e) {
		    		
		    		e.printStackTrace();
		    	}
		    	
			    CarsActivity.cars_pickupdate.setText(pickupdate);
			    
			    String dropoffdate=Utils.formatfromdate(recentsearchCursor.getString(recentsearchCursor.getColumnIndex("dropoff_date")));
		    	try {
		    		dropoffdate=Utils.comparedate(dropoffdate);
		    	} catch (ParseException e) {
		    		
		    		e.printStackTrace();
		    	}
			    CarsActivity.cars_dropoffdate.setText(dropoffdate);
			    
			    // The stored time integers are used directly as spinner positions, the same
			    // indices timenames labels.
			    TravelGroup.spinner_pickuptime.setSelection(recentsearchCursor.getInt(recentsearchCursor.getColumnIndex("pickuptime")));
		    	TravelGroup.spinner_dropofftime.setSelection(recentsearchCursor.getInt(recentsearchCursor.getColumnIndex("dropofftime")));
		    	
		    	// toggle() flips the switch, so isChecked is tested first to end in the state the
		    	// row asks for. With "y" the different drop-off section is turned on if it was off
		    	// and its location filled. Any other value turns it off and clears the text if it
		    	// was on; when it is already off, only the drop-off code and city are copied.
		    	if(recentsearchCursor.getString(recentsearchCursor.getColumnIndex("different_dropoff")).toString().equals("y")){
		    		if(CarsActivity.differentdropoff_toggle.isChecked()){
		    			CarsActivity.cars_dropofflocation.
			    		setText(recentsearchCursor.getString(recentsearchCursor.getColumnIndex("dropoffcity_label")).toString());
		    			CarsActivity.cardropoffcode=recentsearchCursor.getString(recentsearchCursor.getColumnIndex("dropoffcity_code")).toString();
		    			CarsActivity.cardropoffcity=recentsearchCursor.getString(recentsearchCursor.getColumnIndex("dropoffcity")).toString();
		    			
		    		}
		    		else{
		    			CarsActivity.layout_differentdropofflocation.setVisibility(View.VISIBLE);
		    			CarsActivity.car_defaulttogglelayout.setBackgroundResource(R.layout.customshapetop);
		    			CarsActivity.differentdropoff_toggle.toggle();
		    			CarsActivity.cars_dropofflocation.
			    		setText(recentsearchCursor.getString(recentsearchCursor.getColumnIndex("dropoffcity_label")).toString());
		    			CarsActivity.cardropoffcode=recentsearchCursor.getString(recentsearchCursor.getColumnIndex("dropoffcity_code")).toString();
		    			CarsActivity.cardropoffcity=recentsearchCursor.getString(recentsearchCursor.getColumnIndex("dropoffcity")).toString();
		    			
		    		}
		    	}
		    	else{
		    		if(CarsActivity.differentdropoff_toggle.isChecked()){
		    			CarsActivity.layout_differentdropofflocation.setVisibility(View.INVISIBLE);
		    			CarsActivity.car_defaulttogglelayout.setBackgroundResource(R.layout.customshape);
		    			CarsActivity.differentdropoff_toggle.toggle();
		    			CarsActivity.cars_dropofflocation.setText("");
		    		}
		    		else{
		    			CarsActivity.cardropoffcode=recentsearchCursor.getString(recentsearchCursor.getColumnIndex("dropoffcity_code")).toString();
		    			CarsActivity.cardropoffcity=recentsearchCursor.getString(recentsearchCursor.getColumnIndex("dropoffcity")).toString();
		    			
		    		}
		    		
		    		
		    	}
		    	
		    	TravelGroup.carlistDialog.dismiss();
		    	

	            }
	       });
		
		
		listview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {  
	           
            public void onCreateContextMenu(ContextMenu menu, View  
                    v,ContextMenu.ContextMenuInfo menuInfo) {  
  
               // The single menu entry carries CONTEXT_CLICK_ME, the id onMenuItemSelected acts
               // on.
               menu.add(0, CONTEXT_CLICK_ME, 0, "Delete this item from List");  
              
            }  
  
            
        });
	}

	

	/**
	 * Renders each customcarrecent_list row with pickup and drop-off cities, formatted dates and
	 * time labels, the drop-off values prefixed with " - ".
	 */
	private class MyRecentSearchAdapter extends CursorAdapter {

		private final LayoutInflater mInflater;
		private Cursor mCursor;

		public MyRecentSearchAdapter(Context context, Cursor c) {
			// The third argument turns on auto-requery, so content changes on the cursor refresh
			// the list.
			super(context, c, true);
		
			mInflater = LayoutInflater.from(context);
			mCursor=c;
	      
		}

	    
		public void bindView(View view, Context context, Cursor cursor) {
		
				TextView pickupcity=(TextView)view.findViewById(R.id.pickupcity_recent);
				// mCursor is the cursor CursorAdapter positions before each bind, so it matches
				// the cursor argument's row.
				pickupcity.setText(mCursor.getString(mCursor.getColumnIndex("pickupcity_label")));
			
				TextView dropoffcity=(TextView)view.findViewById(R.id.dropoffcity_recent);
				dropoffcity.setText(mCursor.getString(mCursor.getColumnIndex("dropoffcity_label")));
				
				TextView pickupdate=(TextView)view.findViewById(R.id.pickup_datetxt);
				pickupdate.setText(Utils.formatfromdate(mCursor.getString(mCursor.getColumnIndex("pickup_date"))));
				

				TextView dropoffdate=(TextView)view.findViewById(R.id.dropoff_datetxt);
				dropoffdate.setText(" - "+Utils.formatfromdate(mCursor.getString(mCursor.getColumnIndex("dropoff_date"))));
				
				
				TextView pickuptime=(TextView)view.findViewById(R.id.pickup_time);
				pickuptime.setText(timenames[mCursor.getInt(mCursor.getColumnIndex("pickuptime"))]);
				
				
				TextView dropofftime=(TextView)view.findViewById(R.id.dropoff_time);
				dropofftime.setText(" - "+timenames[mCursor.getInt(mCursor.getColumnIndex("dropofftime"))]);
				
				
			
		}

	    
		@Override
	    public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final View view = mInflater.inflate(R.layout.customcarrecent_list, parent, false);
			return view;
		}
		
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {  
	
	        switch (item.getItemId()) {  
	        case CONTEXT_CLICK_ME:
	        	
	        	AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item  
                        .getMenuInfo();
	        	// Any exception in this block is caught and dropped, so a failed delete leaves the
	        	// list as it was shown.
	        	try {
	        		
	        		  int cursorid;
	        		  // The long-pressed row's list position is used directly as the cursor row.
	        		  int cursorpos = menuInfo.position;
	        		  recentsearchCursor.moveToPosition(cursorpos);
	        		  cursorid = recentsearchCursor.getInt(recentsearchCursor.getColumnIndex("_id"));
	        		  
	        		  // The row is deleted by its _id value, not by position, then the cursor is
	        		  // requeried to drop it.
	        		  myDbHelper.removerecentsearchcar(cursorid);
	        		  
	        		  recentsearchCursor.requery();
	        		 
	        		  // The adapter is rebuilt on the requeried cursor; if it is now empty the
	        		  // footer is hidden and the empty message shown.
	        		  callcursoradapter();
	        		  
	        		  if(recentsearchCursor.getCount()==0)
	        		{
	        			  footer_auto.setVisibility(View.GONE);      			 
	        			  emptytext.setVisibility(View.VISIBLE);
	        			  emptytext.setText("No Recent Searches Found");
	        		}
	        		  
	              } catch (Exception e) {  
	            	 
	            }  
	            break;  
	        }  
	        // Every item, handled or not, is passed on to the default handling.
	        return super.onMenuItemSelected(featureId, item);  
	    }
	
	
}
