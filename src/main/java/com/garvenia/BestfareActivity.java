/*
 * Builds a preferences screen that loads airlines, hotels, agencies and car rentals from the local
 * database into twelve spinners (two per category) and keeps the user's picks in the "preference"
 * SharedPreferences file. onCreate wires the views, restores the toggle and radio state from
 * "bestfareselection", and starts an AsyncTask. Its doInBackground opens the database, reads six
 * cursors, and turns each into a title list, a parallel code list and the saved favourite
 * positions. Its onPostExecute runs on the UI thread: it installs the adapters, applies the
 * positions, attaches listeners that write each new pick back to preferences, and closes the
 * cursors and database.
 */
package com.garvenia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Activity state is shared between onCreate, the click listeners and the background task, so every
 * field below may be written off the UI thread and read on it later.
 */
public class BestfareActivity extends Activity {

	
	/**
	 * Handle to the "preference" file; the toggle, the radio listener, the loader and all twelve
	 * spinner listeners read and write through it.
	 */
	public SharedPreferences myPrefs;
    /**
     * Filled in doInBackground and closed one by one in onPostExecute once their rows have been
     * copied into lists.
     */
    Cursor airlinecursor,hotelcursor,airlineagencycursor,caragencycursor,hotelagencycursor,carscursor;
	Spinner airline1,airline2,hotels1,hotels2,airlineagency1,airlineagency2;
	Spinner hotelagency1,hotelagency2,caragency1,caragency2,car1,car2;
	/**
	 * selection mirrors the stored "bestfareselection": 0 when the toggle is off, 1 for the top-1
	 * radio button, 2 for the other one. The *pos fields are spinner indexes found while loading;
	 * any not set there stay at the int default 0, which is the "Select ..." placeholder.
	 */
	int selection=0,favouriteairline1pos,favouriteairline2pos,favouritehotel1pos=0,favouritehotel2pos=0,favouriteairlineagency1pos,favouriteairlineagency2pos,favouritehotelagency1pos,favouritehotelagency2pos;
	int favouritecarrental1pos,favouritecarrental2pos=0,favouritecaragency1pos,favouritecaragency2pos;   
	String favourite_airline;
    ToggleButton bestfaretoggle;
    DataBaseHelper myDbHelper;
    RelativeLayout prechk;
    RadioButton prechk1,prechk2; 
	/**
	 * All views must be looked up before the saved state is applied, because restoring it toggles
	 * and checks them directly.
	 */
	protected void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.bestfaretab);
		prechk = (RelativeLayout) findViewById(R.id.prechk_layout);
		prechk1 = (RadioButton) findViewById(R.id.radio_prechk1);
		prechk2 = (RadioButton) findViewById(R.id.radio_prechk2);
		bestfaretoggle = (ToggleButton) findViewById(R.id.bestfaretoggle);
		airline1=(Spinner)findViewById(R.id.spinner_airline1);
		airline2=(Spinner)findViewById(R.id.spinner_airline2);
		hotels1=(Spinner)findViewById(R.id.spinner_hotel1);
		hotels2=(Spinner)findViewById(R.id.spinner_hotel2);
		airlineagency1=(Spinner)findViewById(R.id.spinner_airlineagency1);
		airlineagency2=(Spinner)findViewById(R.id.spinner_airlineagency2);
		hotelagency1=(Spinner)findViewById(R.id.spinner_hotelagency1);
		hotelagency2=(Spinner)findViewById(R.id.spinner_hotelagency2);
		caragency1=(Spinner)findViewById(R.id.spinner_caragency1);
		caragency2=(Spinner)findViewById(R.id.spinner_caragency2);
		car1=(Spinner)findViewById(R.id.spinner_car1);
		car2=(Spinner)findViewById(R.id.spinner_car2);
		   
			// Same file name and mode as onPostExecute, so both see the same stored values.
			myPrefs = this.getSharedPreferences("preference", MODE_PRIVATE);
			
			// With no stored choice the toggle and radio buttons keep whatever state the layout
			// gives them.
			if (myPrefs.contains("bestfareselection")) {
				selection = myPrefs.getInt("bestfareselection", 0);
		        
	            // Only a nonzero choice on an unchecked toggle is restored; toggle() then flips it
	            // to checked. For example, a stored 2 shows the precheck layout with the second
	            // radio button checked and the first cleared.
	            if(selection!=0 && bestfaretoggle.isChecked()==false) {
	            	bestfaretoggle.toggle();
	            	if(selection==1) {
	            	   prechk.setVisibility(View.VISIBLE);
	            	   prechk2.setChecked(false);
	            	   prechk1.setChecked(true);
	            	}
	            	else {
	            		prechk.setVisibility(View.VISIBLE);
	            		prechk2.setChecked(true);
	            		prechk1.setChecked(false);
	            	}
	            	  
	            }
		        
		        
			
			}
			// Both radio buttons share one listener, which tells them apart by their label text.
			RadioButton radio_prechk1 = (RadioButton)findViewById(R.id.radio_prechk1);
            RadioButton radio_prechk2 = (RadioButton)findViewById(R.id.radio_prechk2);
			
			radio_prechk1.setOnClickListener(radio_listener);
            radio_prechk2.setOnClickListener(radio_listener); 
            
			// Turning the toggle on always stores 1 and shows the precheck options; turning it off
			// stores 0 and hides them, so a later restart skips the restore block.
			bestfaretoggle.setOnClickListener(new View.OnClickListener() {
	               
	               public void onClick(View v) { 
	                    if (bestfaretoggle.isChecked()) {
	                        selection=1;
	                	
	      		          try {
		                	   
		                	   SharedPreferences.Editor prefsEditor = myPrefs.edit();
		                	   prefsEditor.putInt("bestfareselection",selection);
		                	   // commit() writes synchronously on the UI thread; any exception is
		                	   // only printed and the visibility change below still happens.
		                	   prefsEditor.commit();
		                	   
		                   } catch (Exception e) {
		                	   e.printStackTrace();
		                   }
	                     prechk.setVisibility(View.VISIBLE);	
	                    } else {
	                    	selection=0;
	              	      try {
		                	   
		                	   SharedPreferences.Editor prefsEditor = myPrefs.edit();
		                	   prefsEditor.putInt("bestfareselection",selection);
		                	   
		                	   prefsEditor.commit();
		                	   
		                   } catch (Exception e) {
		                	   e.printStackTrace();
		                   }
	                     // GONE removes the radio group from layout entirely rather than leaving
	                     // blank space.
	                     prechk.setVisibility(View.GONE);	
	                    }
	               }
	            });
			
			
			// Database work runs in doInBackground and view work in onPostExecute. The adapters
			// and code lists are fields of this anonymous task so both methods can reach them, and
			// the code lists are final so the spinner listeners can index them after loading.
			new AsyncTask<String, Void, String>() {
				ArrayAdapter <String> airlines,hotels,airlineagency,hotelagency,caragency,cars;
				final ArrayList<String> airlineCodeList = new ArrayList<String>();
				final ArrayList<String> hotelCodeList = new ArrayList<String>();
				final ArrayList<String> airlineagencyCodeList = new ArrayList<String>();
				final ArrayList<String> hotelagencyCodeList = new ArrayList<String>();
				final ArrayList<String> caragencyCodeList = new ArrayList<String>();
				final ArrayList<String> carsCodeList = new ArrayList<String>();
			@Override
			protected String doInBackground(String... args) {
				// The helper is created here, off the UI thread, and closed at the end of
				// onPostExecute.
				myDbHelper = new DataBaseHelper(BestfareActivity.this);
				 // The copy step runs only while "database_set" is absent from preferences. An
				 // IOException there is rethrown as an Error, which ends the task instead of
				 // loading from a missing database.
				 if (!(myPrefs.contains("database_set"))) {
				 try {
					    myDbHelper.createDataBase();
				 } catch (IOException ioe) { 
			           	throw new Error("Unable to create database"); }
			    }
			    // An SQLException from opening is rethrown unchanged, so the lookups below never
			    // run on an unopened database.
			    try {
			    	myDbHelper.openDataBase();
			    }
			    catch(SQLException sqle){
			       throw sqle;
			    }

			 // Each query takes a pair of arguments; the airline, hotel and car spinners use
			 // matching pairs, while the three agency spinners share "agency" with a different
			 // second value.
			 airlinecursor=myDbHelper.getagencylist_rewards("airline","airline");
			 hotelcursor=myDbHelper.getagencylist_rewards("hotel","hotel");
			 airlineagencycursor=myDbHelper.getagencylist_rewards("agency","airline");
			 hotelagencycursor=myDbHelper.getagencylist_rewards("agency","hotel");
			 caragencycursor=myDbHelper.getagencylist_rewards("agency","car");
			 carscursor=myDbHelper.getagencylist_rewards("car","car");
			 
			// i starts at 1 because index 0 of every title list is the "Select ..." placeholder,
			// so a row's counter equals its spinner position.
			int i=1; 
			ArrayList <String> airlineList = new ArrayList<String>();
			airlineList.add("Select airline");
			// Code "0" pairs with the placeholder so code list and title list stay index-aligned;
			// choosing the placeholder stores "0".
			airlineCodeList.add("0");
				airlinecursor.moveToFirst();
				while(!(airlinecursor.isAfterLast()))
			  {
					// The comparison ignores case, and when several rows match a saved code the
					// last one wins because later rows overwrite the position. With rows A, B, C
					// and a saved code equal to B's, the position becomes 2: placeholder, A, B.
					if(airlinecursor.getString(airlinecursor.getColumnIndex("s_code")).equalsIgnoreCase(myPrefs.getString("favouriteairline1", ""))) { 
						favouriteairline1pos=i;
						
					}
					
					if(airlinecursor.getString(airlinecursor.getColumnIndex("s_code")).equalsIgnoreCase(myPrefs.getString("favouriteairline2", ""))) {
					    
					  favouriteairline2pos=i;   	    
			          }
					// Title and code are appended together on every pass, keeping both lists the
					// same length.
					airlineList.add(airlinecursor.getString(airlinecursor.getColumnIndex("s_title")));
			        airlineCodeList.add(airlinecursor.getString(airlinecursor.getColumnIndex("s_code")));
					airlinecursor.moveToNext();
					i++;
					  
				}
					// Spinner layouts from the platform; the adapter is handed to the views only
					// in onPostExecute.
					airlines = new ArrayAdapter <String>(BestfareActivity.this, android.R.layout.simple_spinner_item, airlineList);
					airlines.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Reset the counter so the next category again counts from the row after its
					// placeholder.
					i=1;
					/* hotels code list starts here */
					ArrayList <String> hotelList = new ArrayList<String>();
					// Hotels follow the same placeholder, position and list pattern as airlines.
					hotelList.add("Select hotel");
					hotelCodeList.add("0");
						hotelcursor.moveToFirst();
						while(!(hotelcursor.isAfterLast())) {
							if(hotelcursor.getString(hotelcursor.getColumnIndex("s_code")).equalsIgnoreCase(myPrefs.getString("favouritehotel1", ""))) {
									   
							  favouritehotel1pos=i;
						    }
							
							if(hotelcursor.getString(airlinecursor.getColumnIndex("s_code")).equalsIgnoreCase(myPrefs.getString("favouritehotel2", ""))) {
								   
								 favouritehotel2pos=i;
								   	    
						       }
				    
							hotelList.add(hotelcursor.getString(hotelcursor.getColumnIndex("s_title")));
						    hotelCodeList.add(hotelcursor.getString(hotelcursor.getColumnIndex("s_code")));
							hotelcursor.moveToNext();
							i++;
						  
					  }
					
					    hotels = new ArrayAdapter <String>(BestfareActivity.this , android.R.layout.simple_spinner_item, hotelList);
						hotels.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						i=1;
						/* hotels code list ends here */
					ArrayList <String> airlineagencyList = new ArrayList<String>();
					// Airline agencies use the same pattern, with their own pair of saved codes.
					airlineagencyList.add("Select agency");
					airlineagencyCodeList.add("0");
						airlineagencycursor.moveToFirst();
						while(!(airlineagencycursor.isAfterLast()))
					  {
							if(airlineagencycursor.getString(airlineagencycursor.getColumnIndex("s_code")).equalsIgnoreCase(myPrefs.getString("favouriteairlineagency1", ""))) { 
								   
								  favouriteairlineagency1pos=i;
								  
								   
								    
					        }
							
							if(airlineagencycursor.getString(airlineagencycursor.getColumnIndex("s_code")).equalsIgnoreCase(myPrefs.getString("favouriteairlineagency2", ""))) {
								   
							  favouriteairlineagency2pos=i;
							   	    
					          }
							airlineagencyList.add(airlineagencycursor.getString(airlineagencycursor.getColumnIndex("s_title")));
							airlineagencyCodeList.add(airlineagencycursor.getString(airlineagencycursor.getColumnIndex("s_code")));
							airlineagencycursor.moveToNext();
						  i++;
					  }
						airlineagency = new ArrayAdapter <String>(BestfareActivity.this , android.R.layout.simple_spinner_item, airlineagencyList);
					    airlineagency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					    i=1;
					    /* hotel agency starts here */
					ArrayList <String> hotelagencyList = new ArrayList<String>();	
					// Hotel agencies repeat the same steps against hotelagencycursor.
					hotelagencyList.add("Select agency");
					hotelagencyCodeList.add("0");
							hotelagencycursor.moveToFirst();
							while(!(hotelagencycursor.isAfterLast()))
						  {
								if(hotelagencycursor.getString(hotelagencycursor.getColumnIndex("s_code")).equalsIgnoreCase(myPrefs.getString("favouritehotelagency1", ""))) { 
								    
								  favouritehotelagency1pos=i;
								   	    
						          }
								
								if(hotelagencycursor.getString(hotelagencycursor.getColumnIndex("s_code")).equalsIgnoreCase(myPrefs.getString("favouritehotelagency2", ""))) {
									   
								  favouritehotelagency2pos=i;
								   	  
						          }
								hotelagencyList.add(hotelagencycursor.getString(hotelagencycursor.getColumnIndex("s_title")));
								hotelagencyCodeList.add(hotelagencycursor.getString(hotelagencycursor.getColumnIndex("s_code")));
								hotelagencycursor.moveToNext();
								i++;
								  
						  }
							hotelagency = new ArrayAdapter <String>(BestfareActivity.this , android.R.layout.simple_spinner_item, hotelagencyList);
						    hotelagency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						    
						    
						    /* car agency starts here */
						    i=1;
					ArrayList <String> caragencyList = new ArrayList<String>();
							// Car agencies repeat the same steps against caragencycursor.
							caragencyList.add("Select agency");
							caragencyCodeList.add("0");
								caragencycursor.moveToFirst();
								while(!(caragencycursor.isAfterLast()))
							  {
										if(caragencycursor.getString(caragencycursor.getColumnIndex("s_code")).equalsIgnoreCase(myPrefs.getString("favouritecaragency1", ""))) { 
									   
									  favouritecaragency1pos=i;
									   	    
							          }
										
										if(caragencycursor.getString(caragencycursor.getColumnIndex("s_code")).equalsIgnoreCase(myPrefs.getString("favouritecaragency2", ""))) {
											   
										  favouritecaragency2pos=i;
										  	    
							          }
									
									caragencyList.add(caragencycursor.getString(caragencycursor.getColumnIndex("s_title")));
									caragencyCodeList.add(caragencycursor.getString(caragencycursor.getColumnIndex("s_code")));
									caragencycursor.moveToNext();
									  i++;
									  
							  }
								caragency = new ArrayAdapter <String>(BestfareActivity.this , android.R.layout.simple_spinner_item, caragencyList);
							    caragency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							    
							    
							    /* car rental starts here */
							    i=1;
						ArrayList <String> carsList = new ArrayList<String>();
								// Car rentals use the same steps; their saved codes live under the
								// "favouritecarrental" keys.
								carsList.add("Select car rental");
								carsCodeList.add("0");
									carscursor.moveToFirst();
									while(!(carscursor.isAfterLast()))
								  {
										if(carscursor.getString(carscursor.getColumnIndex("s_code")).equalsIgnoreCase(myPrefs.getString("favouritecarrental1", ""))) { 
									   
										favouritecarrental1pos=i;
									   	   
							          }
										
										if(carscursor.getString(carscursor.getColumnIndex("s_code")).equalsIgnoreCase(myPrefs.getString("favouritecarrental2", ""))) {
											    
										    favouritecarrental2pos=i;
										  	    
							          }
									
									carsList.add(carscursor.getString(carscursor.getColumnIndex("s_title")));
									carsCodeList.add(carscursor.getString(carscursor.getColumnIndex("s_code")));
									carscursor.moveToNext();
									  i++;
									  
							  }
									cars = new ArrayAdapter <String>(BestfareActivity.this , android.R.layout.simple_spinner_item,  carsList);
								    cars.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							   					
	
						// The returned string carries nothing; everything onPostExecute needs is
						// left in the task's fields and the activity's position fields.
						return "";
			}
			// Runs on the UI thread after loading, so views can be touched here.
			protected void onPostExecute(String result) {
    		  
				// Each pair of spinners shares one adapter, so both show the same titles and
				// positions map to the same code list.
				airline1.setAdapter(airlines);
				airline2.setAdapter(airlines);
				hotels1.setAdapter(hotels);
				hotels2.setAdapter(hotels);
				airlineagency1.setAdapter(airlineagency);
				airlineagency2.setAdapter(airlineagency);
				hotelagency1.setAdapter(hotelagency);
				hotelagency2.setAdapter(hotelagency);
				caragency1.setAdapter(caragency);
				caragency2.setAdapter(caragency);
				car1.setAdapter(cars);
				car2.setAdapter(cars);
				// Looks the same "preference" file up again; the listeners below write through
				// this handle.
				myPrefs=getSharedPreferences("preference", MODE_PRIVATE); 
				
				// Positions are applied before the listeners are attached; a category with no
				// matching saved code shows its placeholder at 0.
				airline1.setSelection(favouriteairline1pos);
				airline2.setSelection(favouriteairline2pos);
				hotels1.setSelection(favouritehotel1pos);
				hotels2.setSelection(favouritehotel2pos);
				airlineagency1.setSelection(favouriteairlineagency1pos);
				airlineagency2.setSelection(favouriteairlineagency2pos);
				hotelagency1.setSelection(favouritehotelagency1pos);
				hotelagency2.setSelection(favouritehotelagency2pos);
				caragency1.setSelection(favouritecaragency1pos);
				caragency2.setSelection(favouritecaragency2pos);
				car1.setSelection(favouritecarrental1pos);
				car2.setSelection(favouritecarrental2pos);
				
			    // Each listener follows the same steps: take the selected index, look up the code
			    // at that index, and store both the code and the index under that spinner's keys.
			    airline1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						 // The position comes from the parent rather than the parameter; it
						 // indexes the code list, which works because both lists share the
						 // placeholder offset.
						 int pos = parent.getSelectedItemPosition();
						 
						  SharedPreferences.Editor prefsEditor = myPrefs.edit();
	                	  prefsEditor.putString("favouriteairline1", airlineCodeList.get(pos));
	                	  prefsEditor.putInt("favouriteairline1pos", pos);
	                	  // commit() is synchronous, so each selection waits on a disk write on
	                	  // the UI thread.
	                	  prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
			    });
			    
			    airline2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						int pos = parent.getSelectedItemPosition();
						 
						  SharedPreferences.Editor prefsEditor = myPrefs.edit();
	                	  prefsEditor.putString("favouriteairline2", airlineCodeList.get(pos));
	                	  prefsEditor.putInt("favouriteairline2pos", pos);
	                	  prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
					
				});
			    
			    // Safe to close now because the titles and codes were copied into lists; the
			    // listeners only use those lists.
			    airlinecursor.close();
			    
			    
			    
			    hotels1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						 int pos = parent.getSelectedItemPosition();
						
						  SharedPreferences.Editor prefsEditor = myPrefs.edit();
	                	  prefsEditor.putString("favouritehotel1", hotelCodeList.get(pos));
	                	  prefsEditor.putInt("favouritehotel1pos", pos);
	                	  prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
			    });
			    
			    hotels2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						int pos = parent.getSelectedItemPosition();
				
						  SharedPreferences.Editor prefsEditor = myPrefs.edit();
	                	  prefsEditor.putString("favouritehotel2", hotelCodeList.get(pos));
	                	  prefsEditor.putInt("favouritehotel2pos", pos);
	                	  prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
					
				});
			    
			    // The hotel listeners above read only hotelCodeList, so the hotel cursor is no
			    // longer needed.
			    hotelcursor.close();
			    
			    
			    airlineagency1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						int pos = parent.getSelectedItemPosition();
					
						  SharedPreferences.Editor prefsEditor = myPrefs.edit();
	                	  prefsEditor.putString("favouriteairlineagency1", airlineagencyCodeList.get(pos));
	                	  prefsEditor.putInt("favouriteairlineagency1pos", pos);
	                	  prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
			    });
			    
			    airlineagency2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						int pos = parent.getSelectedItemPosition();
				
						  SharedPreferences.Editor prefsEditor = myPrefs.edit();
	                	  prefsEditor.putString("favouriteairlineagency2", airlineagencyCodeList.get(pos));
	                	  prefsEditor.putInt("favouriteairlineagency2pos", pos);
	                	  prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
					
				});
			    
			    hotelagency1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						int pos = parent.getSelectedItemPosition();
					
						  SharedPreferences.Editor prefsEditor = myPrefs.edit();
	                	  prefsEditor.putString("favouritehotelagency1", hotelagencyCodeList.get(pos));
	                	  prefsEditor.putInt("favouritehotelagency1pos", pos);
	                	  prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
			    });
			    
			    hotelagency2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						int pos = parent.getSelectedItemPosition();
				
						  SharedPreferences.Editor prefsEditor = myPrefs.edit();
	                	  prefsEditor.putString("favouritehotelagency2", hotelagencyCodeList.get(pos));
	                	  prefsEditor.putInt("favouritehotelagency2pos", pos);
	                	  prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
					
				});
			    
			    caragency1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						int pos = parent.getSelectedItemPosition();
					
						  SharedPreferences.Editor prefsEditor = myPrefs.edit();
	                	  prefsEditor.putString("favouritecaragency1", caragencyCodeList.get(pos));
	                	  prefsEditor.putInt("favouritecaragency1pos", pos);
	                	  prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
			    });
			    
			    caragency2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						int pos = parent.getSelectedItemPosition();
				
						  SharedPreferences.Editor prefsEditor = myPrefs.edit();
	                	  prefsEditor.putString("favouritecaragency2", caragencyCodeList.get(pos));
	                	  prefsEditor.putInt("favouritecaragency2pos", pos);
	                	  prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
					
				});
			    
			    // The three agency cursors close together after all six agency listeners are
			    // attached.
			    airlineagencycursor.close();
			    hotelagencycursor.close();
			    caragencycursor.close();
			    
			    car1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						int pos = parent.getSelectedItemPosition();
					
						  SharedPreferences.Editor prefsEditor = myPrefs.edit();
	                	  prefsEditor.putString("favouritecarrental1", carsCodeList.get(pos));
	                	  prefsEditor.putInt("favouritecarrental1pos", pos);
	                	  prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
			    }); 
			    
			   car2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						int pos = parent.getSelectedItemPosition();
				
						  SharedPreferences.Editor prefsEditor = myPrefs.edit();
	                	  prefsEditor.putString("favouritecarrental2",carsCodeList.get(pos));
	                	  prefsEditor.putInt("favouritecarrental2pos", pos);
	                	  prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
					
				}); 
			    
			   // The car cursor is the last one open; the database is closed right after it.
			   carscursor.close();
			    
			   // Closing here ends the helper's life; the next onCreate builds a new one.
			   myDbHelper.closeDB();
			   
			   
			    
			}
			}.execute();  
	}
	//RADIO LISTENER
		private View.OnClickListener radio_listener = new View.OnClickListener() {
		// Any button whose label does not exactly match the top-1 text stores 2, so renaming that
		// label changes which choice is saved.
		public void onClick(View v) {
			// Stores the precheck choice, depending on the label of the clicked button
			  RadioButton rb = (RadioButton)v;
			  if(rb.getText().equals("Precheck the top 1 airline")){
				  selection=1;
	                   	
			          try {
				                	   
				                	   SharedPreferences.Editor prefsEditor = myPrefs.edit();
				                	   // The stored 1 is what onCreate reads later to check the
				                	   // first radio button.
				                	   prefsEditor.putInt("bestfareselection",1);
				                	   prefsEditor.commit();
				                	   
				                   } catch (Exception e) {
				                	   e.printStackTrace();
				                   }    
	                   
				    
			  } else {
				 
				   selection=2;
	                   	
			          try {
				                	   
				                	   SharedPreferences.Editor prefsEditor = myPrefs.edit();
				                	   // The stored 2 makes onCreate check the second radio button
				                	   // on the next start.
				                	   prefsEditor.putInt("bestfareselection",2);
				                	   prefsEditor.commit();
				                	   
				                   } catch (Exception e) {
				                	   e.printStackTrace();
				                   }    
	                   }
			  
		
		}
    
	};
	
	
}
