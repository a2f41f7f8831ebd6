/*
 * Guards a set of rewards screens behind a PIN typed into four boxes of a dialog, with a lockout
 * after repeated wrong entries. Each resume reads the private "preference" store: it lifts a
 * lockout whose end time has passed, then shows the PIN dialog or the access-denied dialog, or,
 * when already logged in, starts four child activities and stacks their windows in a ViewFlipper.
 * A correct PIN sets the logged_in flag and builds the same flipper. A pause saves the shown
 * flipper page and clears logged_in when another package's activity is on top. The static
 * rewardsgroup reference, set on each resume, is the context the dialogs and text watchers use.
 */
package com.garvenia;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garvenia.utils.Utils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The login flag, attempt count, lockout end time and tab index live in shared preferences rather
 * than in fields, so they outlast this instance and each resume rebuilds its screen from them.
 */
public class RewardsGroup extends ActivityGroup {

	/**
	 * Set to the current instance at the start of onResume; the dialog builders, text watchers and
	 * onPause reach the context and the flipper through it, so it must be set before either dialog
	 * is shown.
	 */
	public static RewardsGroup rewardsgroup;
    /**
     * Pages are added in the order home, hotels, cars, agencies, so indexes 0 to 3 name those
     * tabs; stays null until a login succeeds or a resume finds the user already logged in.
     */
    public ViewFlipper rewardsflipper;
    public SharedPreferences myPrefs;
    /**
     * Ids handed to showDialog and removeDialog and matched in onCreateDialog.
     */
    private final static int DIALOG_TEXT_DENIED=1;
    private final static int DIALOG_TEXT_ENTRY=7;
    
    /**
     * Message line inside the PIN dialog, used for the chances-left text and the denial text.
     */
    public TextView no_attempts;
    /**
     * Looked up again each time the entry dialog is rebuilt, so they always point at the boxes of
     * the dialog on screen.
     */
    public EditText pin_edit1,pin_edit2,pin_edit3,pin_edit4;    
    public EditText password_edit;
    /**
     * The four box texts joined in order, which is what gets compared with the stored PIN.
     */
    public String newPin;
    /**
     * Attempt count read when the dialog is shown; the checks below read the preference directly
     * instead.
     */
    public Integer totalattempts_left;
    /**
     * Filled by onCreateDialog; onResume searches it for the boxes right after showDialog, which
     * relies on the dialog being built by then.
     */
    public View textEntryView;
    public String attempts_text;
    
    /**
     * Flipper page shown at the last pause, or 0 when no flipper existed.
     */
    public static int currenttab = 0;
    
    protected void onPause() { 
    	currenttab = 0;
    	try
    	{
        // Throws when no flipper has been built yet, as while the PIN dialog is still up; the
        // empty catch then leaves the index at 0, so the home page is saved.
        currenttab = rewardsgroup.rewardsflipper.getDisplayedChild();
    	}
    	catch(Exception e)
    	{}
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        // Saved so the next resume can reopen the same page after rebuilding the flipper.
        prefsEditor.putInt("currentrewardstab", currenttab);

        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        // Only the single top task is requested; where the platform lists other apps' tasks, its
        // top activity tells whether the user left the app. Where it lists only the app's own,
        // TabviewApplication drops the login once the app's last activity stops.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        // With a limit of 1, the first entry is the task in front.
        ComponentName componentInfo = taskInfo.get(0).topActivity;

        // Leaving the app drops the login
        if(!(componentInfo.getPackageName()).equalsIgnoreCase("com.garvenia"))
        {
                prefsEditor.putBoolean("logged_in", false);
                prefsEditor.commit(); 
        }
        // Commits the tab index on every pause, whether or not the login flag was changed.
        prefsEditor.commit();
        super.onPause();
    }
    
