package com.garvenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Tools tab screen, shown as child 0 of ToolsGroup's flipper. Each row does one of three things:
 * opens a web page in Webview, stacks a sub-screen inside the tab, or starts CameraActivity as a
 * separate activity.
 */
public class ToolsActivity extends Activity {
	
	RelativeLayout layout_calltaxi;
	RelativeLayout layout_restaurants;
	RelativeLayout layout_theaters;
	RelativeLayout layout_hostels;
	RelativeLayout layout_homenapart;
	RelativeLayout layout_tripadvisory;
	RelativeLayout layout_googletranslate;
	Button back;
	RelativeLayout layout_worldtime;
	RelativeLayout layout_currency;
	RelativeLayout layout_travelguides;
	RelativeLayout layout_passport;
	RelativeLayout layout_pets;
	RelativeLayout layout_baggage;
	Intent intent;
	RelativeLayout layout_tripadvisor;
	RelativeLayout layout_weather;
	
	 static final int DIALOG_NO_NETWORK = 3;
	
	@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        //setting content view for the Tools section
	        setContentView(R.layout.toolstab);
	        // This one intent is reused by every web row. putExtra overwrites "title" and "url" on
	        // each click, so each handler must set both before starting it, or the previous row's
	        // page would load.
	        intent = new Intent().setClass(this, Webview.class);
	        
	        /* Click listener of Call a taxi */
	        
	        layout_calltaxi = (RelativeLayout) findViewById(R.id.layout_calltaxi);
	        // This pattern repeats for most web rows: with no active network, only the no-network
	        // dialog is shown and Webview is never started.
	        layout_calltaxi.setOnClickListener(
	       		 new Button.OnClickListener() {
	       			 public void onClick(View v) {
	       				/* If network connection  not available then show dialog no connection available */
	       				if(!isOnline())
	       			       showDialog(DIALOG_NO_NETWORK);
	       				
	       				/* If network connection  is available then redirect to the webpage */
	       				else
	       				{
	       				 // The title becomes the label of Webview's back button, so every page
	       				 // opened from this tab reads "Tools".
	       				 intent.putExtra("title", "Tools");
			             intent.putExtra("url", "http://www.1800taxicab.com/1800taxi_iphone.html");
			      	     // All web rows use request code 1, so a result cannot tell which row
			      	     // opened the page.
			      	     startActivityForResult(intent, 1);
	       				}
	       			 }
	       		 }
	        );
	        
	        /* Click listener of Restaurants */
	        
