/*
 * Shows rental car offers for a chosen pickup and drop-off city, fetched from the server, with
 * agencies first and cars after them, and opens a chosen offer as a page in the parent group's
 * flipper. onCreate gets the search values from the application object, or from preferences after
 * a restore, fills the header and starts AsyncLoadJSonFeed. Its getCars call fills a set of static
 * parallel lists indexed by row position, and its onPostExecute preselects favourites and installs
 * IconicAdapter. A row tap goes through listclickfun: offers flagged for a script go through
 * DownloadScriptTask, other offers build a Webresults intent directly, and both paths end in
 * ifrowexist. Offers without site booking open DIALOG_MULTIPLE instead, and the search values are
 * saved to preferences on pause and on instance save.
 */
package com.garvenia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvenia.utils.ObjectSerializer;
import com.garvenia.utils.Utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most state is static because the static DownloadScriptTask and the static ifrowexist read it and
 * have no instance of their own; carobj gives them, and the adapter, the current activity.
 */
public class CarList extends ListActivity {

	/**
	 * Set in onCreate to the instance being created, so it always refers to the most recently
	 * created CarList.
	 */
	public static CarList carobj;
	/**
	 * Per-row mobile-site address and its flag; a flag of "y" on a site-booking row means a script
	 * is downloaded before the page opens.
	 */
	public static ArrayList<String> urls, summaryconfig ;
	/**
	 * The last script fetched by DownloadScriptTask, or null after a failed fetch; it is passed on
	 * as the "script" extra.
	 */
	public static String scriptString;
	/**
	 * Shown in onCreate and dismissed in AsyncLoadJSonFeed.onPostExecute once the fetch ends,
	 * whether it succeeded or not.
	 */
	public static ProgressDialog progressDialog;
	public SharedPreferences myPrefs;
	/**
	 * The sub-location button tapped last; it is set just before the chooser dialog opens.
	 */
	public static Button temptextview;
	/**
	 * Scratch values that getView overwrites while it binds a header or subheader row.
	 */
	public static String headertext,subheadertext;
	/**
	 * Search values, taken from the application object on a fresh start or from the map written by
	 * savedata on a restore.
	 */
	public static String carcitycode, pickuptime, dropofftime, carspickupdate, carsdropoffdate, carscity , carsstate , carscountry, carsstateid, carscountryid,carsdropoffcity,carsdropoffcitycode;
	/**
	 * The right-hand texts are the formatted dates; they also travel to Webresults as depdate_text
	 * and retdate_text.
	 */
	public static 	String fromtitle_textleft,fromtitle_textright;
	public static 	String totitle_textleft,totitle_textright;
	TextView from_subtitleleft, from_subtitleright, to_subtitleleft, to_subtitleright;
	/**
	 * Keyed by row position. Agency rows map to null; car rows map to code and name lists, which
	 * hold a single fallback entry when the server sent none.
	 */
	public static Map<Integer, ArrayList<String>> sublocation,sublocationname,dropoff_sublocation,dropoff_sublocationname;
	/**
	 * The server's sub-location count per row, 0 for agencies; a count below 1 hides the chooser
	 * even when a fallback entry exists.
	 */
	public static ArrayList<Integer> sublocationarrlength,dropoff_sublocationarrlength;
	/**
	 * The chosen code and name per row. Each starts at the first server entry or at the fallback,
	 * and is "" for agencies.
	 */
	public static ArrayList<String> sublocationselected,sublocationnameselected,dropoff_sublocationselected, dropoff_sublocationnameselected;
	/**
	 * reviews holds the row titles and backs the adapter; translation_code keys the flipper pages;
	 * the d_ lists hold the main-site address and flag, "" when the server sent none.
	 */
	public static ArrayList<String> reviews,translation_code,d_summaryconfig,d_urls;
	private  RelativeLayout empty;
	public View textEntryView;
	/**
	 * carcodes holds the agency or car code per row; an s_sitebooking of "y" or "n" picks between
	 * opening the offer and showing DIALOG_MULTIPLE; a nearby value of "-1" means there is no
	 * nearby name.
	 */
	public static ArrayList<String> carcodes,s_sitebooking,dropoff_allowed,nearby;
	/**
	 * Built on ListGroup.lgroup. It hosts the decor view of SelectSublocation.
	 */
	public static Dialog selectDialog;
	/**
	 * Names of the tapped row's sub-locations, rebuilt on every tap of a chooser button.
	 */
	public static String[] items;
	/**
	 * Agencies take rows 0 to lengtharragencies-1 and cars follow them; after getCars, clength and
	 * totalength both hold the sum of the two counts.
	 */
	public static int lengthcararr,lengtharragencies,clength,totalength;
	/**
	 * Size and first row of each car group. A position is -1 when its group is empty, so it never
	 * matches a row.
	 */
	public static int  mobilebooking_count,datainput_count,nomobilebooking_count,mobilebooking_pos,datainput_pos,nomobilebooking_pos;
	AlertDialog.Builder builder;
	TextView emptytext,selection,reviewtitle;
	/**
	 * Dialog ids used with showDialog and removeDialog.
	 */
	static final int DIALOG_NO_NETWORK = 104;
	private static final int DIALOG_MULTIPLE = 101;
	/**
	 * Row whose no-mobile-booking dialog is requested; it is read only when that dialog is
	 * created.
	 */
	public static int dialog_pos;
	View selectview;
	Button travel_back;
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	/**
	 * Filled by GetItemDetails in the background and read by the call dialog, so the dialog must
	 * be shown after that task ends.
	 */
	Cursor itemcursor;
	public static final int DIALOG_LIST = 3;
	/**
	 * Reassigned on every getView call; it holds the holder of the row that was bound last.
	 */
	ViewHolder holder = null;
	
