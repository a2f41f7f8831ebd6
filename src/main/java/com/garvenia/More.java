/*
 * Builds the More tab: a screen of tappable rows that open settings, rewards and tools screens,
 * bundled help pages, a store listing, a rating dialog and share choosers. One row opens a
 * four-box PIN dialog built in onCreateDialog. The PIN check keeps its attempt counter, lockout
 * flag and unlock time in the "preference" SharedPreferences, so a lockout survives restarts. A
 * correct PIN calls fetchrewards. Its background step reads the rewards rows into the shared cur
 * field and builds a plain-text list with decrypted passwords; onPostExecute then hands that list
 * to an e-mail chooser or reports that there are no accounts.
 */
package com.garvenia;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvenia.utils.Utils;
import com.garvenia.utils.WebkeysEncryption;

import java.io.IOException;

public class More extends ActivityGroup {
	
	DataBaseHelper myDbHelper;
	private static final String APP_TITLE = "Frugal Hotel Finder";
	private static final String APP_PNAME = "com.garvenia";
	/**
	 * Dialog ids passed to showDialog and removeDialog and matched in onCreateDialog's switch; the
	 * two values only need to differ.
	 */
	private static final int DIALOG_TEXT_DENIED = 1;
	private static final int DIALOG_TEXT_ENTRY = 7;
	/**
	 * Opened in onCreate, so onCreate must run before the PIN dialog or fetchrewards read it. It
	 * holds pin_value, no_attempt, acess_denied, disabledtime, logged_in and database_set.
	 */
	public SharedPreferences myPrefs;
	/**
	 * Set from no_attempt each time the entry dialog is built; the PIN watcher reads the
	 * preference directly instead of this copy.
	 */
	public Integer totalattempts_left;
	/**
	 * The four PIN boxes are reassigned on every rebuild of the entry dialog, so the watchers
	 * always act on the dialog currently shown.
	 */
	public EditText pin_edit1;
	public EditText pin_edit2;
	public EditText pin_edit3;
	public EditText pin_edit4;
	public TextView no_attempts;
	/**
	 * Concatenation of the four boxes, compared against pin_value.
	 */
	public String newPin;
	public String attempts_text;
	public String mailtext;
	/**
	 * Reused for each build of the entry dialog; a fresh builder is assigned every time.
	 */
	AlertDialog.Builder builder;	
	/**
	 * Rewards cursor filled in fetchrewards' background step and closed in its onPostExecute; it
	 * is a field so both steps can reach it.
	 */
	Cursor cur;
	RelativeLayout layout_share;
	RelativeLayout layout_rewards;
	RelativeLayout layout_traveltool;
	RelativeLayout layout_getff;
	RelativeLayout layout_tutorial;
	RelativeLayout layout_faq;
	RelativeLayout layout_about;
	RelativeLayout layout_writereview;
	RelativeLayout layout_tellafriend;
	RelativeLayout settings;
	RelativeLayout sendmail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moretab);

		// Mode 0 is private to the app; every PIN and lockout value below lives in this one file.
		myPrefs = this.getSharedPreferences("preference",0);

		settings  = (RelativeLayout)findViewById(R.id.layout_settings);
		settings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		
				Intent intent = new Intent(More.this,SettingsActivity.class);
				startActivity(intent);
			}
		});
		
		layout_rewards  = (RelativeLayout)findViewById(R.id.layout_rewards);
		layout_rewards.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		
				Intent intent = new Intent(More.this,RewardsGroup.class);
				startActivity(intent);
			}
		});
		
		layout_traveltool  = (RelativeLayout)findViewById(R.id.layout_traveltool);
		layout_traveltool.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		
				Intent intent = new Intent(More.this,ToolsGroup.class);
				startActivity(intent);
			}
		});
		
		layout_getff  = (RelativeLayout)findViewById(R.id.layout_getff);
		layout_getff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.frugalflyer"));
				startActivity(i);
			}
		});
		
		layout_tutorial  = (RelativeLayout)findViewById(R.id.layout_tutorial);
		layout_tutorial.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Webview gets a title and a bundled asset URL as extras; the FAQ and About
					// rows repeat this and differ only in the asset path.
					Intent i = new Intent().setClass(More.this, Webview.class);
					i.putExtra("title", "More");
					i.putExtra("url", "file:///android_asset/wptut1_android.html");
					startActivityForResult(i, 1);
				} catch (Exception e) {
					Log.i(toString()+"Exception", e.toString());
					e.printStackTrace();
				}
			}
		});
		
		layout_faq  = (RelativeLayout)findViewById(R.id.layout_faq);
		layout_faq.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent i = new Intent().setClass(More.this, Webview.class);
					i.putExtra("title", "More");
					i.putExtra("url", "file:///android_asset/anfaq_android.html");
					startActivityForResult(i, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		layout_about  = (RelativeLayout)findViewById(R.id.layout_about);
		layout_about.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent i = new Intent().setClass(More.this, Webview.class);
					i.putExtra("title", "More");
					i.putExtra("url", "file:///android_asset/about_webport.html");
					startActivityForResult(i, 1);
				} catch (Exception e) {
					Log.i(toString()+"Exception", e.toString());
					e.printStackTrace();
				}
			}
		});
		
		sendmail  = (RelativeLayout)findViewById(R.id.layout_emailreward);
		sendmail.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				try {
					// showDialog calls onCreateDialog only when no cached dialog exists for this
					// id. The success, lockout and Cancel paths call removeDialog, so the next tap
					// after any of them rebuilds the dialog and reruns the lockout check.
					showDialog(DIALOG_TEXT_ENTRY);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		layout_writereview  = (RelativeLayout)findViewById(R.id.layout_writereview);
		layout_writereview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					More.showRateDialog(More.this);					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		layout_tellafriend  = (RelativeLayout)findViewById(R.id.layout_tellafriend);
		layout_tellafriend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				// Writes the activity's own mailtext; the rewards task declares its own field of
				// the same name, so this share text never enters the rewards list.
				mailtext="https://www.app-site.example/mobile/app/";
				emailIntent.setType("text/plain"); 
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Checkout Frugal Hotel Finder");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailtext); 
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			}
		});
		
		// Sends the same subject and link as the tell-a-friend row, only with a different chooser
		// title.
		layout_share  = (RelativeLayout)findViewById(R.id.layout_share);
		layout_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
		        intent.setType("text/plain");
		        intent.putExtra(Intent.EXTRA_SUBJECT, "Checkout Frugal Hotel Finder");
		        intent.putExtra(Intent.EXTRA_TEXT, "https://www.app-site.example/mobile/app/");
		        Intent chooser = Intent.createChooser(intent, "Tell a friend about Frugal Hotel Finder");
		        startActivity(chooser);
			}
		});
	}	
	
	/**
	 * Static and needs only a Context, so it uses none of More's fields. The layout is built in
	 * code: a message and two buttons stacked vertically. Neither button stores anything, so the
	 * prompt keeps no state between calls.
	 */
	public static void showRateDialog(final Context mContext) {
	    final Dialog dialog = new Dialog(mContext);
	    dialog.setTitle("Rate Frugal Hotel Finder");

	    LinearLayout ll = new LinearLayout(mContext);
	    ll.setOrientation(LinearLayout.VERTICAL);

	    TextView tv = new TextView(mContext);
	    tv.setText("If you enjoy using Frugal Hotel Finder, please take a moment to rate it. Thanks for your support!");
	    // setWidth takes pixels, so the message is 480 px wide whatever the screen density.
	    tv.setWidth(480);
	    tv.setPadding(4, 0, 4, 10);
	    ll.addView(tv);  

	    Button b1 = new Button(mContext);
	    b1.setText("Rate Frugal Hotel Finder");
	    b1.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            // Starts the store listing first and dismisses afterwards; both happen on one tap.
	            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garvenia")));
	            dialog.dismiss();
	        }
	    });       
	    ll.addView(b1);

	    Button b2 = new Button(mContext);
	    b2.setText("Remind me later");
	    b2.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            dialog.dismiss();
	        }
	    });        
	    ll.addView(b2);

	    dialog.setContentView(ll);        
	    dialog.show();        
	}

	@Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        switch(id) {
        case DIALOG_TEXT_DENIED:
            dialog = new AlertDialog.Builder(this)
          .setIcon(R.drawable.alert_dialog_icon)
          .setTitle(R.string.alert_dialog_acessdenied)
          .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
            	 // Discards the cached alert so a later showDialog rebuilds it rather than reusing
            	 // this instance.
            	 removeDialog(DIALOG_TEXT_DENIED);                             
  
              }
          })
          .setOnCancelListener(new DialogInterface.OnCancelListener(){

  			@Override  			
  			public void onCancel(DialogInterface dialog) {
    				  // Toggles the soft keyboard back when the alert is cancelled, undoing the
    				  // toggle made before the alert was shown.
    				  InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);	
    				  imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);	
    				  removeDialog(DIALOG_TEXT_DENIED);
		        	
  			}})
          .create();
            break;
         case DIALOG_TEXT_ENTRY:
      	   builder = new AlertDialog.Builder(this);
      	   builder.setIcon(R.drawable.alert_dialog_icon);
           builder.setTitle(R.string.alert_dialog_text_entry);
           
           // Stays false when no flag was ever stored, which skips the expiry check below.
           boolean accessDenied = false;
          
          if(myPrefs.contains("acess_denied"))
				accessDenied = myPrefs.getBoolean("acess_denied", true);
	      // lift the lockout once the disabled period has passed
	      if(accessDenied == true ) {
	    	  java.util.Calendar today = java.util.Calendar.getInstance(new java.util.Locale("en", "US"));
	    	  long timenow = today.getTimeInMillis(); 
	    	  long disabletime = myPrefs.getLong("disabledtime", 0);
	    	  // Example: a lockout made at 14:00 stores an unlock time of 00:00 the next day. At
	    	  // 23:59 the difference is still positive and the lock holds; at midnight or later
	    	  // the counter goes back to 6 and the flag clears.
	    	  if((disabletime - timenow) <= 0){
	    		  SharedPreferences.Editor  prefsEditor = myPrefs.edit();
	    		  prefsEditor.putInt("no_attempt", 6);
	    		  prefsEditor.putBoolean("acess_denied", false);
	    		  prefsEditor.commit();
	    	  }  	  
	      }
	      
	      // Rereads the preference instead of the local flag, so a lock cleared just above is seen
	      // as cleared.
	      if(myPrefs.getBoolean("acess_denied", false)){
	    	  InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);	
			  imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);	   
	    	  showDialog(DIALOG_TEXT_DENIED);            	  
	    	  // While locked, no entry dialog is returned; the denied alert is shown in its place.
	    	  dialog = null;
            break;
	      }
	      
           LayoutInflater factory = (LayoutInflater)this.getApplicationContext()
                      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);                   
           
          final View textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);
           builder.setView(textEntryView);
           InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);	
		   imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
           						
			totalattempts_left = myPrefs.getInt("no_attempt", 6);
			// Each rebuild reads the views from the newly inflated layout, so stale references
			// from an earlier dialog are not used.
			no_attempts = (TextView)textEntryView.findViewById(R.id.no_attempts);
			pin_edit1 = (EditText)textEntryView.findViewById(R.id.password_edit1);
			pin_edit2 = (EditText)textEntryView.findViewById(R.id.password_edit2);
			pin_edit3 = (EditText)textEntryView.findViewById(R.id.password_edit3);
			pin_edit4 = (EditText)textEntryView.findViewById(R.id.password_edit4);
			// Boxes are cleared explicitly so a rebuilt dialog always starts empty.
			pin_edit1.setText("");
			pin_edit2.setText("");
			pin_edit3.setText("");
			pin_edit4.setText("");
			pin_edit1.setSelectAllOnFocus(true);
			pin_edit1.requestFocus();
			// Each box moves focus to the next as soon as it holds any non-blank text. Only the
			// fourth box's watcher checks the PIN.
			pin_edit1.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					String _pin1 = pin_edit1.getText().toString();
					if(!Utils.isBlank(_pin1)) {		
						pin_edit2.requestFocus();									
					}			
				}
			});

			pin_edit2.setSelectAllOnFocus(true);
			pin_edit2.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					String _pin2 = pin_edit2.getText().toString();
					if(!Utils.isBlank(_pin2)) {
						pin_edit3.requestFocus(KeyEvent.KEYCODE_ENTER);
					}	
				}
			});
			
			pin_edit3.setSelectAllOnFocus(true);
			pin_edit3.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					String _pin3 = pin_edit3.getText().toString();
					if(!Utils.isBlank(_pin3)){				
						pin_edit4.requestFocus(KeyEvent.KEYCODE_ENTER);
					}
					
					
				}
			});
			pin_edit4.setSelectAllOnFocus(true);
			pin_edit4.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Runs on every change to the last box, including when it is cleared. It
					// checks the boxes in order and focuses the first blank one, so the PIN is
					// compared only once all four hold text.
					String _pin1 = pin_edit1.getText().toString();
				
					if(Utils.isBlank(_pin1)) {
						pin_edit1.requestFocus(KeyEvent.KEYCODE_ENTER);	
						return;
					}
					String _pin2 = pin_edit2.getText().toString();
					if(Utils.isBlank(_pin2)) {
						pin_edit2.requestFocus(KeyEvent.KEYCODE_ENTER);	
						return;
					}
				  	
					String _pin3 = pin_edit3.getText().toString();
					
					if(Utils.isBlank(_pin3)) {
						pin_edit3.requestFocus(KeyEvent.KEYCODE_ENTER);	
						return;
					}
					
					String _pin4 = pin_edit4.getText().toString();
					
					if(Utils.isBlank(_pin4)) {
						pin_edit4.requestFocus(KeyEvent.KEYCODE_ENTER);	
						return;
					}
					// Example: boxes holding "1", "2", "3" and "4" give "1234". Nothing shown here
					// limits a box to one character, so longer entries are joined as they are.
					newPin = _pin1 + _pin2 + _pin3 + _pin4;
					
					if(Utils.isBlank(newPin)) {
						pin_edit1.setSelectAllOnFocus(true);
						pin_edit1.requestFocus(KeyEvent.KEYCODE_ENTER);			
						return;
					} 
					
					// When no PIN has ever been stored, the entry is compared against the default
					// string instead.
					String storedpin = myPrefs.getString("pin_value", "invalid");
					SharedPreferences.Editor  prefsEditor = myPrefs.edit();
					if(!newPin.equals(storedpin)){
						// Decrements the stored count, which is 6 when absent, and commits before
						// the re-read below, because that re-read depends on the new value.
						// Example: the first wrong PIN stores 5 and shows "5 chances left"; the
						// sixth stores 0 and triggers the lockout.
						prefsEditor.putInt("no_attempt", (myPrefs.getInt("no_attempt", 6) -1));
						prefsEditor.commit();	
						
						// out of attempts: lock the rewards for 10 hours
						if(myPrefs.getInt("no_attempt", 6) < 1){
							java.util.Calendar today = java.util.Calendar.getInstance(new java.util.Locale("en", "US"));
							// The unlock time is ten hours from now; the expiry check in the entry
							// case compares against it.
							today.add(java.util.Calendar.HOUR_OF_DAY, 10);
							long timedisabled = today.getTimeInMillis(); 							
	    					prefsEditor.putBoolean("acess_denied", true);
	    					prefsEditor.putLong("disabledtime", timedisabled);
    					    prefsEditor.commit();
    					    
	    					no_attempts.setVisibility(View.VISIBLE);
							no_attempts.setText("Access Denied");
	    					// The entry dialog is removed before the alert is shown, so the next
	    					// attempt rebuilds it and hits the lockout check.
	    					removeDialog(DIALOG_TEXT_ENTRY);	    					
    					    showDialog(DIALOG_TEXT_DENIED);
						}
						else{
							pin_edit1.setSelectAllOnFocus(true);
							pin_edit1.requestFocus(KeyEvent.KEYCODE_ENTER);								
							prefsEditor.commit();
							no_attempts.setVisibility(View.VISIBLE);
							no_attempts.setText("Invalid pin!\n You have " + myPrefs.getInt("no_attempt", 6) + " chances left");	
						}
					}   
					else{
					
						// A correct PIN restores the full count and clears any lock before the
						// list is built.
						prefsEditor.putBoolean("logged_in", true);
						prefsEditor.putInt("no_attempt", 6);
						prefsEditor.putBoolean("acess_denied", false);
						prefsEditor.commit();	
						InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);	
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);	
						removeDialog(DIALOG_TEXT_ENTRY);	
						// This PIN guards the e-mail of the rewards list.
						fetchrewards();
					}				
				}
			});
           
           builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
	              public void onClick(DialogInterface dialog, int whichButton) {
	            	  InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);	
	    			  imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	            	  removeDialog(DIALOG_TEXT_ENTRY);                             
	  
	              }
	          });
           dialog = builder.create();
           break;
         default:
           dialog = null;
           break;
		}
        return dialog;
	}
	
	
	
	protected void fetchrewards() {
	
		// The task's fields hold the row being formatted and the list text. They are written in
		// doInBackground and read in onPostExecute.
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {	
			int count;
			int initialcursorcount;
			String type;
			String temp = "$";
			String title;
			String username;
			String password;
			String userid;
		
			// The list starts with its title line. This field shadows the activity's mailtext, so
			// each fetch builds its text from scratch.
			String mailtext="Rewards List";

			// Passwords are stored encrypted; they are decrypted as RewardEditActivity does, and
			// one that can't be decrypted is written as null.
			String decrypt(String stored) {
				try {
					return WebkeysEncryption.getInstance().decrypt(stored);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected Boolean doInBackground(Void... arg0) {		
				// A new helper is made for each fetch and closed in onPostExecute on both the sent
				// and the empty path.
				myDbHelper = new DataBaseHelper(More.this);
				
				 // The database is created only when the database_set flag is absent; this method
				 // never sets that flag.
				 if(!myPrefs.contains("database_set")){
				
	 	         	try {
	 					myDbHelper.createDataBase();
	 					} catch (IOException ioe) {
	 					// The IOException is rethrown as an Error, which nothing here catches, so
	 					// the task stops without reaching onPostExecute.
	 					throw new Error("Unable to create database");
	 					}
				 	}
 	
	 	        	try {
				        myDbHelper.openDataBase();
				 
					}catch(SQLException sqle){
				        throw sqle;
				    }
				
					try{
				    	cur = null;		    						    	
				
						// Any exception from the query is swallowed, and cur keeps the null set
						// just before.
						cur = myDbHelper.getRewardsmail();
				
					}catch(Exception e){}
					
					initialcursorcount = cur.getCount();
					// count counts down from the row total, so the loop visits each row once,
					// starting from the first.
					count = initialcursorcount;
					cur.moveToFirst();
					
					// rows are grouped by type; a heading is written when the type changes
					while(count > 0){
						type = cur.getString(cur.getColumnIndex("type"));
						// temp starts as "$", so the first row always opens a heading. The match
						// ignores case, so "Hotel" and "hotel" rows share one group.
						if(type.equalsIgnoreCase(temp)){
							   // Airline rows list name, account number and password; every other
							   // type also adds the user ID.
							   if(type.equalsIgnoreCase("airline")){
								    mailtext = mailtext + "\n" + "Name:";
								   	title= cur.getString(cur.getColumnIndex("s_title"));
									mailtext = mailtext + title + "\n";
									username= cur.getString(cur.getColumnIndex("username"));	
									mailtext = mailtext + "Account Number:" + username +"\n";
									password= decrypt(cur.getString(cur.getColumnIndex("password")));	
									mailtext = mailtext + "Password:" +  password + "\n";
								}
								else{
									mailtext = mailtext + "\n" + "Name:";
								   	title= cur.getString(cur.getColumnIndex("s_title"));
									mailtext = mailtext + title + "\n";
									username= cur.getString(cur.getColumnIndex("username"));	
									mailtext = mailtext + "Account Number:" + username +"\n";
									password= decrypt(cur.getString(cur.getColumnIndex("password")));	
									mailtext = mailtext + "Password:" +  password + "\n";
									userid= cur.getString(cur.getColumnIndex("userid"));	
									mailtext = mailtext + "User ID:" + userid + "\n";
								}
						}
						else{
							temp = type;
							// Capitalises the first letter for the heading, for example "hotel"
							// becomes "Hotel"; this needs a non-empty type. The airline test after
							// it ignores case, so capitalising does not change which branch runs.
							type=type.substring(0, 1).toUpperCase()+ type.substring(1);
							// Example: rows of type airline, airline and hotel produce an
							// "Airline" heading with two entries, then a "Hotel" heading with one
							// entry that includes its user ID.
							mailtext = mailtext + "\n\n\n" + type +"\n---------\n"; 
							if(type.equalsIgnoreCase("airline")){
							    mailtext = mailtext + "\n" + "Name:";
							   	title= cur.getString(cur.getColumnIndex("s_title"));
								mailtext = mailtext + title + "\n";
								username= cur.getString(cur.getColumnIndex("username"));	
								mailtext = mailtext + "Account Number:" + username +"\n";
								password= decrypt(cur.getString(cur.getColumnIndex("password")));	
								mailtext = mailtext + "Password:" +  password + "\n";
							}
							else{
								mailtext = mailtext + "\n" + "Name:";
							   	title= cur.getString(cur.getColumnIndex("s_title"));
								mailtext = mailtext + title + "\n";
								username= cur.getString(cur.getColumnIndex("username"));	
								mailtext = mailtext + "Account Number:" + username +"\n";
								password= decrypt(cur.getString(cur.getColumnIndex("password")));	
								mailtext = mailtext + "Password:" +  password + "\n";
								userid= cur.getString(cur.getColumnIndex("userid"));	
								mailtext = mailtext + "User ID:" + userid + "\n";
							}
						}					
						cur.moveToNext();
						count--;
					}
					
					return true;
				}
			    @Override 
			    protected void onPostExecute(Boolean result) {

			    	 // Uses the row count captured in the background step; onPostExecute runs on
			    	 // the UI thread, so it can start activities and show dialogs.
			    	 if(initialcursorcount > 0){
							
							Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
							emailIntent.setType("text/plain"); 
							emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "FrugalFlyer Rewards List - Android");
							emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailtext); 
							// The cursor and database are closed before the chooser starts. The
							// list text is already a finished string, so closing them does not
							// change it.
							cur.close();	
							myDbHelper.closeDB();	
							
							startActivity(Intent.createChooser(emailIntent, "Send mail..."));
						}
						else{
							cur.close();
			    			myDbHelper.closeDB();
			    			// With no rows, a plain alert replaces the e-mail, and its OK button
			    			// only closes it.
			    			AlertDialog.Builder empty = new AlertDialog.Builder(More.this);
							empty.setTitle("Rewards empty");
							empty.setMessage("There is no account in rewards.");
							empty.setPositiveButton("OK", new DialogInterface.OnClickListener() {                  
							public void onClick(DialogInterface dialog, int id) { }
							});
							empty.show();
						}
			    }

		};

		// execute returns at once; the PIN dialog has already been removed when the list is built.
		task.execute();
	
	}

}
