/*
 * Shows a tools screen with two tappable rows and a back button. Each row opens Webview with a
 * fixed title and page address, and the back button returns the tools group to its first screen.
 * Before a page opens, isOnline checks the active network, and when there is none, showDialog
 * raises the no-network alert built in onCreateDialog.
 */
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

public class Theaters extends Activity {
	
	RelativeLayout layout_moviephone;
	RelativeLayout layout_yahoomovies;
	
	
	Button back;
	/**
	 * One intent is reused by both rows; each tap overwrites its title and url extras before
	 * starting Webview.
	 */
	Intent intent;
	
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	static final int DIALOG_NO_NETWORK = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theatres);
		
		intent = new Intent().setClass(this, Webview.class);
		
		back=(Button)findViewById(R.id.back);	
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Removes every flipper child after the first, then shows child 0, so the group is
				// back at its root view.
				ToolsGroup.toolsgroup.toolsflipper.removeViews(1, ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
				ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(0);
			}
		});
		
		layout_moviephone = (RelativeLayout)findViewById(R.id.layout_moviephone);	
		layout_moviephone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if(!isOnline()){
					showDialog(DIALOG_NO_NETWORK);
				}
				else{					
					intent.putExtra("title", "Tools");
					intent.putExtra("url", "http://m.aol.com/moviefone/default/home.do");
					startActivityForResult(intent,1);
				}
			}
		});
		
		
		layout_yahoomovies = (RelativeLayout)findViewById(R.id.layout_yahoomovies);
		layout_yahoomovies.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {				
				if(!isOnline()){
					showDialog(DIALOG_NO_NETWORK);
				}
				else{
					intent.putExtra("title", "Tools");
					intent.putExtra("url", "http://m.yahoo.com/w/movies");
					startActivityForResult(intent,1);
				}
			}
		});
		
		
	}	
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    
		// Ids other than DIALOG_NO_NETWORK return null.
		Dialog dialog = null;
	    
	    switch(id) {
	    case DIALOG_NO_NETWORK:
	            // The dialog is built on the tools group, whose window is the one on screen. It has
	            // only an icon and a title.
	            dialog = new AlertDialog.Builder(ToolsGroup.toolsgroup)
	            .setIcon(R.drawable.alert_dialog_icon)
	            .setTitle("No Network Available")
	            .create();
	            break;
	    
	    }
	    
	    return dialog;
	}
	
	public boolean isOnline() {
	   ConnectivityManager cm =
	       (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	   NetworkInfo netInfo = cm.getActiveNetworkInfo();
	   // True when an active network exists and is connected or connecting; with no active
	   // network, netInfo is null and the result is false.
	   if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	       return true;
	   }
	   return false;
	}

}