	/**
	 * Wires the views, loads the search values and starts the fetch. The list stays empty behind
	 * the progress dialog until the fetch's onPostExecute runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		carobj = this;
		// The "preference" file holds both the saved search map under "carlistshare" and the
		// favourite codes read after loading.
		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
		// Built on ListGroup.lgroup, so that group must already exist; its title bar is removed so
		// only the chooser's view shows.
		selectDialog = new Dialog(ListGroup.lgroup);
		selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// New maps for each creation; getCars then writes one key per row into them.
		sublocationname = new TreeMap<Integer, ArrayList<String>>();
		sublocation= new TreeMap<Integer, ArrayList<String>>();
		dropoff_sublocationname = new TreeMap<Integer, ArrayList<String>>();
		dropoff_sublocation= new TreeMap<Integer, ArrayList<String>>();
		setContentView(R.layout.review_list);
		emptytext = (TextView) findViewById(R.id.emptytext);
		travel_back = (Button) findViewById(R.id.travel_back);
		travel_back.setOnClickListener(new Button.OnClickListener()
        {
			public void onClick(View v) {
				ListGroup.lgroup.finish();
			}
		});
		// Shown on the parent activity's window, not this one's; it is cancellable neither by
		// touch nor by the back key, so only onPostExecute dismisses it.
		progressDialog = ProgressDialog.show(CarList.this.getParent(), " Loading...", " Frugal Hotel Finder BestCar 4.0 \n Searching cars...", true,false);
		empty = (RelativeLayout) findViewById(R.id.empty);
		from_subtitleleft = (TextView) findViewById(R.id.from_subtitleleft);
		from_subtitleright = (TextView) findViewById(R.id.from_subtitleright);
		to_subtitleleft = (TextView) findViewById(R.id.to_subtitleleft);
		to_subtitleright = (TextView) findViewById(R.id.to_subtitleright);
		// On a restore the static values may be gone, so they are read back from the map that
		// savedata wrote. The map is removed once applied, and savedata writes it again on the
		// next pause.
		if (savedInstanceState != null) 
		{
			if(myPrefs.contains("carlistshare"))
			{
				Map<String, String> carsarray = new TreeMap<String, String>();
				try 
				{
					// setprevvalues also pushes the values back into the application object. An
					// IOException leaves the fields as they were.
					carsarray = (Map<String, String>)ObjectSerializer.deserialize(myPrefs.getString("carlistshare", ObjectSerializer.serialize(new TreeMap<String, String>())));
					setprevvalues(carsarray);
					myPrefs.edit().remove("carlistshare").commit();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		else 
		{
			// On a fresh start the application object holds the current search.
			TabviewApplication application = ((TabviewApplication) CarList.this.getApplication()); 
			 carcitycode = application.getCarsCitycode().toString();
			 pickuptime  = application.getCarspickuptime();
			 dropofftime  = application.getCarsdropofftime();
			 carspickupdate = application.getCarsPickupdate();
			 carsdropoffdate = application.getCarsDropoffdate();
			 carscity = application.getCarsCity();
			 carsstate = application.getCarsState();
 			 carscountry = application.getCarsCountry();
			 carsstateid = application.getCarsStateid();
			 carscountryid = application.getCarsCountryid();
			 carsdropoffcity = application.getCarsDropoffCity(); 
			 carsdropoffcitycode = application.getCarsDropoffCitycode(); 
		}
		// Header texts built from the search; the city and state are joined with a comma, and the
		// dates are formatted by Utils.
		fromtitle_textleft = carscity+", "+carsstate;
		fromtitle_textright = Utils.formatfromdate(carspickupdate);
		totitle_textleft = carsdropoffcity;
		totitle_textright = Utils.formatfromdate(carsdropoffdate);
		from_subtitleleft.setText(fromtitle_textleft);
		from_subtitleright.setText(fromtitle_textright);
		to_subtitleleft.setText(totitle_textleft);
		to_subtitleright.setText(totitle_textright);
		// The network fetch runs off the UI thread; the list is filled in its onPostExecute.
		new AsyncLoadJSonFeed().execute();
	}
	/**
	 * The back key finishes the whole ListGroup rather than just this child. Other keys get the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = true;
		if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK) 
		{
			ListGroup.lgroup.finish();
			return result;
		}
		else 
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * No work beyond the superclass.
	 */
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Routes a row tap by two per-row flags. An s_sitebooking of "y" with a summaryconfig of "y"
	 * fetches the row's script first, and DownloadScriptTask opens the page when done; "y" with
	 * any other summaryconfig opens Webresults at once; "n" shows DIALOG_MULTIPLE; any other value
	 * does nothing. Any exception is printed and the tap is dropped.
	 */
	public void listclickfun(int position) {
		try {
			if(s_sitebooking.get(position).equalsIgnoreCase("y"))
			{
				if(summaryconfig.get(position).equalsIgnoreCase("y"))
				{
					if(!ListGroup.isOnline())
					{
						showDialog(DIALOG_NO_NETWORK);
					}
					else {
						DownloadScriptTask task  = new DownloadScriptTask(); 
						task.code = carcodes.get(position);
						task.position = position;
						// Agency rows come first, so the row index picks the script type: with 3
						// agencies, row 2 gets "car_agency" and row 3 gets "car".
						if(position < lengtharragencies)
						{
							task.scriptType = "car_agency" ;
						}
						else
						{
							task.scriptType = "car" ;
						}
						task.durl = urls.get(position);
						task.summary = summaryconfig.get(position);
						task.execute("script");
						
						// Leaving selection mode hides the checkboxes, and refreshview rebuilds
						// the adapter so that every visible row redraws.
						ListGroup.checkvisible = false;
						refreshview();
					}
				}	
				else 
				{
					if(!ListGroup.isOnline())
					{
						showDialog(DIALOG_NO_NETWORK);
					}
					else {
						Intent intent = new Intent().setClass(carobj, Webresults.class);
						intent.putExtra("carname", reviews.get(position));
						intent.putExtra("fromclass", "carlist");
						intent.putExtra("url", urls.get(position));
						intent.putExtra("summaryconfig", summaryconfig.get(position));
						intent.putExtra("carscity", carscity);
						intent.putExtra("carsstate", carsstate);
						intent.putExtra("depdate_text", fromtitle_textright);
						intent.putExtra("retdate_text", totitle_textright);
						intent.putExtra("code", carcodes.get(position));
						intent.putExtra("nearby", nearby.get(position));
						// ifrowexist shows an existing page for this row's translation code, or
						// adds a new one.
						ifrowexist(position, intent);
						ListGroup.checkvisible = false;
						refreshview();
					}
				}
			}
			else if(s_sitebooking.get(position).equalsIgnoreCase("n"))
			{
				// A created dialog is reused for its id, and DIALOG_MULTIPLE reads dialog_pos only
				// when it is built; its handlers call removeDialog so the next request is built
				// for the new row.
				dialog_pos = position;
				showDialog(DIALOG_MULTIPLE);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Single taps are allowed only when no checkbox is ticked; otherwise a toast is shown. After
	 * the tap is routed, a new adapter is installed.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		int size = ListGroup.lgroup.checkeditems.size();
		if(size <= 0)
		{
			for ( int d =0 ; d<size ;d++)
			{
				ListGroup.lgroup.checkeditems.remove(0);
			}
			listclickfun(position);
			carobj.setListAdapter(new IconicAdapter());
			
		}
		else {
			Toast.makeText(ListGroup.lgroup, "Uncheck all selection for individual selection",Toast.LENGTH_SHORT).show();
		}
			
	}
	/**
	 * Backed by reviews, so the row count is its size. Every other per-row list is read at the
	 * same position, and getCars keeps them aligned by adding exactly one entry to each of them
	 * per row.
	 */
	class IconicAdapter extends ArrayAdapter 
	{
		private LayoutInflater inflater; 
		IconicAdapter() 
		{
			// Uses carobj as its context, so it binds to the current instance.
			super(carobj, R.layout.row_carlist, reviews);
			inflater = (LayoutInflater) CarList.carobj
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		/**
		 * Binds one row: the checkbox state, the group header and subheader, the title, and the
		 * pickup and drop-off choosers.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			boolean isheader = false;
			boolean issubheader = false,dropoff_display=false;
			// Recycled rows keep their holder as the view tag, so the child views are looked up
			// only once.
			if (convertView == null) 
			{									
				convertView = inflater.inflate(R.layout.row_carlist, parent,false);
				holder = new ViewHolder();
				holder.textTitle = (TextView) convertView.findViewById(R.id.label);
				holder.check = (CheckBox) convertView.findViewById(R.id.check);
				holder.sub_button = (Button) convertView.findViewById(R.id.sublocation);
				holder.sublocation_dropoff = (Button) convertView.findViewById(R.id.sublocation_dropoff);
				holder.header = (TextView) convertView.findViewById(R.id.list_header);
				holder.sub_header = (TextView) convertView.findViewById(R.id.list_subheader);
				holder.layout_pickup = (RelativeLayout)  convertView.findViewById(R.id.layout_pickup);
				holder.layout_dropoff = (RelativeLayout)  convertView.findViewById(R.id.layout_dropoff);
				holder.check = (CheckBox) convertView.findViewById(R.id.check);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Checkboxes show only in selection mode and only on site-booking rows. The checked
			// state is set from checkeditems every time, because a recycled view keeps the state
			// of its previous row.
			if(ListGroup.checkvisible)
			{
				if(s_sitebooking.get(position).equalsIgnoreCase("y"))
				{
					holder.check.setVisibility(View.VISIBLE);
					boolean checked = false;
					
					for ( int d =0 ; d<ListGroup.lgroup.checkeditems.size() ;d++)
					{
						if(ListGroup.lgroup.checkeditems.get(d) == position)
						{
							checked = true;
							break;
						}
					}
					if(checked)
						holder.check.setChecked(true);
					else 
						holder.check.setChecked(false);
					// A new listener is set on each bind so that it captures this row's position,
					// not the recycled view's old one.
					holder.check.setOnClickListener(new View.OnClickListener() {
				         
			            public void onClick(View v) {
			                if (((Checkable) v).isChecked()) 
			                {
			                	// A size above 4 means five rows are already checked, so a sixth
			                	// check is undone with a toast.
			                	if(ListGroup.lgroup.checkeditems.size() > 4)
			                	{
			                		Toast.makeText(ListGroup.lgroup, "Limit of five tabs",Toast.LENGTH_SHORT).show();
			                		((Checkable)v).setChecked(false);
			                	}
			                	else 
			                	{
			                		ListGroup.addcheckeditems(position);
			                	}
			                }
			                else if (!((Checkable) v).isChecked()) 
			                {
			                	ListGroup.removecheckeditems(position);
			                }
			            }    
			        });
				}
				else {
					holder.check.setVisibility(View.INVISIBLE);
				}
			}
			else 
			{
				holder.check.setVisibility(View.INVISIBLE);
			}
			
			// The cars header falls on the first car row; with 2 agencies it is row 2. With no
			// agencies it is row 0, and the agency block below is then skipped.
			if(lengthcararr > 0 )
			{
				if(position == lengtharragencies)
				{
					isheader = true;
					headertext = "Cars in "+carscity;
				}
			}
			if(lengtharragencies > 0 )
			{
					if(position == 0)
					{
						isheader = true;
						headertext = "Agencies";
					}
			}
			// Subheaders mark the first row of each car group as computed in getCars. Since
			// getCars keeps the server's order, the labels fall on the right rows only if the
			// server sends the groups in that order.
			if(mobilebooking_pos == position)
			{
				issubheader = true;
				subheadertext = "Check offers you want";
			}
			else if(datainput_pos == position)
			{
				issubheader = true;
				subheadertext = "Requires Data Input";
			}
			else if(nomobilebooking_pos == position)
			{
				issubheader = true;
				subheadertext = "No mobile Booking";
			}

			// The pickup chooser shows only when the server sent at least one sub-location; a
			// fallback entry alone does not show it.
			boolean displaychange;
			if (sublocationarrlength.get(position) < 1)
				displaychange = false;
			else
				displaychange = true;
			// The drop-off chooser needs both server sub-locations and a dropoff_allowed of "y";
			// otherwise it stays hidden.
			if (dropoff_sublocationarrlength.get(position) < 1)
				dropoff_display = false;
			else if(dropoff_allowed.get(position).equalsIgnoreCase("y"))
				dropoff_display = true;
			// A nearby value of "-1" shows the title alone; any other value is appended in
			// brackets, as in "Title (X)".
			if(nearby.get(position).equalsIgnoreCase("-1"))
				holder.textTitle.setText(reviews.get(position));
			else 
				holder.textTitle.setText(reviews.get(position)+" ("+nearby.get(position)+")");
			if (isheader) 
			{
				holder.header.setVisibility(View.VISIBLE);
				holder.header.setText(headertext);
			}
			else
				holder.header.setVisibility(View.GONE);
			if(issubheader)
			{
				holder.sub_header.setVisibility(View.VISIBLE);
				holder.sub_header.setText(subheadertext);
			}
			else
				holder.sub_header.setVisibility(View.GONE);
			if (displaychange) 
			{
				holder.sub_button.setVisibility(View.VISIBLE);
				holder.layout_pickup.setVisibility(View.VISIBLE);
				holder.sub_button.setText(sublocationnameselected.get(position));
				// The row is stored as the button's tag, and the listener reads the tag back
				// instead of capturing the position.
				holder.sub_button.setTag(position);
				holder.sub_button.setOnClickListener(new Button.OnClickListener()
                {
					public void onClick(View v) 
					{
						// The tapped button is kept in temptextview and the row's names are copied
						// to items before the chooser starts.
						temptextview = (Button) v;
						items =  new String[sublocationarrlength.get((Integer) v.getTag())];
						for(int z = 0; z< sublocationarrlength.get((Integer) v.getTag());z++)
						{
							items[z] = sublocationname.get((Integer) v.getTag()).get(z);
						}
						Intent i = new Intent(carobj, SelectSublocation.class);
						i.putExtra("arraypos",(Integer) v.getTag());
						i.putExtra("type","sublocation");
						// Starts the chooser in ListGroup's local activity manager under the id
						// "sublocation" with CLEAR_TOP, and shows its decor view inside
						// selectDialog.
						selectview = ListGroup.lgroup.getLocalActivityManager().startActivity("sublocation", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
						selectDialog.setContentView(selectview);
						selectDialog.show();

					}
				});
			} 
			else
				holder.layout_pickup.setVisibility(View.GONE);
			if (dropoff_display) 
			{
				holder.layout_dropoff.setVisibility(View.VISIBLE);
				holder.sublocation_dropoff.setText(dropoff_sublocationnameselected.get(position));
				holder.sublocation_dropoff.setTag(position);
				holder.sublocation_dropoff.setOnClickListener(new Button.OnClickListener()
                {
					public void onClick(View v) 
					{
						// Same steps as the pickup chooser, but with the drop-off lists and the
						// type "dropoff_sublocation".
						temptextview = (Button) v;
						items =  new String[dropoff_sublocationarrlength.get((Integer) v.getTag())];
						for(int z = 0; z< dropoff_sublocationarrlength.get((Integer) v.getTag());z++)
						{
							items[z] = dropoff_sublocationname.get((Integer) v.getTag()).get(z);
						}
						Intent i =new Intent(carobj, SelectSublocation.class);
						i.putExtra("arraypos",(Integer) v.getTag());
						i.putExtra("type","dropoff_sublocation");
						selectview = ListGroup.lgroup.getLocalActivityManager().startActivity("sublocation", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
						selectDialog.setContentView(selectview);
						selectDialog.show();
					}
				});
			} 
			else
				holder.layout_dropoff.setVisibility(View.GONE);
			return convertView;
		}
		
	}
	/**
	 * Each dialog is built once per id and then reused until removeDialog is called for it; a case
	 * with no match returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_YES_NO_MESSAGE:
			// itemcursor must already hold the row found by GetItemDetails; the title shows its
			// s_phone formatted as a phone number.
			itemcursor.moveToFirst();
			dialog = new AlertDialog.Builder(ListGroup.lgroup)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle("Call "
							+ PhoneNumberUtils
									.formatNumber(""
											+ itemcursor.getLong(itemcursor
													.getColumnIndex("s_phone"))))
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Removed so that the next call rebuilds it from its own cursor.
									removeDialog(DIALOG_YES_NO_MESSAGE);
									CarList.this.call(itemcursor
											.getLong(itemcursor
													.getColumnIndex("s_phone")));
								}
							})
					.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									removeDialog(DIALOG_YES_NO_MESSAGE);
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						public void onCancel(DialogInterface dialog) {
							removeDialog(DIALOG_YES_NO_MESSAGE);
						}
					}).create();
			break;
			// A title with no buttons. It is never removed, so the same instance is reused every
			// time.
			case DIALOG_NO_NETWORK:
				dialog = new AlertDialog.Builder(ListGroup.lgroup)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle("No Network Available")
	    		.create();
				break;
			case DIALOG_MULTIPLE:
				// The row is captured here, so every handler acts on the row the dialog was built
				// for even if dialog_pos changes later.
				final int pos = dialog_pos;
		        builder = new AlertDialog.Builder(ListGroup.lgroup);
		        builder.setTitle(reviews.get(pos));
		        builder.setMessage("Currently "+reviews.get(pos)+" does not offer mobile booking");
		        builder.setIcon(android.R.drawable.ic_dialog_alert);
		        LayoutInflater inflater = (LayoutInflater) CarList.this.getApplicationContext().getSystemService(
	                Context.LAYOUT_INFLATER_SERVICE);	
	        	View layout = inflater.inflate(R.layout.alert_dialog_options, null);
				builder.setView(layout);
	        	final  Button call_reservation  = (Button) layout.findViewById(R.id.call_reservation);
				call_reservation.setOnClickListener(new Button.OnClickListener()
	            {
	                public void onClick(View v) 
	                {
	                	// Looks up the phone number in the local database in the background, then
	                	// shows the call dialog.
	                	GetItemDetails task = new GetItemDetails();
	    	    		task.itemcode = carcodes.get(pos);
	    	    		task.type    =  "car";
	    	    		task.action = "call";
	    	    		task.execute("ada");
	                }
	            }); 
				final  Button continue_mainsite  = (Button) layout.findViewById(R.id.continue_mainsite);
				// The main-site button is hidden when the row has no d_url.
				if(Utils.isBlank(d_urls.get(pos)))
					continue_mainsite.setVisibility(View.GONE);
				continue_mainsite.setOnClickListener(new Button.OnClickListener()
	            {
	                public void onClick(View v) 
	                {
	                	// Same routing as listclickfun, but with the main-site address and
	                	// d_summaryconfig.
	                	if(d_summaryconfig.get(pos).equalsIgnoreCase("y"))
						{
							if(!ListGroup.isOnline())
							{
								showDialog(DIALOG_NO_NETWORK);
							}
							else {
								removeDialog(DIALOG_MULTIPLE);
								DownloadScriptTask task  = new DownloadScriptTask(); 
								task.code = carcodes.get(pos);
								task.position = pos;
								task.durl = d_urls.get(pos);
								task.summary = d_summaryconfig.get(pos);
								// Agencies come first in this list, as listclickfun has it.
								if(pos < lengtharragencies)
								{
									task.scriptType = "car_agency" ;
								}
								else
								{
									task.scriptType = "car" ;
								}
								task.execute("script");
								ListGroup.checkvisible = false;
								refreshview();
							}
						}	
						else 
						{
							if(!ListGroup.isOnline())
							{
								showDialog(DIALOG_NO_NETWORK);
							}
							else {
								removeDialog(DIALOG_MULTIPLE);
								Intent intent = new Intent().setClass(CarList.this, Webresults.class);
								intent.putExtra("carname", reviews.get(pos));
								intent.putExtra("fromclass", "carlist");
								intent.putExtra("url", d_urls.get(pos));
								intent.putExtra("summaryconfig", d_summaryconfig.get(pos));
								intent.putExtra("carscity", carscity);
								intent.putExtra("carsstate", carsstate);
								intent.putExtra("depdate_text", fromtitle_textright);
								intent.putExtra("retdate_text", totitle_textright);
								intent.putExtra("code", carcodes.get(pos));
								intent.putExtra("nearby", nearby.get(pos));
								ifrowexist(pos, intent);
								ListGroup.checkvisible = false;
								refreshview();
							}
						}
	                }
	            });
				final  Button continue_mobilesite  = (Button) layout.findViewById(R.id.continue_mobilesite);
				// The mobile-site button is hidden when the address is blank. It opens Webresults
				// straight away, with no script download, whatever the flag says.
				if(Utils.isBlank(urls.get(pos)))
					continue_mobilesite.setVisibility(View.GONE);
				continue_mobilesite.setOnClickListener(new Button.OnClickListener()
	            {
	                public void onClick(View v) 
	                {
	                	if(!ListGroup.isOnline())
						{
							showDialog(DIALOG_NO_NETWORK);
						}
						else {
							// Removed before the page opens, so the next request builds a new
							// dialog.
							removeDialog(DIALOG_MULTIPLE);
							Intent intent = new Intent().setClass(CarList.this, Webresults.class);
							intent.putExtra("carname", reviews.get(pos));
							intent.putExtra("fromclass", "carlist");
							intent.putExtra("url", urls.get(pos));
							intent.putExtra("summaryconfig", summaryconfig.get(pos));
							intent.putExtra("carscity", carscity);
							intent.putExtra("carsstate", carsstate);
							intent.putExtra("depdate_text", fromtitle_textright);
							intent.putExtra("retdate_text", totitle_textright);
							intent.putExtra("code", carcodes.get(pos));
							intent.putExtra("nearby", nearby.get(pos));
							ifrowexist(pos, intent);
						}
	                }
	            });
	        	builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	removeDialog(DIALOG_MULTIPLE);
		            }
		        });
	        	builder.setOnCancelListener(new DialogInterface.OnCancelListener() { 
                    public void onCancel(DialogInterface dialog) { 
                    	removeDialog(DIALOG_MULTIPLE);
                    }             
                });             
				dialog = builder.create();
				break;
			}
		
		return dialog;
	}
	/**
	 * Builds the same no-mobile-booking dialog directly, outside showDialog's management. Its
	 * mobile-site button hands the address to any app that can view it, and Cancel only dismisses.
	 */
	public void createdialog(final int position)
	{
		builder = new AlertDialog.Builder(ListGroup.lgroup);
		builder.setTitle(reviews.get(position));
		builder.setMessage("Currently "+reviews.get(position)+" does not offer mobile booking");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		LayoutInflater inflater = (LayoutInflater) CarList.this.getApplicationContext().getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_dialog_options, null);
		builder.setView(layout);
		final  Button call_reservation  = (Button) layout.findViewById(R.id.call_reservation);
		call_reservation.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v) 
			{
				GetItemDetails task = new GetItemDetails();
				task.itemcode = carcodes.get(position);
				task.type    =  "car";
				task.action = "call";
				task.execute("ada");
			}
		});
		final  Button continue_mobilesite  = (Button) layout.findViewById(R.id.continue_mobilesite);
		continue_mobilesite.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v) 
			{
				Intent i = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(urls.get(position));
				i.setData(uri);
				startActivity(i);
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() { 
			public void onCancel(DialogInterface dialog) { 
			}
		});
		builder.show();
	}
	/**
	 * Runs getCars off the UI thread and then binds the result, or shows the empty message.
	 */
	private class AsyncLoadJSonFeed extends AsyncTask<String[], Void, ArrayList<String>>
	{
		@Override
		protected ArrayList<String> doInBackground(String[]... params) {
			try {
				getCars();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed search shows no list, rather than an earlier or partly read one.
				reviews = null;
			}
			return reviews;
		}
		@Override
		protected void onPostExecute(ArrayList<String> result) {
			// An empty array for the fallback adapter, so the list shows no rows while the empty
			// view is visible.
			final String[] reviews_arr = new String[] {};
			if (progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
			}
			// Reads the static reviews, which is the same value the background step returned.
			if ((reviews != null) && (reviews.size() != 0)) 
			{
				empty.setVisibility(View.GONE);
				// A saved favourite rental code, with "0" meaning unset, preselects its row when
				// the row is present and not already checked.
				if((!myPrefs.getString("favouritecarrental1","0").equals("0")) && (carcodes.contains(myPrefs.getString("favouritecarrental1","0"))))
				{
					int index = carcodes.indexOf(myPrefs.getString("favouritecarrental1","0"));
					if(!ListGroup.lgroup.checkeditems.contains(index))
					{
						ListGroup.lgroup.checkeditems.add(index);
					}
				}
				if((!myPrefs.getString("favouritecarrental2","0").equals("0")) && (carcodes.contains(myPrefs.getString("favouritecarrental2","0"))))
				{
					int index = carcodes.indexOf(myPrefs.getString("favouritecarrental2","0"));
					if(!ListGroup.lgroup.checkeditems.contains(index))
					{
						ListGroup.lgroup.checkeditems.add(index);
					}
				}
				// Agency favourites are added only when four or fewer rows are checked. A row
				// matches the agency code as it is, or with "_car" or "car" appended: for the code
				// abc, that is abc, abc_car or abccar.
				if (ListGroup.lgroup.checkeditems.size()<=4 )
				{
					if(!myPrefs.getString("favouritecaragency1","0").equals("0"))
					{
						for(int index=0;index<carcodes.size();index++)
						{
							if((carcodes.get(index).equals(myPrefs.getString("favouritecaragency1","0"))) ||(carcodes.get(index).equals(myPrefs.getString("favouritecaragency1","0")+"_car"))||(carcodes.get(index).equals(myPrefs.getString("favouritecaragency1","0")+"car")))
							{
								if(!ListGroup.lgroup.checkeditems.contains(index))
								{
									ListGroup.lgroup.checkeditems.add(index);
								}
							}	
						}	
					}
				}
				if(ListGroup.lgroup.checkeditems.size()<=4 )
				{
					if(!myPrefs.getString("favouritecaragency2","0").equals("0"))
					{
						for(int index=0;index<carcodes.size();index++)
						{
							if((carcodes.get(index).equals(myPrefs.getString("favouritecaragency2","0"))) ||(carcodes.get(index).equals(myPrefs.getString("favouritecaragency2","0")+"_car"))||(carcodes.get(index).equals(myPrefs.getString("favouritecaragency2","0")+"car")))
							{
								if(!ListGroup.lgroup.checkeditems.contains(index))
								{
									ListGroup.lgroup.checkeditems.add(index);
								}
							}	
						}	
					}
				}
				setListAdapter(new IconicAdapter());
			}
			else
			{
				// With no rows, the message depends on whether the group reports a network
				// connection.
				if(!ListGroup.isOnline())
				{
					emptytext.setText("No Network available");
				}
				else 
				{
					emptytext.setText("No results Found");
				}
				empty.setVisibility(View.VISIBLE);
				// The review_list layout is passed as the item layout with an empty array, so no
				// item is ever inflated.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(carobj,
						R.layout.review_list, reviews_arr);
				carobj.setListAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	/**
	 * Fetches the script for one code and type. Whitespace in the address becomes %20, so "a b" is
	 * sent as "a%20b". The body is read byte by byte, decoded with the platform charset and
	 * wrapped into an object whose "scriptitem" array holds the body, so a body made of one object
	 * becomes element 0. Network and JSON errors are thrown to the caller.
	 */
	private static String getScript(String code, String scriptType) throws Exception
	{
		String urlstring = Constants.CARS_BASE + "/rpc/getscript.php?c="+code+"&t="+scriptType+"&device="+Constants.Device;
		urlstring = urlstring.replaceAll("\\s","%20");
		String script,html,jstring;
	    URL updateURL = new URL(urlstring);
	    URLConnection con = updateURL.openConnection();
	    InputStream js = con.getInputStream();
	    BufferedInputStream bis = new BufferedInputStream(js);
	    // The buffer grows as bytes are appended; 100 is only its starting size.
	    ByteArrayBuffer baf = new ByteArrayBuffer(100);
		int current = 0;
		while((current = bis.read()) != -1){
			baf.append((byte)current);
		}
		bis.close();
		html = new String(baf.toByteArray()); 
		 jstring = "{ \"scriptobj\": {"+"\"scriptitem\":[";
		 jstring = jstring + html; 
		 jstring = jstring + "]}}";
		 JSONObject ojbj = new JSONObject(jstring);
		 JSONObject getobj = ojbj.getJSONObject("scriptobj");
		 JSONArray scriptarray = getobj.getJSONArray("scriptitem");
		 script = scriptarray.getJSONObject(0).getString("script").toString();
		return script;
	}
	/**
	 * Fetches the offers for the pickup and drop-off codes and rebuilds every per-row list in row
	 * order, agencies first and then cars. The body is wrapped as the value of "menuitem" and must
	 * be an object holding "cars" and "agencies" arrays. Any missing field throws, and
	 * doInBackground then sets reviews to null.
	 */
	private void getCars() throws Exception
	{
		String urlstr = Constants.CARS_BASE + "/rpc/getcaroffers.php";
		urlstr = urlstr +"?from="+carcitycode+"&to="+carsdropoffcitycode+"&device="+Constants.Device ;
	    URL updateURL = new URL(urlstr);
	    URLConnection conn = updateURL.openConnection();
	    InputStream is = conn.getInputStream();
	    BufferedInputStream bis = new BufferedInputStream(is);
	    ByteArrayBuffer baf = new ByteArrayBuffer(50);
		int current = 0;
		while((current = bis.read()) != -1){
			baf.append((byte)current);
		}
		bis.close();
		 String html = new String(baf.toByteArray()); 
		 String jString = " {"+"\"menuitem\":";
		 jString = jString + html; 
		 jString = jString + "}";
		 JSONObject jObject = new JSONObject(jString);
		 JSONObject menuObject = jObject.getJSONObject("menuitem");
		 JSONArray carsArray = menuObject.getJSONArray("cars");
		 JSONArray agencyArray = menuObject.getJSONArray("agencies");
		 lengthcararr = carsArray.length();
		 lengtharragencies = agencyArray.length();
		 totalength = lengthcararr + lengtharragencies ;
		 // clength reads 0 while parsing runs and is set to the total at the end.
		 clength = 0;
		 reviews = new ArrayList<String>();
		 carcodes = new ArrayList<String>();
		 translation_code = new ArrayList<String>();
		 urls = new  ArrayList<String>();
		 summaryconfig = new ArrayList<String>();
		 sublocationselected = new ArrayList<String>();
		 d_summaryconfig = new ArrayList<String>();
		 d_urls = new ArrayList<String>();
		 sublocationnameselected = new ArrayList<String>();
		 sublocationarrlength     = new ArrayList<Integer>();
		 nearby = new ArrayList<String>();
		 s_sitebooking = new ArrayList<String>();
		 dropoff_allowed = new ArrayList<String>();
		 dropoff_sublocationselected = new ArrayList<String>();
		 dropoff_sublocationnameselected = new ArrayList<String>();
		 dropoff_sublocationarrlength = new ArrayList<Integer>();
		 mobilebooking_count = 0;
		 datainput_count = 0;
		 nomobilebooking_count = 0;
		 // Agency rows get placeholders for every car-only field, so all lists stay aligned:
		 // counts of 0, null map entries, "" selections, a dropoff_allowed of "n" and a nearby of
		 // "-1".
		 for (int j = 0; j < lengtharragencies; j++) 
		 {
			reviews.add(agencyArray.getJSONObject(j).getString("s_title").toString());
			carcodes.add(agencyArray.getJSONObject(j).getString("s_agency").toString());
			s_sitebooking.add(agencyArray.getJSONObject(j).getString("s_sitebooking").toString());
			translation_code.add(agencyArray.getJSONObject(j).getString("s_translation_code").toString());
			urls.add(agencyArray.getJSONObject(j).getString("url").toString());
			summaryconfig.add(agencyArray.getJSONObject(j).getString("summaryconfig").toString());		
			sublocationarrlength.add(0);
			sublocation.put(j, null);
			sublocationname.put(j, null);
			sublocationselected.add("");
			sublocationnameselected.add("");
			dropoff_sublocationarrlength.add(0);
			dropoff_sublocation.put(j, null);
			dropoff_sublocationname.put(j, null);
			dropoff_sublocationselected.add("");
			dropoff_sublocationnameselected.add("");
			d_urls.add("");
			d_summaryconfig.add("");
			dropoff_allowed.add("n");
			nearby.add("-1");
		 }
		 // Both branches store the same fields. They differ only in which group count they raise:
		 // site-booking cars count by summaryconfig, and all other cars count as no mobile
		 // booking.
		 for (int i = 0; i < lengthcararr; i++) 
		 {
			 if(carsArray.getJSONObject(i).getString("s_sitebooking").toString().equalsIgnoreCase("y"))
			 {
				 reviews.add(carsArray.getJSONObject(i).getString("s_title").toString());
				 s_sitebooking.add(carsArray.getJSONObject(i).getString("s_sitebooking").toString());
				 carcodes.add(carsArray.getJSONObject(i).getString("s_car").toString());
				 translation_code.add(carsArray.getJSONObject(i).getString("s_translation_code").toString());
				 urls.add(carsArray.getJSONObject(i).getString("url").toString());
				 summaryconfig.add(carsArray.getJSONObject(i).getString("summaryconfig").toString());
				 dropoff_allowed.add(carsArray.getJSONObject(i).getString("dropoff_allowed").toString());
				 nearby.add(carsArray.getJSONObject(i).getString("nearby").toString());
				 // d_url and d_summaryconfig are optional and default to "".
				 if(carsArray.getJSONObject(i).has("d_url"))
				 {
					 d_urls.add(carsArray.getJSONObject(i).getString("d_url").toString());
				 }
				 else
				 {
					 d_urls.add("");
				 }
				 if(carsArray.getJSONObject(i).has("d_summaryconfig"))
				 {
					 d_summaryconfig.add(carsArray.getJSONObject(i).getString("d_summaryconfig").toString());
				 }
				 else
				 {
					 d_summaryconfig.add("");
				 }
				 // dropoff_sub_locations must be present, even if empty; if it is missing, the
				 // whole fetch fails.
				 JSONArray dropoff_sublocationArray = carsArray.getJSONObject(i).getJSONArray("dropoff_sub_locations");
				 int dropoff_csublocationarrlength = dropoff_sublocationArray.length();
				 dropoff_sublocationarrlength.add(dropoff_csublocationarrlength);
				 ArrayList<String> dropoff_subloclist = new ArrayList<String>();
				 ArrayList<String> dropoff_sublocnamelist = new ArrayList<String>();
				 for(int p=0; p < dropoff_sublocationArray.length(); p++)
				 {
					 dropoff_subloclist.add(dropoff_sublocationArray.getJSONObject(p).getString("code").toString());
					 dropoff_sublocnamelist.add(dropoff_sublocationArray.getJSONObject(p).getString("location").toString());
				 }
				 // With no drop-off sub-locations, the fallback is the drop-off city, or the
				 // nearby value when there is one. Its count stays 0, so the chooser is hidden,
				 // but the selection still carries the fallback into the script intent.
				 if(dropoff_csublocationarrlength < 1)
				 {
					 if(carsArray.getJSONObject(i).getString("nearby").toString().equalsIgnoreCase("-1") )
					 {
						 dropoff_subloclist.add(carsdropoffcity);
						 dropoff_sublocnamelist.add(carsdropoffcity);
						 dropoff_sublocationselected.add(carsdropoffcity);
						 dropoff_sublocationnameselected.add(carsdropoffcity);
					 }
					 else
					 {
						 dropoff_subloclist.add(carsArray.getJSONObject(i).getString("nearby"));
						 dropoff_sublocnamelist.add(carsArray.getJSONObject(i).getString("nearby"));
						 dropoff_sublocationselected.add(carsArray.getJSONObject(i).getString("nearby"));
						 dropoff_sublocationnameselected.add(carsArray.getJSONObject(i).getString("nearby"));
					 }
				 }
				 else
				 {
					 dropoff_sublocationselected.add(dropoff_subloclist.get(0));
					 dropoff_sublocationnameselected.add(dropoff_sublocnamelist.get(0));
				 }
				 JSONArray sublocationArray = carsArray.getJSONObject(i).getJSONArray("sub_locations");
				 int csublocationarrlength = sublocationArray.length();
				 sublocationarrlength.add(csublocationarrlength) ;
				 ArrayList<String> subloclist = new ArrayList<String>();
				 ArrayList<String> sublocnamelist = new ArrayList<String>();
				 for(int p=0; p < sublocationArray.length(); p++)
				 {
					 subloclist.add(sublocationArray.getJSONObject(p).getString("code").toString());
					 sublocnamelist.add(sublocationArray.getJSONObject(p).getString("location").toString());
				 }
				 // The pickup fallback uses carcitycode as the code and carscity as the name, or
				 // the nearby value for both.
				 if(csublocationarrlength < 1)
				 {
					 if(carsArray.getJSONObject(i).getString("nearby").toString().equalsIgnoreCase("-1") )
					 {
						 subloclist.add(carcitycode);
						 sublocnamelist.add(carscity);
						 sublocationselected.add(carcitycode);
						 sublocationnameselected.add(carscity);
					 }
					 else
					 {
						 subloclist.add(carsArray.getJSONObject(i).getString("nearby"));
						 sublocnamelist.add(carsArray.getJSONObject(i).getString("nearby"));
						 sublocationselected.add(carsArray.getJSONObject(i).getString("nearby"));
						 sublocationnameselected.add(carsArray.getJSONObject(i).getString("nearby"));
					 }
				 }
				 else
				 {
					 sublocationselected.add(subloclist.get(0));
					 sublocationnameselected.add(sublocnamelist.get(0));
				 }
				 // Car i is stored under row lengtharragencies+i; with 3 agencies, car 0 is under
				 // key 3.
				 sublocation.put(lengtharragencies+i, subloclist);
				 sublocationname.put(lengtharragencies+i, sublocnamelist);
				 dropoff_sublocation.put(lengtharragencies+i, dropoff_subloclist);
				 dropoff_sublocationname.put(lengtharragencies+i, dropoff_sublocnamelist);
				 // A summaryconfig other than "y" or "n" adds to neither count, so each such car
				 // moves the later group labels up by one row.
				 if(carsArray.getJSONObject(i).getString("summaryconfig").toString().equalsIgnoreCase("y"))
				 {
					 mobilebooking_count++;
				 }
				 else if(carsArray.getJSONObject(i).getString("summaryconfig").toString().equalsIgnoreCase("n"))
				 {
					 datainput_count++;
				 }
			 }
			 else
			 {
				 reviews.add(carsArray.getJSONObject(i).getString("s_title").toString());
				 s_sitebooking.add(carsArray.getJSONObject(i).getString("s_sitebooking").toString());
				 translation_code.add(carsArray.getJSONObject(i).getString("s_translation_code").toString());
				 carcodes.add(carsArray.getJSONObject(i).getString("s_car").toString());
				 urls.add(carsArray.getJSONObject(i).getString("url").toString());
				 summaryconfig.add(carsArray.getJSONObject(i).getString("summaryconfig").toString());
				 dropoff_allowed.add(carsArray.getJSONObject(i).getString("dropoff_allowed").toString());
				 nearby.add(carsArray.getJSONObject(i).getString("nearby").toString());
				 if(carsArray.getJSONObject(i).has("d_url"))
				 {
					 d_urls.add(carsArray.getJSONObject(i).getString("d_url").toString());
				 }
				 else
				 {
					 d_urls.add("");
				 }
				 if(carsArray.getJSONObject(i).has("d_summaryconfig"))
				 {
					 d_summaryconfig.add(carsArray.getJSONObject(i).getString("d_summaryconfig").toString());
				 }
				 else
				 {
					 d_summaryconfig.add("");
				 }
				 JSONArray dropoff_sublocationArray = carsArray.getJSONObject(i).getJSONArray("dropoff_sub_locations");
				 int dropoff_csublocationarrlength = dropoff_sublocationArray.length();
				 dropoff_sublocationarrlength.add(dropoff_csublocationarrlength);
				 ArrayList<String> dropoff_subloclist = new ArrayList<String>();
				 ArrayList<String> dropoff_sublocnamelist = new ArrayList<String>();
				 for(int p=0; p < dropoff_sublocationArray.length(); p++)
				 {
					 dropoff_subloclist.add(dropoff_sublocationArray.getJSONObject(p).getString("code").toString());
					 dropoff_sublocnamelist.add(dropoff_sublocationArray.getJSONObject(p).getString("location").toString());
				 }
				 if(dropoff_csublocationarrlength < 1)
				 {
					 if(carsArray.getJSONObject(i).getString("nearby").toString().equalsIgnoreCase("-1") )
					 {
						 dropoff_subloclist.add(carsdropoffcity);
						 dropoff_sublocnamelist.add(carsdropoffcity);
						 dropoff_sublocationselected.add(carsdropoffcity);
						 dropoff_sublocationnameselected.add(carsdropoffcity);
					 }
					 else
					 {
						 dropoff_subloclist.add(carsArray.getJSONObject(i).getString("nearby"));
						 dropoff_sublocnamelist.add(carsArray.getJSONObject(i).getString("nearby"));
						 dropoff_sublocationselected.add(carsArray.getJSONObject(i).getString("nearby"));
						 dropoff_sublocationnameselected.add(carsArray.getJSONObject(i).getString("nearby"));
					 }
				 }
				 else
				 {
					 dropoff_sublocationselected.add(dropoff_subloclist.get(0));
					 dropoff_sublocationnameselected.add(dropoff_sublocnamelist.get(0));
				 }
				 JSONArray sublocationArray = carsArray.getJSONObject(i).getJSONArray("sub_locations");
				 int csublocationarrlength = sublocationArray.length();
				 sublocationarrlength.add(csublocationarrlength) ;
				 ArrayList<String> subloclist = new ArrayList<String>();
				 ArrayList<String> sublocnamelist = new ArrayList<String>();
				 for(int p=0; p < sublocationArray.length(); p++)
				 {
					 subloclist.add(sublocationArray.getJSONObject(p).getString("code").toString());
					 sublocnamelist.add(sublocationArray.getJSONObject(p).getString("location").toString());
				 }
				 if(csublocationarrlength < 1)
				 {
					 if(carsArray.getJSONObject(i).getString("nearby").toString().equalsIgnoreCase("-1") )
					 {
						 subloclist.add(carcitycode);
						 sublocnamelist.add(carscity);
						 sublocationselected.add(carcitycode);
						 sublocationnameselected.add(carscity);
					 }
					 else
					 {
						 subloclist.add(carsArray.getJSONObject(i).getString("nearby"));
						 sublocnamelist.add(carsArray.getJSONObject(i).getString("nearby"));
						 sublocationselected.add(carsArray.getJSONObject(i).getString("nearby"));
						 sublocationnameselected.add(carsArray.getJSONObject(i).getString("nearby"));
					 }
				 }
				 else
				 {
					 sublocationselected.add(subloclist.get(0));
					 sublocationnameselected.add(sublocnamelist.get(0));
				 }
				 sublocation.put(lengtharragencies+i, subloclist);
				 sublocationname.put(lengtharragencies+i, sublocnamelist);
				 dropoff_sublocation.put(lengtharragencies+i, dropoff_subloclist);
				 dropoff_sublocationname.put(lengtharragencies+i, dropoff_sublocnamelist);
				 nomobilebooking_count++;
			 }
		 }
		 // Group starts follow the counts. With 2 agencies, 3 mobile-booking, 1 data-input and 4
		 // other cars, the positions are 2, 5 and 6.
		 if(mobilebooking_count > 0)
		 {
			 mobilebooking_pos = lengtharragencies;
		 }
		 else
		 {
			 mobilebooking_pos = -1;
		 }
		 if(datainput_count > 0)
			 {
			 		datainput_pos = mobilebooking_count+lengtharragencies;
			 }
			 else
		 {
			 	datainput_pos = -1;
		 }
		 if(nomobilebooking_count >0)
		 {
			 nomobilebooking_pos = mobilebooking_count+lengtharragencies+datainput_count;
		 }
		 else
		 {
			 nomobilebooking_pos = -1;
		 }
		 clength = lengthcararr + lengtharragencies;
	}
	/**
	 * Its fields are set by the caller before execute. The background step fetches the script; the
	 * UI step turns the dates into day, month and year and opens the row's page through
	 * ifrowexist.
	 */
	private static class DownloadScriptTask extends AsyncTask<String, Void, String> {
		String code, durl, scriptType;
		// The flag of the page it was started for: summaryconfig for the mobile site,
		// d_summaryconfig for the main site.
		String summary;
		/**
		 * position indexes the static per-row lists; the date fields are filled in onPostExecute.
		 */
		int position,pickupday,pickupmonth,pickupyear,dropoffday,dropoffmonth,dropoffyear;
		Date dateObj;
		Calendar cal;
		@Override
		protected  String doInBackground(String... arg0) {
			try {
				scriptString = getScript(code, scriptType);
			} catch (Exception e) {
				e.printStackTrace();
				// No script from an earlier car goes out with this one.
				scriptString = null;
			}
			return scriptString;
		}
		@Override
		protected  void onPostExecute(String result) {
			// Both search dates are expected as dd-MM-yyyy and are parsed with a US locale.
			SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy", new Locale("en", "US"));
			try {
				dateObj = curFormater.parse(carspickupdate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Calendar counts months from 0, so the +1 turns January into 1.
			cal = Calendar.getInstance(new Locale("en", "US"));
			cal.setTime(dateObj);
			pickupday = cal.get(Calendar.DATE);
			pickupmonth = cal.get(Calendar.MONTH)+1;
			pickupyear = cal.get(Calendar.YEAR);
			try {
				dateObj = curFormater.parse(carsdropoffdate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The same calendar is reused for the drop-off date.
			cal.setTime(dateObj);
			dropoffday = cal.get(Calendar.DATE);
			dropoffmonth = cal.get(Calendar.MONTH)+1;
			dropoffyear = cal.get(Calendar.YEAR);
			Intent intent = new Intent().setClass(carobj, Webresults.class);
				intent.putExtra("title", reviews.get(position));
				intent.putExtra("url",durl);
				intent.putExtra("summaryconfig", summary);
				intent.putExtra("carcitycode", carcitycode);
				intent.putExtra("pickupday", pickupday);
				intent.putExtra("pickupmonth", pickupmonth);
				intent.putExtra("pickupyear", pickupyear);
				intent.putExtra("dropoffday", dropoffday);
				intent.putExtra("dropoffmonth", dropoffmonth);
				intent.putExtra("dropoffyear", dropoffyear);
				intent.putExtra("pickuptime", pickuptime);
				intent.putExtra("dropofftime", dropofftime);
				intent.putExtra("carscity", carscity);
				intent.putExtra("carsstate", carsstate);
				intent.putExtra("carscountry", carscountry);
				intent.putExtra("carsstateid", carsstateid);
				intent.putExtra("carscountryid", carscountryid);
				// The selections are read when the script arrives, so a sub-location chosen during
				// the download is the one that is sent.
				intent.putExtra("location", sublocationselected.get(position));
				intent.putExtra("dropofflocation", dropoff_sublocationselected.get(position));
				intent.putExtra("fromclass", "carlist");
				intent.putExtra("depdate_text", fromtitle_textright);
				intent.putExtra("retdate_text", totitle_textright);
				intent.putExtra("carname", reviews.get(position));
				intent.putExtra("code", carcodes.get(position));
				intent.putExtra("sublocationname", sublocationnameselected.get(position));
				intent.putExtra("dropofflocationname", dropoff_sublocationnameselected.get(position));
				intent.putExtra("dropoffcity", carsdropoffcity);
				// Null when the fetch failed.
				intent.putExtra("script", scriptString);
				intent.putExtra("nearby", nearby.get(position));
				ifrowexist(position, intent);
		}
	}
	/**
	 * Dials with ACTION_CALL and a tel: address; if no app can handle the call, nothing happens.
	 */
	private void call(Long number){

		try {
   		Intent callIntent = new Intent(Intent.ACTION_CALL);
   		callIntent.setData(Uri.parse("tel:"+number));
   		startActivity(callIntent); 					
   	
		} catch (ActivityNotFoundException ex){
		    
		}
	}
	/**
	 * A new adapter makes every row bind again, for example to hide the checkboxes after
	 * checkvisible is cleared.
	 */
	public void refreshview()
	{
		carobj.setListAdapter(new IconicAdapter());
	}
	//Save Tab Values
	public void savedata()
	{
		// Stores the search values as one serialized map under "carlistshare"; onCreate reads it
		// back on a restore.
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		Map<String, String> cabun =new TreeMap<String, String>() ;
		cabun.put("carcitycode", carcitycode);
		cabun.put("pickuptime", pickuptime);
		cabun.put("dropofftime", dropofftime);
		cabun.put("carspickupdate", carspickupdate);
		cabun.put("carsdropoffdate", carsdropoffdate);
		cabun.put("carscity", carscity);
		cabun.put("carsstate", carsstate);
		cabun.put("carscountry", carscountry);
		cabun.put("carsstateid", carsstateid);
		cabun.put("carscountryid", carscountryid);
		cabun.put("carsdropoffcity", carsdropoffcity); 
		cabun.put("carsdropoffcitycode", carsdropoffcitycode); 
		prefsEditor.putString("carlistshare",ObjectSerializer.serialize((Serializable) cabun));
		prefsEditor.commit();
	}
	//Restore Tab Values
		public void setprevvalues(Map<String, String> carsarray)
		{
			// A key that is not in the map sets its field to null. The values are also pushed into
			// the application object, so other screens see the restored search.
			carcitycode = carsarray.get("carcitycode");
			pickuptime = carsarray.get("pickuptime");
			dropofftime = carsarray.get("dropofftime");
			carspickupdate = carsarray.get("carspickupdate");
			carsdropoffdate = carsarray.get("carsdropoffdate");
			carscity = carsarray.get("carscity");
			carsstate = carsarray.get("carsstate");
			carscountry = carsarray.get("carscountry");
			carsstateid = carsarray.get("carsstateid");
			carscountryid = carsarray.get("carscountryid");
			carsdropoffcity = carsarray.get("carsdropoffcity");
			carsdropoffcitycode = carsarray.get("carsdropoffcitycode");
			TabviewApplication application = ((TabviewApplication) CarList.this.getApplication());
			application.setCarsCitycode(carcitycode);
			application.setCarspickuptime(pickuptime);
			application.setCarsdropofftime(dropofftime);
			application.setCarsPickupdate(carspickupdate);
			application.setCarsDropoffdate(carsdropoffdate);
			application.setCarsCity(carscity);
			application.setCarsState(carsstate);
			application.setCarsCountry(carscountry);
			application.setCarsStateid(carsstateid);
			application.setCarsCountryid(carscountryid);
			application.setCarsDropoffCity(carsdropoffcity); 
			application.setCarsDropoffCitycode(carsdropoffcitycode); 
		}
		/**
		 * Finds the flipper page whose tag equals the row's translation code. If one exists, its
		 * button is highlighted and the page is shown; otherwise the intent starts under the id
		 * "Flightlist", gets a tag and an id, and is added and shown. Nothing happens while
		 * lflipper is null.
		 */
		private static void ifrowexist(int position,Intent intent)
		{
			if(ListGroup.lflipper != null)
			{
				boolean exist = false;
				int i;
				ListGroup.checkvisible = false;
				for (i = 0; i < ListGroup.lflipper.getChildCount();i++) 
				{
					// After the break, i holds the matching index; without a match it equals the
					// child count.
					if(ListGroup.lflipper.getChildAt(i).getTag().equals(translation_code.get(position)))
					{
						exist = true;
						break;
					}
				}
				if(exist)
				{
					for ( int j = 0; j < ListGroup.lflipper.getChildCount();j++) 
					{
						// Each page has a button in lgroup with the same id; only the button of
						// the shown page gets the pressed background.
						Button b = (Button)ListGroup.lgroup.findViewById(ListGroup.lflipper.getChildAt(j).getId());
						if(i == j)
							b.setBackgroundDrawable(ListGroup.lgroup.getResources().getDrawable(R.drawable.paging_pressed));
						else 
							b.setBackgroundDrawable(ListGroup.lgroup.getResources().getDrawable(R.drawable.b_paging));
					}
					ListGroup.close.setVisibility(View.VISIBLE);
					ListGroup.lflipper.setDisplayedChild(i);
				}
				else {
					View view = ListGroup.lgroup.getLocalActivityManager().startActivity("Flightlist", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
					view.setTag(translation_code.get(position));
					// The new id is one more than the last child's id, so 7 gives 8; at least one
					// child must already exist.
					int idc = ListGroup.lflipper.getChildAt(ListGroup.lflipper.getChildCount()-1).getId() + 1;
					view.setId(idc);
					ListGroup.lflipper.addView(view);
					ListGroup.lflipper.setDisplayedChild(ListGroup.lflipper.getChildCount()-1);	
				}
			}
		}
		/**
		 * Cached child views of one row, stored as the row view's tag.
		 */
		public static class ViewHolder {
			public TextView textTitle;
			public CheckBox check;
			public Button sub_button;
			public Button sublocation_dropoff;
			public TextView header,sub_header;
			public RelativeLayout layout_pickup,layout_dropoff;
		}
		/**
		 * Opens the local database and queries one item in the background, then shows the dialog
		 * that its action names.
		 */
		private class GetItemDetails extends AsyncTask<String, Void, String>
	    {
	    	String itemcode,type,action;
	    	@Override
	    	protected String doInBackground(String... params) {
	    			DataBaseHelper myDbHelper = new DataBaseHelper(carobj);
			        /**
			         * Check if database Exists, if not then create a new database
			         */
			        if(!myPrefs.contains("database_set"))
			        {
			        	try {
			    	          myDbHelper.createDataBase();
			    	        } catch (IOException ioe) {
			    	          // The database is created when the "database_set" preference is
			    	          // missing; a failure ends the task with an Error.
			    	          throw new Error("Unable to create database");
			    	        }
			        }
			        /**
			         * Open Database
			         */
			        try {
			            myDbHelper.openDataBase();
			          }catch(SQLException sqle){
			            throw sqle;
			          }
			        // The cursor is left to the activity to manage, and the call dialog reads it
			        // later.
			        itemcursor = myDbHelper.getitemdetails(itemcode,type);
			        startManagingCursor(itemcursor);
	    		return "sucess";
	    	}
	        @Override
	    	  protected void onPostExecute(String result) 
	        {
	        	// Only the "call" action has a follow-up.
	        	if(action.equals("call"))
	  		  {
	        		showDialog(DIALOG_YES_NO_MESSAGE);
	  		  }
	        	  
	    	 }
	    }
		/**
		 * Saves the search values next to the instance state.
		 */
		@Override
		public void onSaveInstanceState(Bundle savedInstanceState) {
			super.onSaveInstanceState(savedInstanceState);
			savedata();
		}
		
		/**
		 * Saves the search values each time the activity pauses.
		 */
		@Override
		protected void onPause() {
			super.onPause();
			savedata();
		}
	
}