    /**
     * Runs when showDialog is called for an id with no built dialog, so every removeDialog forces
     * a fresh build with new views; any other id yields null.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog=null;

        switch(id) {
        case DIALOG_TEXT_DENIED:

            // Built on the saved group instance, which onResume has set before any showDialog.
            dialog=new AlertDialog.Builder(rewardsgroup)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle(R.string.alert_dialog_acessdenied)
                .setNegativeButton(R.string.alert_dialog_cancel, 
                                   new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                            	// Cancelling toggles back the keyboard forced up in onResume.
                            	dialog.cancel();
                            	// Removing rather than only dismissing makes the next showDialog
                            	// build the dialog again.
                            	removeDialog(DIALOG_TEXT_DENIED);
                               
                            }
                        })
                .setOnCancelListener(
                		new DialogInterface.OnCancelListener() {
                    // Cancelling, by the back key or the Cancel button, toggles the keyboard.
                    public void onCancel(DialogInterface dialog)
                    {
                    	
                    	// Toggling here hides the keyboard that onResume forced up before showing
                    	// this dialog.
                    	InputMethodManager manager = (InputMethodManager) rewardsgroup.getBaseContext()
                	    .getSystemService(Service.INPUT_METHOD_SERVICE);
                        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    	
                        removeDialog(DIALOG_TEXT_DENIED);
                    }
                })
                .create();
            break;

        case DIALOG_TEXT_ENTRY:

            // Kept in a field because onResume finds the PIN boxes and message line inside this
            // view straight after showDialog returns.
            textEntryView = LayoutInflater.from(rewardsgroup).inflate(R.layout.alert_dialog_text_entry, null);
            
            dialog =new AlertDialog.Builder(rewardsgroup)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle(R.string.alert_dialog_text_entry)
                .setView(textEntryView)
                .setNegativeButton(R.string.alert_dialog_cancel, 
                                   new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            	
                            	InputMethodManager manager = (InputMethodManager) rewardsgroup.getBaseContext()
                        	    .getSystemService(Service.INPUT_METHOD_SERVICE);
                                manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);                            	
                                // Dropping the dialog also drops any half-typed PIN; the password
                                // layout stays behind until the next resume shows the dialog
                                // again.
                                removeDialog(DIALOG_TEXT_ENTRY);
                            }
                        })
            
                .create();
            break;
        }
        return dialog;
    }
    
    /** Called when the activity is first created. */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        // All screen setup happens in onResume so it reruns each time the group comes back to the
        // front.
        super.onCreate(savedInstanceState);
    }

    /**
     * Swaps the group's whole content, flipper or password layout, for the given view.
     */
    public void replaceView(View v) {
      setContentView(v);
    }

    @Override
	protected void onResume() {
        super.onResume();
        rewardsgroup = this;
        // Same store and key names that onPause and the PIN checks write to.
        myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
        
        // Lift the lockout once its time has passed
        if(myPrefs.contains("acess_denied"))
        {
        	setContentView(R.layout.password);
	    	// The key is known to exist here, so the default has no effect.
	    	if(myPrefs.getBoolean("acess_denied", true))
	    	{
	    		Calendar today = Calendar.getInstance(new Locale("en", "US"));
	    		long timenow = today.getTimeInMillis();
	    		long disabletime = myPrefs.getLong("disabledtime",0);
	    		// Lockout ends once now reaches the stored time: locked at 08:00 gives an end of
	    		// 18:00, so a resume at 17:59 keeps the denial and one at 18:00 or later lifts it.
	    		if(disabletime - timenow <= 0)
	    		{
	    			SharedPreferences.Editor prefsEditor = myPrefs.edit();
	    			// Restores the full six attempts along with lifting the lockout, so the next
	    			// cycle starts fresh.
	    			prefsEditor.putInt("no_attempt", 6);
	    			prefsEditor.putBoolean("acess_denied", false);
	    			prefsEditor.commit();
	    		}
	    	}
        }
        
        
        if(!myPrefs.getBoolean("logged_in", false))
        {
        	// Password layout sits behind the dialog so no rewards page shows while logged out.
        	setContentView(R.layout.password);
        	
        	if(!myPrefs.getBoolean("acess_denied",false))
        	{
        		 InputMethodManager manager = (InputMethodManager) rewardsgroup.getBaseContext()
            	    .getSystemService(Service.INPUT_METHOD_SERVICE);
                 // Keyboard is forced up for the PIN boxes; every path that closes this dialog
                 // toggles it again.
                 manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                 
                  // A dialog left up from before the app was left is removed, so that it and its
                  // boxes are built anew and get their watchers once.
                  removeDialog(DIALOG_TEXT_ENTRY);
                  showDialog(DIALOG_TEXT_ENTRY);
                  // Six is the default when no attempt has been recorded yet.
                  totalattempts_left = myPrefs.getInt("no_attempt",6);
                  no_attempts = (TextView) textEntryView.findViewById(R.id.no_attempts);
                  
                  pin_edit1 = (EditText)textEntryView.findViewById(R.id.password_edit1);
                  pin_edit2 = (EditText)textEntryView.findViewById(R.id.password_edit2);
                  pin_edit3 = (EditText)textEntryView.findViewById(R.id.password_edit3);
                  pin_edit4 = (EditText)textEntryView.findViewById(R.id.password_edit4);
                  
                  // Cleared before the watchers are attached, so these resets trigger none of
                  // them.
                  pin_edit1.setText("");
                  pin_edit2.setText("");
                  pin_edit3.setText("");
                  pin_edit4.setText("");                  
                  
                  pin_edit1.setSelectAllOnFocus(true);
                  pin_edit1.requestFocus();
                  // Each of the first three watchers only moves focus forward once its box is
                  // non-blank, giving an auto-advance through the boxes.
                  pin_edit1.addTextChangedListener(new TextWatcher() {

                      public void afterTextChanged(Editable s) {
                      	
	           		 		String _pin1 = pin_edit1.getText().toString();
							if (!(Utils.isBlank(_pin1))){
								pin_edit2.requestFocus();
							}
                      }

                      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                      }

                      public void onTextChanged(CharSequence s, int start, int before, int count) {
                      }

                  });
            
                  pin_edit2.setSelectAllOnFocus(true);
                  pin_edit2.addTextChangedListener(new TextWatcher() {

                      public void afterTextChanged(Editable s) {
                      	
                      	String _pin2 = pin_edit2.getText().toString();
						if (!(Utils.isBlank(_pin2))){
						  
							pin_edit3.requestFocus(KeyEvent.KEYCODE_ENTER);

						}

                      }

                      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                      }

                      public void onTextChanged(CharSequence s, int start, int before, int count) {
                      }

                  });              
               
                  pin_edit3.setSelectAllOnFocus(true);
                  pin_edit3.addTextChangedListener(new TextWatcher() {

                      public void afterTextChanged(Editable s) {
                      	
                      	String _pin3 = pin_edit3.getText().toString();
						if (!(Utils.isBlank(_pin3))){
							pin_edit4.requestFocus(KeyEvent.KEYCODE_ENTER);

                        }
                      	
                      }

                      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                      }

                      public void onTextChanged(CharSequence s, int start, int before, int count) {
                      }

                  });              
                  
                  pin_edit4.setSelectAllOnFocus(true);
                  // Only changes to the last box trigger the PIN check, so typing there after
                  // filling the others submits the PIN.
                  pin_edit4.addTextChangedListener(new TextWatcher() {

                      public void afterTextChanged(Editable s) {
                      	
                      	// Walks the boxes in order and sends focus to the first blank one; only
                      	// when all four hold text does the check go on.
                      	String _pin1 = pin_edit1.getText().toString();
 	      				if (Utils.isBlank(_pin1)){
 	      					pin_edit1.requestFocus(KeyEvent.KEYCODE_ENTER);
 						}
 	      				else{
 	      				
		                  	String _pin2 = pin_edit2.getText().toString();
		
			     				if (Utils.isBlank(_pin2)){
			     					pin_edit2.requestFocus(KeyEvent.KEYCODE_ENTER);
								}
			     				else{
			     					
			     					String _pin3 = pin_edit3.getText().toString();
			    					
			     					if (Utils.isBlank(_pin3)){
			     						pin_edit3.requestFocus(KeyEvent.KEYCODE_ENTER);
									}
			     					else{
			     						
			     						String _pin4 = pin_edit4.getText().toString();
										
			     					    if (Utils.isBlank(_pin4)){
			     					    	pin_edit4.requestFocus(KeyEvent.KEYCODE_ENTER);
										}
			     					    else{

			     							newPin = _pin1+_pin2+_pin3+_pin4;
			     							
			     							if (Utils.isBlank(newPin)){
			     								pin_edit1.setSelectAllOnFocus(true);
			                                    pin_edit1.requestFocus(KeyEvent.KEYCODE_ENTER);
			     							}
			     							else{
											
				     							// With no PIN stored, the string "invalid" is
				     							// compared instead.
				     							String storedpin = myPrefs.getString("pin_value", "invalid");
				
				                                  SharedPreferences.Editor prefsEditor = myPrefs.edit();
				                                  
				                                  if(!newPin.equals(storedpin))
				                                  {				                                     
				                                      // The value is read before the commit, so a count of
				                                      // 6 becomes 5 after the first wrong PIN and 0 after
				                                      // the sixth.
				                                      prefsEditor.putInt("no_attempt", myPrefs.getInt("no_attempt", 6)-1);
				                                      prefsEditor.commit();
				
				                                      // Reads back the committed count; a count of 0 is
				                                      // below 1 and starts the lockout, while 1 to 5 only
				                                      // shows a warning.
				                                      if(myPrefs.getInt("no_attempt",6) < 1)
				                                      {
			                                                
					                                      	// Lock PIN entry for the next 10 hours
					                                      	Calendar today = Calendar.getInstance(new Locale("en", "US"));
					                                      	// Adding 10 hours to the current time: a lockout at
					                                      	// 08:00 stores an end time of 18:00, which onResume
					                                      	// later compares with its own clock.
					                                      	today.add(Calendar.HOUR_OF_DAY, 10);
					                                      	long timedisabled = today.getTimeInMillis();
				                                       			                                      	
				                                      	  prefsEditor.putBoolean("acess_denied", true);
				                                      	  prefsEditor.putLong("disabledtime",timedisabled);
				                                      	  prefsEditor.commit();

				                                      	  no_attempts.setVisibility(View.VISIBLE);
			                                              no_attempts.setText("Access Denied");
			                                              
			                                              // Entry dialog is removed before the denial is shown
			                                              // so that the next allowed resume builds fresh
			                                              // boxes.
			                                              removeDialog(DIALOG_TEXT_ENTRY);
				                                          showDialog(DIALOG_TEXT_DENIED);

				                                      }
				                                      else
				                                      {
	 	      				     							pin_edit1.setSelectAllOnFocus(true);
				                                            pin_edit1.requestFocus(KeyEvent.KEYCODE_ENTER);
				                                      	  	prefsEditor.commit();
			                                                no_attempts.setVisibility(View.VISIBLE);
			                                                // Shows the count just committed, for example "5
			                                                // chances left" after the first miss.
			                                                no_attempts.setText("Invalid pin!\n You have "+myPrefs.getInt("no_attempt", 6)+" chances left");
				                                      }
				                                          
				                                  } 
				                                  else
				                                  {
				                                	  // Success resets the counters and sets the flag that
				                                	  // onPause clears again when the user leaves the app.
				                                	  prefsEditor.putBoolean("logged_in", true);
				                                	  prefsEditor.putInt("no_attempt", 6);
				                                	  prefsEditor.putBoolean("acess_denied", false);
				                                	  prefsEditor.commit();
				                            		   
		                                        	  // Each child activity is started under a fixed id in
		                                        	  // the local activity manager, and its window's decor
		                                        	  // view becomes one flipper page.
		                                        	  View view = getLocalActivityManager().startActivity("RewardHomeActivity",
		                    		        		    new Intent(rewardsgroup, RewardHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
		                    		        		    .getDecorView();
		                    		        	   
		                    		        	  rewardsflipper = new ViewFlipper(rewardsgroup);
		                    		        	  rewardsflipper.addView(view);  
		                    		        	  
		                    		        	  
		                    		        	  View hotelview = getLocalActivityManager().startActivity("RewardsHotelsActivity",
		              		        		    		    new Intent(rewardsgroup, RewardsHotelsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
		              		        		    		    .getDecorView();
		                    		        	   
		                    		        	  rewardsflipper.addView(hotelview);        		        		    
		                    		        	  
		                    		        	  View carview = getLocalActivityManager().startActivity("RewardsCarsActivity",
		                	        		    		    new Intent(rewardsgroup, RewardsCarsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
		                	        		    		    .getDecorView();
		                    		        	   
		                    		        	  rewardsflipper.addView(carview);  
		                    		        	  
		                    		        	  
		                    		        	  View agencyview = getLocalActivityManager().startActivity("RewardsAgenciesActivity",
		                		        		  new Intent(rewardsgroup, RewardsAgenciesActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
		                		        		  .getDecorView();
		                    		        	   
		                    		        	  rewardsflipper.addView(agencyview);
		                    		        	  
		                    		        	  
		                    		        	  // Reopens the page saved by the last onPause; the
		                    		        	  // saved index is always one the flipper returned, so
		                    		        	  // it lies within 0 to 3.
		                    		        	  if(myPrefs.contains("currentrewardstab"))
		                    		        	  {
		                    		        		  // This local copy shadows the static field of the
		                    		        		  // same name, which keeps the value onPause stored.
		                    		        		  int currenttab = myPrefs.getInt("currentrewardstab", 0);
		                    		        		  rewardsgroup.rewardsflipper.setDisplayedChild(currenttab);
		                    		        	  }
		                    		        	  setContentView(rewardsflipper); 
		                    		        	  
		                    		        	  // Dialog is removed only after the flipper becomes
		                    		        	  // the content, so the rewards screen is what shows
		                    		        	  // behind it.
		                    		        	  removeDialog(DIALOG_TEXT_ENTRY);
		                    		        	  
		                    		        	  InputMethodManager manager = (InputMethodManager) rewardsgroup.getBaseContext()
		              		        	    	    .getSystemService(Service.INPUT_METHOD_SERVICE);
		                    		              // Toggles away the keyboard forced up when the
		                    		              // dialog was shown.
		                    		              manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);    
					    		              
				                                  } 
	 	      				     							
			     					    		}
			     					    		
			     						}
			     						
			     					}
								
			     				}
			     					
 	      				}
		     		      
                      }

                      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                      }

                      public void onTextChanged(CharSequence s, int start, int before, int count) {
                      }

                  });       
 	      	   
            
        	}
        	else
        	{
      		    // Lockout still running: the keyboard is toggled and the denial dialog shown, and
      		    // its cancel toggles the keyboard back.
      		    InputMethodManager manager = (InputMethodManager) rewardsgroup.getBaseContext()
          	    .getSystemService(Service.INPUT_METHOD_SERVICE);
              manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
              
        		showDialog(DIALOG_TEXT_DENIED);
        	}     	
        }
        else
        {
	        // Already logged in, so the same four-page flipper is built directly, with this
	        // instance as the context.
	        View view = getLocalActivityManager().startActivity("RewardHomeActivity",
		    new Intent(this, RewardHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
		    .getDecorView();
		   
		  rewardsflipper = new ViewFlipper(this);
		  rewardsflipper.addView(view);  
		  
		  
		  View hotelview = getLocalActivityManager().startActivity("RewardsHotelsActivity",
	    		    new Intent(this, RewardsHotelsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
	    		    .getDecorView();
		   
		  rewardsflipper.addView(hotelview);        		        		    
		  
		  View carview = getLocalActivityManager().startActivity("RewardsCarsActivity",
		    		    new Intent(this, RewardsCarsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
		    		    .getDecorView();
		   
		  rewardsflipper.addView(carview);
		  
		  
		  View agencyview = getLocalActivityManager().startActivity("RewardsAgenciesActivity",
		  new Intent(this, RewardsAgenciesActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
		  .getDecorView();
		   
		  rewardsflipper.addView(agencyview);  
		  
		  if(myPrefs.contains("currentrewardstab"))
		  {
			  int currenttab = myPrefs.getInt("currentrewardstab", 0);
			  // Same restore as after a PIN login; the flipper was just assigned to this instance,
			  // which rewardsgroup also points at.
			  rewardsgroup.rewardsflipper.setDisplayedChild(currenttab);
		  }

		  setContentView(rewardsflipper); 
          
        }
        
    }



}
