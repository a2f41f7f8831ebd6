/*
 * Adds one reward program row of the type passed in the type extra. The user first picks a program
 * on SelectAirlines (request 1); onActivityResult then fills in the name, keeps the code and shows
 * or hides a third field. Save needs that pick; it reads the user id for the hotel, car and agency
 * types, encrypts the password, inserts the row through DataBaseHelper, closes the database and
 * finishes. If the state is saved while another package's activity is on top, the page stores the
 * current tab, clears logged_in and finishes.
 */
package com.garvenia;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvenia.utils.Utils;
import com.garvenia.utils.WebkeysEncryption;

import java.io.IOException;
import java.util.List;

//CLASS FOR ADDING A NEW REWARD PROGRAM
public class RewardsAdd extends Activity{

	Button rewards_save;
	RelativeLayout rewardsadd_selectairline;
	RelativeLayout reward_field3_layout;
	EditText accountnumber_reward;
	EditText password_reward;
	TextView websitename;
	TextView airline_label;
	TextView title;
	TextView reward_field3_label;
	EditText reward_field3;
	Button rewards_cancel;
	String airlinename;
	String airlinecode;
	String rewardfield3;
	String rewardfield3label;
	String type;
	DataBaseHelper myDbHelper;
	String thirdfield;
	RelativeLayout layout_userid;
	String userid_text;
	EditText userid_reward;
	WebkeysEncryption encr; 
	public SharedPreferences myPrefs;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_rewards);
		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
		// type sets the labels below and whether a user id is asked for; any value other than
		// airline, hotel, car or agency leaves the labels as the layout has them.
		type=this.getIntent().getExtras().getString("type");  
		
		//APPLICATION ENCRYPTOR INITIALIZATION 
		try{
			// If getInstance throws, encr stays null; the encrypt call in the Save handler then
			// throws inside its own try, so nothing is saved.
			encr=WebkeysEncryption.getInstance();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		rewards_cancel =(Button) findViewById (R.id.rewards_cancel);
		rewards_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		
		//REWARD TYPE - AIRLINE/HOTEL/CAR/AGENCIES
		airline_label = (TextView) findViewById (R.id.airline_label);
		title =(TextView) findViewById(R.id.title);

		if(type.equals("airline")){

			airline_label.setText("Airlines");
			title.setText("Airlines"); 
		}
		else if (type.equals("hotel")){
			// The hotel, car and agency types show the user id row; the airline type leaves it as
			// the layout has it.
			layout_userid = (RelativeLayout) findViewById(R.id.layout_userid);
			layout_userid.setVisibility(View.VISIBLE);
			airline_label.setText("Hotels");
			title.setText("Hotels"); 
		}
		else if (type.equals("car")){
			layout_userid = (RelativeLayout) findViewById(R.id.layout_userid);
			layout_userid.setVisibility(View.VISIBLE);
			airline_label.setText("Cars");
			title.setText("Cars"); 
		}
		else if (type.equals("agency")){
			layout_userid = (RelativeLayout) findViewById(R.id.layout_userid);
			layout_userid.setVisibility(View.VISIBLE);
			airline_label.setText("Agencies");
			title.setText("Agencies"); 
		}

		
		rewardsadd_selectairline= (RelativeLayout) findViewById(R.id.rewardsadd_selectairline);
		accountnumber_reward =(EditText) findViewById(R.id.accountnumber_reward);
		websitename=(TextView) findViewById(R.id.websitename);
		password_reward =(EditText) findViewById(R.id.password_reward);
		reward_field3 =(EditText) findViewById(R.id.reward_field3);
		
		rewardsadd_selectairline.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(RewardsAdd.this, SelectAirlines.class);
				i.putExtra("type", type);						
				// Request code 1 is the code onActivityResult checks for.
				startActivityForResult(i,1);
			}
		});
		
		rewards_save =(Button) findViewById (R.id.rewards_save);
		
		rewards_save.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only a pick in onActivityResult fills websitename, so a blank name means no
				// program has been chosen yet; focus moves there instead of saving.
				if(Utils.isBlank(websitename.getText().toString())){
					websitename.requestFocus(View.FOCUS_RIGHT);		
				}
				else{
					
					// The user id is read only for the types that showed its row; airline rows
					// store an empty string.
					if(type.equals("hotel") || type.equals("agency") || type.equals("car")){
						userid_reward =(EditText) findViewById(R.id.userid_reward);
						userid_text = userid_reward.getText().toString();
					}
					else{
						userid_text = "";
					}
					
					//DATABASE SETUP
					myDbHelper = new DataBaseHelper(RewardsAdd.this);
					// The database is opened for each save, created first only while the
					// preferences lack database_set, and closed right after the insert.
					if (!myPrefs.contains("database_set")){
					try {
						myDbHelper.createDataBase();
					} catch (IOException ioe) {
						throw new Error("Unable to create database");
					}
					}
					try {
						myDbHelper.openDataBase();		
					}catch(SQLException sqle){
						throw sqle;     
					}
					// If encryption fails, nothing is saved and the form stays open.
					String pass ="";
					//ENCRYPTS THE PASSWORD
					try {
						pass = encr.encrypt(password_reward.getText().toString()); 
					} catch (Exception e) {
						e.printStackTrace();
						myDbHelper.closeDB();
						return;
					}
					// A blank third field is stored as an empty string.
					thirdfield= (Utils.isBlank(reward_field3.getText())?"":reward_field3.getText().toString());
					// airlinecode is the code from the most recent pick, and the password is
					// stored in its encrypted form.
					myDbHelper.insertairline_rewards(airlinecode, accountnumber_reward.getText().toString(),pass,thirdfield,userid_text);
					myDbHelper.closeDB();
					finish();
				}		
			}
		});	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 
		switch(requestCode) { 
		case (1) : { 
			if (resultCode == Activity.RESULT_OK) { 
				
				// The chosen program's name, code and third-field settings come back as extras; a
				// rewardfield3 of y means the program has a third field named by
				// rewardfield3label.
				airlinename= data.getStringExtra("airline_name");
				airlinecode = data.getStringExtra("airline_code");
				rewardfield3 = data.getStringExtra("reward_field3");
				rewardfield3label = data.getStringExtra("reward_field3_label");
				websitename.setText(airlinename);
				if(rewardfield3.equals("y")){
					//SETTING 3 FIELDS IF EXTRA FIELD PROVIDED
					reward_field3_layout=(RelativeLayout) findViewById(R.id.reward_field3_layout);
					reward_field3_label=(TextView) findViewById (R.id.reward_field3_label);
					reward_field3_layout.setVisibility(View.VISIBLE);
					reward_field3_label.setText(rewardfield3label);
				}
				else{
					//SETTING 2 FIELDS IF EXTRA FIELD NOT PROVIDED
					reward_field3_layout=(RelativeLayout) findViewById(R.id.reward_field3_layout);
					reward_field3_layout.setVisibility(View.GONE);
					// Text typed for an earlier program's third field is not saved with this one.
					reward_field3.setText("");
				}
			} 
			break; 
		} 
		} 
	} 
	
	//CHECKING IF APPS MOVES TO BACKGROUND
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);
		// getRunningTasks(1) returns the top task, and the package of its top activity shows
		// whether this app is still in front.
		ActivityManager am = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);  
		List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);     
		ComponentName componentInfo = taskInfo.get(0).topActivity; 

		// When another package is in front, the current tab of Tabviewapp is saved as
		// lastclosedtab, logged_in is set to false and this form closes, so any text entered in it
		// is lost.
		if (!componentInfo.getPackageName().equalsIgnoreCase("com.garvenia")){
			int currenttab = Tabviewapp.tabHost.getCurrentTab();
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putInt("lastclosedtab",currenttab);
			prefsEditor.putBoolean("logged_in", false);
			prefsEditor.commit();
			this.finish();
		} 
	}
}