	        layout_restaurants = (RelativeLayout) findViewById(R.id.layout_restaurants);
	        layout_restaurants.setOnClickListener(
	       		 new Button.OnClickListener() {
	       			 public void onClick(View v) {
	       				 
	       				 // Started through ToolsGroup's LocalActivityManager so the sub-screen
	       				 // draws inside the tab instead of over it. This relies on
	       				 // ToolsGroup.toolsgroup already being set, which ToolsGroup.onCreate does
	       				 // before creating this screen.
	       				 View view = ToolsGroup.toolsgroup.getLocalActivityManager()
						   							.startActivity("Resturants", new Intent(ToolsActivity.this, Restaurants.class)
						   									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();						
	       				 // Child 0 is this screen. Everything above it is dropped so only one
	       				 // sub-screen is stacked at a time. For example, 3 children become
	       				 // removeViews(1, 2), leaving 1.
	       				 if(ToolsGroup.toolsgroup.toolsflipper.getChildCount() > 1){
	       					 ToolsGroup.toolsgroup.toolsflipper.removeViews(1, ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
	       				 }
	       				 ToolsGroup.toolsgroup.toolsflipper.addView(view);
	       				 // The new view is always the last child, so this shows it. With one child
	       				 // before the add, it shows index 1.
	       				 ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
	       			 }
	       		 }
	        );
	              
	        /* Click Listener of Theaters */
	        
	        layout_theaters = (RelativeLayout) findViewById(R.id.layout_theatres);
	        layout_theaters.setOnClickListener(
	        		 new Button.OnClickListener() {
	        			 public void onClick(View v) {
	        				
	        				 // Same stacking as Restaurants, using the activity id "Theaters".
	        				 View view = ToolsGroup.toolsgroup.getLocalActivityManager()
	 						   							.startActivity("Theaters", new Intent(ToolsActivity.this, Theaters.class)
	 						   									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();						
	        				 if(ToolsGroup.toolsgroup.toolsflipper.getChildCount() > 1){
	        					 ToolsGroup.toolsgroup.toolsflipper.removeViews(1, ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
	        				 }
	        				 ToolsGroup.toolsgroup.toolsflipper.addView(view);
	        				 ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
	        			 }
	        		 }
	        );
	       
	        /* Click Listener of Hostels */
	        
	        layout_hostels = (RelativeLayout) findViewById(R.id.layout_hostels);
	        layout_hostels.setOnClickListener(
	               		 new Button.OnClickListener() {
	               			 public void onClick(View v) {
	               				 
	               				/* If network connection  not available then show dialog no connection available */
			       				if(!isOnline())
			       			       showDialog(DIALOG_NO_NETWORK);
			       				
			       				/* If network connection  is available then redirect to the webpage */
			       				else
			       				{
	               				 intent.putExtra("title", "Tools");
	          		             intent.putExtra("url", "https://m.hostelworld.com/");
	          		      	     startActivityForResult(intent, 1);
			       				}
	               			 }
	               		 }
	        );
	       
	        
	         /* Click Listener of Home and Apartment */
	        
	        layout_homenapart = (RelativeLayout) findViewById(R.id.layout_home_apartment);
	        layout_homenapart.setOnClickListener(
		               		 new Button.OnClickListener() {
		               			 public void onClick(View v) {
		               				 
		               				/* If network connection  not available then show dialog no connection available */
				       				if(!isOnline())
				       			       showDialog(DIALOG_NO_NETWORK);
				       				
				       				/* If network connection  is available then redirect to the webpage */
				       				else
				       				{
		               				 intent.putExtra("title", "Tools");
		          		             intent.putExtra("url", "http://mobile.homeaway.com");
		          		      	     startActivityForResult(intent, 1);
				       				}
		               			 }
		               		 }
	        );
	         
	         /* Click Listener of Back Button */
	      
	        back = (Button)findViewById(R.id.back);
		    // finish() ends only this screen. The tab's own back-key handling lives in ToolsGroup.
		    back.setOnClickListener(
		            	   new View.OnClickListener() { 
		            	        public void onClick(View v) { 
		            	        	finish();
		            	        } 
		            	   } 
		   );
		   
	       
		   /* Click Listener of Travel Advisory */
		   
		   layout_tripadvisory =  (RelativeLayout) findViewById(R.id.layout_tripadvisory);
		   layout_tripadvisory.setOnClickListener(
		            	   new View.OnClickListener() { 
		            	        public void onClick(View v) {
		            	        	
		            	        	/* If network connection  not available then show dialog no connection available */
		       				if(!isOnline())
		       			       showDialog(DIALOG_NO_NETWORK);
		       				
		       				/* If network connection  is available then redirect to the webpage */
		       				else
		       				{ 
				            	 intent.putExtra("title", "Tools");
				   	             intent.putExtra("url", "http://m.usembassy.gov");
				   	      	     startActivityForResult(intent, 1); 
		       				}
		            	   } 
		            } 
		   ); 
		   
		   /* Click Listener of Weather */
		   
		   layout_weather = (RelativeLayout) findViewById(R.id.layout_weather);
		   layout_weather.setOnClickListener(
		               		 new Button.OnClickListener() {
		               			 public void onClick(View v) {
		               				 
		               				/* If network connection  not available then show dialog no connection available */
				       				if(!isOnline())
				       			       showDialog(DIALOG_NO_NETWORK);
				       				
				       				/* If network connection  is available then redirect to the webpage */
				       				else
				       				{
				       			         intent.putExtra("title", "Tools");
		          		                 intent.putExtra("url", "http://i.wund.com");
		          		                 startActivityForResult(intent, 1);
				       				}
		               			 }
		               		 }
		        );
		   
		   /* Click Listener of Google Translate */
		   
		   layout_googletranslate = (RelativeLayout) findViewById(R.id.layout_googletranslate);
		   // Unlike the other web rows, this one opens without the network check and uses
		   // startActivity, so no result comes back.
		   layout_googletranslate.setOnClickListener(
						   new View.OnClickListener() { 
							   public void onClick(View v) { 
								   intent.putExtra("title", "Tools");
								   intent.putExtra("url", "http://www.google.com/m/translate");
								   startActivity(intent);
							   } 
						    }
		   );
		   
		   /* Click Listener of Tripadvisor */
		   
		   layout_tripadvisor = (RelativeLayout) findViewById(R.id.layout_tripadvisor);
		   layout_tripadvisor.setOnClickListener(
				   			   new View.OnClickListener() { 
				   				   public void onClick(View v) {
				   					   
				   					/* If network connection  not available then show dialog no connection available */
				       				if(!isOnline())
				       			       showDialog(DIALOG_NO_NETWORK);
				       				
				       				/* If network connection  is available then redirect to the webpage */
				       				else
				       				{ 
						   					intent.putExtra("title", "Tools");
						   					// The page loads in Webview, which keeps link clicks
						   					// in its own view.
						   					intent.putExtra("url", "http://www.tripadvisor.com/#");
						   					startActivityForResult(intent, 1);
				       				}
				   				   }
				   
				   			   }
		   );
		   
		   /* Click Listener of World Time */
		   
		   layout_worldtime  = (RelativeLayout) findViewById(R.id.layout_worldtime);
		   layout_worldtime.setOnClickListener(
				   			  new View.OnClickListener() { 
				   				   public void onClick(View v) {
				   					   
				   					/* If network connection  not available then show dialog no connection available */
				       				if(!isOnline())
				       			       showDialog(DIALOG_NO_NETWORK);
				       				
				       				/* If network connection  is available then redirect to the webpage */
				       				else
				       				{  
						   					intent.putExtra("title", "Tools");
						   					intent.putExtra("url", "http://www.worldtimeserver.com/mobile/");
	          		                        startActivityForResult(intent, 1);
				       				}
				   				   }
				   
				   			   } 
		   );
		   
		   /*  Click Listener of Currency Converter */
		   
		   layout_currency =  (RelativeLayout) findViewById(R.id.layout_currency);
		   layout_currency.setOnClickListener(
				   			new View.OnClickListener() { 
				   				 public void onClick(View v) {
				   					 
				   					/* If network connection  not available then show dialog no connection available */
				       				if(!isOnline())
				       			       showDialog(DIALOG_NO_NETWORK);
				       				
				       				/* If network connection  is available then redirect to the webpage */
				       				else
				       				{ 
						   					intent.putExtra("title", "Tools");
						   					intent.putExtra("url", "http://www.xe.com/m/");
	          		                        startActivityForResult(intent, 1);
				       				}
				   				 }
				   			}
		   );
		   
		   layout_travelguides =  (RelativeLayout) findViewById(R.id.layout_travelguides);
		   layout_travelguides.setOnClickListener(
				   				 new View.OnClickListener() { 
				   					 public void onClick(View v) {
				   						 
				   						 // Same stacking as Restaurants. Travelguides later clears
				   						 // the stack on back through the same flipper.
				   						 View view = ToolsGroup.toolsgroup.getLocalActivityManager()
						   							.startActivity("Travelguides", new Intent(ToolsActivity.this, Travelguides.class)
						   									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();						
						   				 if(ToolsGroup.toolsgroup.toolsflipper.getChildCount() > 1){
						   					 ToolsGroup.toolsgroup.toolsflipper.removeViews(1, ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
						   				 }
						   				 ToolsGroup.toolsgroup.toolsflipper.addView(view);
						   				 ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
				   					 }
				   				 }
				    );
		   
		   layout_passport = (RelativeLayout) findViewById(R.id.layout_passport);
		   layout_passport.setOnClickListener(
				   new Button.OnClickListener() {
					   
					   public void onClick(View v) {
						   // This opens outside the tab as a full activity. CameraActivity
						   // receives "type" and "title_value" instead of the "title"/"url" pair
						   // Webview reads.
						   Intent i  =  new Intent(ToolsActivity.this,
								                                  CameraActivity.class);
						   i.putExtra("type", "passport");
						   i.putExtra("title_value", "Passport");
						   startActivity(i);
					   }
				   }
		   );
		   
		   
		   /* Click Listener of Pets */
		   
		   layout_pets =  (RelativeLayout) findViewById(R.id.layout_pets);
		   layout_pets.setOnClickListener(
				   	   new View.OnClickListener() {
				   		   
				   		   public void onClick(View v) {
				   			   
				   			   	// Pets pushes two screens. After this block the flipper holds the
				   			   	// root, Pets and PetsHotels, three children in all.
				   			   	View view = ToolsGroup.toolsgroup.getLocalActivityManager()
		 						   							.startActivity("Pets", new Intent(ToolsActivity.this, Pets.class)
		 						   									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();						
		        				 if(ToolsGroup.toolsgroup.toolsflipper.getChildCount() > 1){
		        					 ToolsGroup.toolsgroup.toolsflipper.removeViews(1, ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
		        				 }
		        				 ToolsGroup.toolsgroup.toolsflipper.addView(view);
		        				 
		        				 // Each screen has its own activity id, so starting one keeps the other.
		        				 view = ToolsGroup.toolsgroup.getLocalActivityManager()
		 						   							.startActivity("PetsHotels", new Intent(ToolsActivity.this, PetsHotels.class)
		 						   									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		        				 ToolsGroup.toolsgroup.toolsflipper.addView(view);
		        				 // Index 1 is the Pets view, so Pets is shown while PetsHotels
		        				 // sits behind it as child 2.
		        				 ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(1);
				   		   }
				   	   }
		   );
		   
		   /* Click Listener of Baggage Fees */
		   
		   layout_baggage =  (RelativeLayout) findViewById(R.id.layout_baggage);
		   layout_baggage.setOnClickListener(
				   	   new View.OnClickListener() {
				   		   
				   		   public void onClick(View v) {
				   			   	// Same stacking as Restaurants, using the activity id "BaggageFees".
				   			   	View view = ToolsGroup.toolsgroup.getLocalActivityManager()
		 						   							.startActivity("BaggageFees", new Intent(ToolsActivity.this, BaggageFees.class)
		 						   									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();						
		        				 if(ToolsGroup.toolsgroup.toolsflipper.getChildCount() > 1){
		        					 ToolsGroup.toolsgroup.toolsflipper.removeViews(1, ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
		        				 }
		        				 ToolsGroup.toolsgroup.toolsflipper.addView(view);
		        				 ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
				   		   }
				   	   }
		   );
	          
    }
	
	/**
	 * showDialog calls this once per id and reuses the dialog afterwards. Any id other than
	 * DIALOG_NO_NETWORK yields null.
	 */
	@Override
	/* Method to create Alert dialog */
	    protected Dialog onCreateDialog(int id)
	    {
	    	Dialog dialog;
	    	switch(id)
	    	{
	      	 case DIALOG_NO_NETWORK:
	    		 // The dialog is built on the tools group, whose window is the one on screen.
	    		 dialog =  new AlertDialog.Builder(ToolsGroup.toolsgroup).
	    					 setIcon(R.drawable.alert_dialog_icon).
	     	  		         setTitle("No Network Available").create();
	    		 break;
	  	     default:
	    		 dialog = null;
	    	 }
	    	return dialog; 	
	     }
	
	 /*Method called to check the network availability */
	 
		  public boolean isOnline()
		  {
			   // Returns false when there is no active network at all, since getActiveNetworkInfo
			   // gives null then. A network that is still connecting counts as online, so a page
			   // may start loading and then fail.
			   ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isConnectedOrConnecting()) 
				{
						return true;
				}
				else
				return false;
				
		  }
	
}
