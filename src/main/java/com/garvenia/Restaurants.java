/*
 * Offers three restaurant guide sites; each opens its mobile page in Webview when a network is up
 * and otherwise shows a no-network dialog. All three handlers reuse one Intent and overwrite its
 * "title" and "url" extras before each launch. The back button unwinds ToolsGroup's flipper to its
 * first child.
 */
package com.garvenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class Restaurants extends Activity{
	
	
	/* Button for back */
	Button back;
	
	/* Layout for Urbanspoon */
	RelativeLayout layout_urbanspoon;
	
	/* Layout for Yelp */
	RelativeLayout layout_yelp;
	
	/* Layout for Zagat */
	RelativeLayout layout_zagat;
	
	/* Intent */
	Intent intent;
	
	static final int DIALOG_NO_NETWORK = 3;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurants);
		
		// One shared Intent; each click replaces both extras, so no value from an earlier click
		// carries over.
		intent = new Intent().setClass(Restaurants.this, Webview.class);
		
		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Removes every child after index 0, then shows index 0. With three children, for
				// example, removeViews(1, 2) leaves only the first.
				ToolsGroup.toolsgroup.toolsflipper.removeViews(1, ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
				ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(0);
			}
		});
        
		layout_urbanspoon = (RelativeLayout)findViewById(R.id.layout_urbanspoon);
		layout_urbanspoon.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if(!isOnline()){
					showDialog(DIALOG_NO_NETWORK);
				}else{
					intent.putExtra("title", "Tools");
					intent.putExtra("url", "http://www.urbanspoon.com/m");
					Restaurants.this.startActivityForResult(intent, 1);
				}
				
			}
		});
		
		layout_yelp = (RelativeLayout)findViewById(R.id.layout_yelp);
		layout_yelp.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if(!isOnline()){
					showDialog(DIALOG_NO_NETWORK);
				}else{
					intent.putExtra("title", "Tools");
					intent.putExtra("url", "http://m.yelp.com/");
					Restaurants.this.startActivityForResult(intent, 1);
				}
				
			}
		});
		
		layout_zagat = (RelativeLayout)findViewById(R.id.layout_zagat);
		layout_zagat.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if(!isOnline()){
					showDialog(DIALOG_NO_NETWORK);
				}else{
					intent.putExtra("title", "Tools");
					intent.putExtra("url", "http://zagat.mobi/");
					Restaurants.this.startActivityForResult(intent, 1);
				}
				
			}
		});
		
	}
	
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {

		case DIALOG_NO_NETWORK:
			// Built on the tools group, whose window is the one on screen.
			dialog = new AlertDialog.Builder(ToolsGroup.toolsgroup)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle("No Network Available").create();
			break;

		default:
			dialog = null;
		}
		return dialog;
	}
	
	
	/**
	 * A network that is still connecting counts as online; with no active network the result is
	 * false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

}
