/*
 * Hosts the four phone-list activities (flights, hotels, cars, agencies) as views in one
 * ViewFlipper, started through the local activity manager. It publishes itself in the static
 * phonegroup so the children can reach the flipper and use it as their context. The shown child
 * index is saved with the instance state. After a restore or destroy, the application's phone
 * refresh flag makes the next onResume rebuild all four views.
 */
package com.garvenia;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.Map;

public class PhoneGroup extends ActivityGroup {
	public static PhoneGroup phonegroup;
	public ViewFlipper phoneflipper;	
	int currenttab ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Assigned before addviews starts the children, because PhoneFlightActivity.onCreate reads
		// phonegroup.
		phonegroup = this;
					
		 
		phoneflipper = new ViewFlipper(this);
		
		// On a restore the views are not built here; the refresh flag makes onResume call
		// addviews, which shows the restored currenttab.
		if(savedInstanceState != null){
			TabviewApplication application = (TabviewApplication)getApplication();
	        application.setphonerefresh(true);
			currenttab =  savedInstanceState.getInt("currentphonetab");
		}else{
			// A fresh start shows child 1, the hotels list.
			currenttab =  1;	
			addviews();
		}
			
		setContentView(phoneflipper);
	}

	 	public void replaceView(View v) {
	 		
	    	setContentView(v);
	    }
	 	
	 	public void addviews(){
	 		
	 		// Clearing first keeps exactly four children, so the indexes used by setDisplayedChild
	 		// stay valid on a rebuild.
	 		if(phoneflipper.getChildCount() >0){
	 			phoneflipper.removeAllViews();
	 		}
	 		
	 		
	 		// The order of the four addView calls fixes the child indexes the tab buttons rely on.
	 		View view = getLocalActivityManager().startActivity("PhoneFlightActivity", new Intent(this, PhoneFlightActivity.class)
	        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
	        		
	        phoneflipper.addView(view);
	        
	        View hotelview = getLocalActivityManager().startActivity("PhoneHotelsActivity", new Intent(this, PhoneHotelsActivity.class)
	        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
	        
	        phoneflipper.addView(hotelview);
	        
	        View carview = getLocalActivityManager().startActivity("PhoneCarsActivity", new Intent(this, PhoneCarsActivity.class)
	        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
	        
	        phoneflipper.addView(carview);
	        
	        View agencyview = getLocalActivityManager().startActivity("PhoneAgenciesActivity", new Intent(this, PhoneAgenciesActivity.class)
	        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
	        
	        phoneflipper.addView(agencyview);
	        phoneflipper.setDisplayedChild(currenttab);
	 	}
	 	
	 	@Override
		protected void onResume() {
			
			super.onResume();
			TabviewApplication application = (TabviewApplication)getApplication();
	        // The flag is cleared after the rebuild, so later resumes keep the existing views.
	        if (application.getphonerefresh()){
	        	addviews();	        		        
	        	application.setphonerefresh(false);
	        }
		}
	 	
	 	public void setprevvalues(Map<String ,String> phonesarray){
	 		
	 		// Setting PhoneFlightActivity's search text fires its textWatcher, which requeries and
	 		// rebuilds that list.
	 		PhoneFlightActivity.searchbar.setText(phonesarray.get("phoneflightval"));
	 		PhoneHotelsActivity.searchbar.setText(phonesarray.get("phonehotelval"));
	 		PhoneCarsActivity.searchbar.setText(phonesarray.get("phonecarval"));
	 		PhoneAgenciesActivity.searchbar.setText(phonesarray.get("phoneagenval"));
	 		
	 		
	 	}   
	 	
	 	 @Override
	      protected void onDestroy() {
	         super.onDestroy();
	         
	         TabviewApplication application = (TabviewApplication)getApplication();
	         application.setphonerefresh(true);
	      }
	 	 
	 	@Override
	 	protected void onSaveInstanceState(Bundle outState) {	 		
	 		super.onSaveInstanceState(outState);	 		
	 		// Saves the displayed child index that onCreate reads back as currenttab.
	 		outState.putInt("currentphonetab", phonegroup.phoneflipper.getDisplayedChild());
	 		
		}  
	    
	 	
}
