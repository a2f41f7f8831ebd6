package com.garvenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Travel guide links, shown as a stacked sub-screen in the Tools tab's flipper.
 */
public class Travelguides extends Activity {
	
	RelativeLayout layout_lonelyplanet;
	RelativeLayout layout_roughguides;
	RelativeLayout layout_frommers;
	TextView lonelyplanet;
	TextView title;
	Intent intent;
	 static final int DIALOG_NO_NETWORK = 3;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //setting content view for the Travel Guides section
        setContentView(R.layout.travelguides);
        //intent to call Webview class to show the webpages
        intent = new Intent().setClass(this, Webview.class);
        title = (TextView) findViewById(R.id.title);
        title.setText("Travel Guides");
        
        /* Click listener of Lonely Planet */
        
        layout_lonelyplanet = (RelativeLayout) findViewById(R.id.layout_lonelyplanet);
        lonelyplanet = (TextView) findViewById(R.id.lonelyplanet);
        layout_lonelyplanet.setOnClickListener(
        		 new View.OnClickListener() {
        			 public void onClick(View v) {
        				 
        				/* If network connection  not available then show dialog no connection available */
	       				if(!isOnline())
	       			       showDialog(DIALOG_NO_NETWORK);
	       				
	       				/* If network connection  is available then redirect to the webpage */
	       				else
	       				{
        				 // Kept as "Tools" so Webview's back button names the tab, not this
        				 // screen.
        				 intent.putExtra("title", "Tools");
        		         intent.putExtra("url", "http://m.lonelyplanet.com/");
                         startActivityForResult(intent, 1);
	       				}
        			 }
        		 }
        );
        
        /* Click Listener of Rough Guides */
               
        layout_roughguides = (RelativeLayout) findViewById(R.id.layout_roughguides);
        layout_roughguides.setOnClickListener(
             		 new View.OnClickListener() {
             			 public void onClick(View v) {
             				 
             				/* If network connection  not available then show dialog no connection available */
    	       				if(!isOnline())
    	       			       showDialog(DIALOG_NO_NETWORK);
    	       				
    	       				/* If network connection  is available then redirect to the webpage */
    	       				else
    	       				{
             				 intent.putExtra("title", "Tools");
             		         intent.putExtra("url", "http://iphone.roughguides.com/");
                             startActivityForResult(intent, 1);
    	       				}
             			 }
             		 }
        );
       
        /* Click Listener of Frommers */
        
        layout_frommers = (RelativeLayout) findViewById(R.id.layout_frommers);
        layout_frommers.setOnClickListener(
         		 new View.OnClickListener() {
         			 public void onClick(View v) {
         				 
         				/* If network connection  not available then show dialog no connection available */
	       				if(!isOnline())
	       			       showDialog(DIALOG_NO_NETWORK);
	       				
	       				/* If network connection  is available then redirect to the webpage */
	       				else
	       				{
         				 intent.putExtra("title", "Tools");
       		             intent.putExtra("url", "http://www.frommers.com/");
                         startActivityForResult(intent, 1);
	       				}
         			 }
         		 }
        );
        
    }
	
	/**
	 * Back clears every stacked view above the root and returns to ToolsActivity. With only the
	 * root present, back is still consumed (ans stays true) and nothing happens. Other keys go to
	 * the default handling.
	 */
	@Override      	
	    public boolean onKeyDown(int key_code, KeyEvent event)
	    {
	        boolean ans = true;
	        switch(key_code)
	        {
	            case KeyEvent.KEYCODE_BACK:
	            {
	            	if(ToolsGroup.toolsgroup.toolsflipper.getChildCount() > 1){
	            		// With 3 children this is removeViews(1, 2), leaving only the root.
	            		ToolsGroup.toolsgroup.toolsflipper.removeViews(1, ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
		        		ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(0);
	            	}	
	            }
	            break;
	            default:
	                ans = super.onKeyDown(key_code, event);
	            break;
	        }
	        return ans;
	    }
	
	@Override
	    protected Dialog onCreateDialog(int id)
	    {
	    	Dialog dialog;
	    	switch(id)
	    	{
	      	 case DIALOG_NO_NETWORK:
	    		 // The dialog uses the tools group, whose window is the one on screen, as its
	    		 // context. The result is cached per id by showDialog.
	    		 dialog =  new AlertDialog.Builder(ToolsGroup.toolsgroup).
	    					 setIcon(R.drawable.alert_dialog_icon).
	     	  		         setTitle("No Network Available").create();
	    		 break;
	  	     default:
	    		 dialog = null;
	    	 }
	    	return dialog; 	
	     }
	
	/**
	 * False when there is no active network. A connecting network counts as online.
	 */
	public boolean isOnline()
	  {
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
