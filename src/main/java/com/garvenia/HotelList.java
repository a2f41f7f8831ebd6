/*
 * Shows the results of a hotel search inside the ListGroup tab host and opens a booking page for
 * the row the user picks. On create, the search criteria come either from TabviewApplication or,
 * after a restore, from a serialized map in shared preferences. A background task then fetches the
 * offers over HTTP and fills parallel static lists with one entry per row, agencies first and then
 * hotels, which IconicAdapter draws with section headers. A tap opens Webresults, sometimes after
 * a script download, or shows a dialog for hotels without mobile booking. Each opened page becomes
 * a view in ListGroup's flipper, or an existing page with the same translation code is shown
 * again.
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

public class HotelList extends ListActivity {

	/**
	 * Dialog builder that the DIALOG_MULTIPLE case and createdialog both use; each build replaces
	 * the one before.
	 */
	AlertDialog.Builder builder;
	/**
	 * Dialog ids passed to showDialog; onCreateDialog switches on them to decide which dialog to
	 * build.
	 */
	static final int DIALOG_NO_NETWORK = 104;
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	private static final int DIALOG_MULTIPLE = 101;
	/**
	 * The most recently created instance; the adapter, refreshview and the async tasks use it as a
	 * context and as the list to set adapters on.
	 */
	public static HotelList hotelobj;
	TextView emptytext;
	TextView selection;
	private RelativeLayout empty;
	Button travel_back;
	public SharedPreferences myPrefs;
	/**
	 * Search criteria, filled in onCreate and read by the adapter, by every intent built here and
	 * by savedata.
	 */
	public static String hotelcitycode, hotelscity, hotelsstate,
			hotelscountry, headertext, subheadertext,
			hotelsstateid, hotelscountryid, hotelsCheckindate,
			hotelsCheckoutdate;
	/**
	 * noguests and norooms are counts starting at one (savedata subtracts one to index guestsarr
	 * and roomsarr); hoteltype is a zero-based index into hoteltypearr and is also sent as the
	 * category query value; dialog_pos is the row the DIALOG_MULTIPLE dialog is built for.
	 */
	public static int noguests, norooms, hoteltype, dialog_pos;

	/**
	 * Parallel lists with one entry per row, in the same order: every method reads them by list
	 * position, so getHotels adds to all of them together. d_urls and d_summaryconfig hold the
	 * main-site values and are empty strings when a row has none.
	 */
	public static ArrayList<String> reviews, hotelcodes, urls, summaryconfig,
			type, s_sitebooking, nearbyname, translation_code,
			d_urls = null, d_summaryconfig = null;
	/**
	 * Written by DownloadScriptTask on its background thread and read in its onPostExecute; being
	 * static, it is shared by every task started.
	 */
	public static String scriptString;

	/**
	 * nearbylocation is -1 for rows in the searched city and anything else for nearby places,
	 * which then use nearbyname; s_category indexes hoteltypearr; s_typepos lists the rows where a
	 * new category starts among mobile-booking hotels.
	 */
	public static ArrayList<Integer> nearbylocation, s_category, s_typepos;
	/**
	 * Row counts and section start rows worked out by getHotels; a position of -1 means that
	 * section is empty, and clength and totalength both end up as the total row count.
	 */
	public static int lengthhotelarr, lengtharragencies, totalength, clength,
			mobilebooking_pos, mobilebooking_count, datainput_pos,
			nomobilebooking_pos, nomobilebooking_count, datainput_count;
	TextView from_subtitleleft, from_subtitleright, to_subtitleleft,
			to_subtitleright, reviewtitle;
	/**
	 * Header texts, also passed on as depdate_text and retdate_text to Webresults.
	 */
	public static String fromtitle_textleft, fromtitle_textright,
			totitle_textleft, totitle_textright;
	/**
	 * Set by GetItemDetails and read when the call dialog is built, so that dialog needs the task
	 * to have finished first.
	 */
	Cursor itemcursor;
	/**
	 * Static so the feed task can dismiss the dialog that onCreate opened.
	 */
	public static ProgressDialog progressDialog;
	/**
	 * Labels stored by savedata in place of numbers; setprevvalues maps each label back to its
	 * position in the same array.
	 */
	String[] hoteltypearr = new String[] { "All", "Economy", "Mid", "Upper" };
	String[] guestsarr = new String[] { "One", "Two", "Three", "Four" };
	String[] roomsarr = new String[] { "One", "Two" };
	/**
	 * A single field shared by every row: getView points it at the holder of whichever row it is
	 * binding.
	 */
	ViewHolder holder = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		hotelobj = this;
		// The same preferences file holds the saved criteria, the favourites read after loading
		// and the database_set flag.
		myPrefs = this.getSharedPreferences("preference", MODE_PRIVATE);
		setContentView(R.layout.review_list);
		emptytext = (TextView) findViewById(R.id.emptytext);
		travel_back = (Button) findViewById(R.id.travel_back);
		// Back here closes the whole ListGroup host, not only this list.
		travel_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ListGroup.lgroup.finish();

			}
		});

		// Shown on the parent activity because this list runs embedded in the ListGroup host.
		progressDialog = ProgressDialog.show(this.getParent(), " Loading...",
				" Frugal Hotel Finder 4.0 \n Searching hotels...", true, false);
		from_subtitleleft = (TextView) findViewById(R.id.from_subtitleleft);
		from_subtitleright = (TextView) findViewById(R.id.from_subtitleright);
		to_subtitleleft = (TextView) findViewById(R.id.to_subtitleleft);
		to_subtitleright = (TextView) findViewById(R.id.to_subtitleright);
		empty = (RelativeLayout) findViewById(R.id.empty);
		// A non-null bundle means the activity is being recreated, so the criteria are read back
		// from the map that savedata stored; when no map is stored, the static fields keep the
		// values they already hold.
		if (savedInstanceState != null) {
			if (myPrefs.contains("hotellistshare")) {
				Map<String, String> hotelsarray = new TreeMap<String, String>();
				try {
					hotelsarray = (Map<String, String>) ObjectSerializer
							.deserialize(myPrefs.getString("hotellistshare",
									ObjectSerializer
											.serialize(new TreeMap<String, String>())));
					setprevvalues(hotelsarray);
					// Removed once applied, so the stored map is used for a single restore until
					// savedata writes a new one.
					myPrefs.edit().remove("hotellistshare").commit();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}

		} else {
			// On a fresh start the criteria come from the application object, where the search
			// screen left them.
			TabviewApplication application = (TabviewApplication) getApplication();
			hotelcitycode = application.getHotelsCitycode().toString();
			hoteltype = application.getHotelshoteltype();
			noguests = application.getHotelsnoguests();
			norooms = application.getHotelsnorooms();
			hotelsCheckindate = application.getHotelsCheckindate();
			hotelsCheckoutdate = application.getHotelsCheckoutdate();
			hotelscity = application.getHotelsCity();
			hotelsstate = application.getHotelsState();
			hotelscountry = application.getHotelsCountry();
			hotelsstateid = application.getHotelsStateid();
			hotelscountryid = application.getHotelsCountryid();

		}

		// hoteltype must be 0 to 3 here because it indexes hoteltypearr directly.
		fromtitle_textleft = hotelscity + ", " + hotelsstate;
		fromtitle_textright = Utils.formatfromdate(hotelsCheckindate);
		totitle_textleft = hoteltypearr[hoteltype];
		totitle_textright = Utils.formatfromdate(hotelsCheckoutdate);
		from_subtitleleft.setText(fromtitle_textleft);
		from_subtitleright.setText(fromtitle_textright);
		to_subtitleleft.setText(totitle_textleft);
		to_subtitleright.setText(totitle_textright);
		// doInBackground ignores its arguments, so an empty array is enough.
		new AsyncLoadJSonFeed().execute(new String[][] {});

	}

	/****
	 * Sets the previous value after the process is killed
	 * 
	 * @param hotelsarray
	 */
	public void setprevvalues(Map<String, String> hotelsarray) {
		// Each loop stops at the first label that matches, ignoring case; with no match, the index
		// ends equal to the array's length. Example: a stored "Two" gives j = 1, so noguests
		// becomes 2.
		int i = 0;
		for (; i < hoteltypearr.length; i++) {
			if (hoteltypearr[i].equalsIgnoreCase(hotelsarray.get("hoteltype")))
				break;
		}
		int j = 0;
		for (; j < guestsarr.length; j++) {
			if (guestsarr[j].equalsIgnoreCase(hotelsarray.get("noguests")))
				break;
		}
		int k = 0;
		for (; k < roomsarr.length; k++) {
			if (roomsarr[k].equalsIgnoreCase(hotelsarray.get("norooms")))
				break;
		}
		// The restored values go both into the static fields and into the application object, so
		// other screens see the same criteria.
		hotelcitycode = hotelsarray.get("hotelcitycode");
		hoteltype = i;
		noguests = j + 1;
		norooms = k + 1;
		hotelsCheckindate = hotelsarray.get("hotelsCheckindate");
		hotelsCheckoutdate = hotelsarray.get("hotelsCheckoutdate");
		hotelscity = hotelsarray.get("hotelscity");
		hotelsstate = hotelsarray.get("hotelsstate");
		hotelscountry = hotelsarray.get("hotelscountry");
		hotelsstateid = hotelsarray.get("hotelsstateid");
		hotelscountryid = hotelsarray.get("hotelscountryid");
		TabviewApplication application = (TabviewApplication) HotelList.this
				.getApplication();
		application.setHotelsCitycode(hotelcitycode);
		application.setHotelshoteltype(hoteltype);
		application.setHotelsnoguests(noguests);
		application.setHotelsnorooms(norooms);
		application.setHotelsCheckindate(hotelsCheckindate);
		application.setHotelsCheckoutdate(hotelsCheckoutdate);
		application.setHotelsCity(hotelscity);
		application.setHotelsState(hotelsstate);
		application.setHotelsCountry(hotelscountry);
		application.setHotelsStateid(hotelsstateid);
		application.setHotelsCountryid(hotelscountryid);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean eventHandled = false;
		// The back key closes the ListGroup host; any other key gets the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			ListGroup.lgroup.finish();
			eventHandled = true;
		} else
			eventHandled = super.onKeyDown(keyCode, event);

		return eventHandled;
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	/**
	 * Runs getHotels off the main thread; onPostExecute then reads the static lists directly and
	 * ignores the result it is passed.
	 */
	private class AsyncLoadJSonFeed extends
			AsyncTask<String[], Void, ArrayList<String>> {
		protected ArrayList<String> doInBackground(String[]... arg0) {
			try {
				getHotels();
			} catch (Exception e) {

				e.printStackTrace();
				// A failed search shows no list, rather than an earlier or partly read one.
				reviews = null;
			}
			return reviews;
		}

		/**
		 * Runs on the main thread after the fetch; it closes the progress dialog, pre-checks saved
		 * favourites and then either sets the row adapter or shows the empty view.
		 */
		protected void onPostExecute(ArrayList<String> result) {
			String[] reviews_arr = {};

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Saved favourites are pre-checked. Each favouritehotel key holds a hotel code, with
			// "0" meaning unset; the first row with that code is added to checkeditems unless it
			// is already there.
			if (reviews != null && reviews.size() != 0) {
				if (!myPrefs.getString("favouritehotel1", "0").equals("0")
						&& hotelcodes.contains(myPrefs.getString(
								"favouritehotel1", "0"))) {
					int index = hotelcodes.indexOf(myPrefs.getString(
							"favouritehotel1", "0"));
					if (!ListGroup.lgroup.checkeditems.contains(index))
						ListGroup.lgroup.checkeditems.add(index);
				}
				if (!myPrefs.getString("favouritehotel2", "0").equals("0")
						&& hotelcodes.contains(myPrefs.getString(
								"favouritehotel2", "0"))) {
					int index = hotelcodes.indexOf(myPrefs.getString(
							"favouritehotel2", "0"));
					if (!ListGroup.lgroup.checkeditems.contains(index))
						ListGroup.lgroup.checkeditems.add(index);
				}
				String favhotel_hotel = "", favhotel = "";
				// The agency favourite marks every row whose code equals it ignoring case, or
				// equals it followed by "_hotel" or "hotel". Example: "abc" matches "ABC",
				// "abc_hotel" and "abchotel". The count is checked once before the loop, so a
				// single pass can add several rows.
				if (ListGroup.lgroup.checkeditems.size() <= 4) {
					if (!myPrefs.getString("favouritehotelagency1", "0")
							.equals("0")) {
						favhotel_hotel = myPrefs.getString(
								"favouritehotelagency1", "0") + "_hotel";
						favhotel = myPrefs.getString("favouritehotelagency1",
								"0") + "hotel";
						for (int index =0 ; index < hotelcodes
								.size(); index++) {
							if (hotelcodes
									.get(index)
									.equalsIgnoreCase(
											myPrefs.getString(
													"favouritehotelagency1",
													"0"))) {
								if (!ListGroup.lgroup.checkeditems
										.contains(index))
									ListGroup.lgroup.checkeditems.add(index);
							} else if (hotelcodes.get(index).equals(
									favhotel_hotel)) {
								if (!ListGroup.lgroup.checkeditems
										.contains(index))
									ListGroup.lgroup.checkeditems.add(index);
							} else if (hotelcodes.get(index).equals(favhotel)) {
								if (!ListGroup.lgroup.checkeditems
										.contains(index))
									ListGroup.lgroup.checkeditems.add(index);
							}

						}
					}

				}
				// Same matching for the second agency favourite, written as one combined
				// condition.
				if (ListGroup.lgroup.checkeditems.size() <= 4) {
					if (!myPrefs.getString("favouritehotelagency2", "0")
							.equals("0")) {
						favhotel_hotel = myPrefs.getString(
								"favouritehotelagency2", "0") + "_hotel";
						favhotel = myPrefs.getString("favouritehotelagency2",
								"0") + "hotel";
						for (int index = 0 ; index < hotelcodes
								.size(); index++) {
							if ((hotelcodes
									.get(index)
									.equalsIgnoreCase(
											myPrefs.getString(
													"favouritehotelagency2",
													"0")))
									|| hotelcodes.get(index).equals(
											favhotel_hotel)
									|| hotelcodes.get(index).equals(favhotel)) {
								if (!ListGroup.lgroup.checkeditems
										.contains(index))
									ListGroup.lgroup.checkeditems.add(index);
							}
						}
					}

				}

				empty.setVisibility(View.GONE);

				// A new adapter is created so the rows read the lists that were just filled.
				setListAdapter(new IconicAdapter());
			} else {

				// The message depends on connectivity at this moment. An adapter over the empty
				// array replaces any earlier rows.
				if (!ListGroup.isOnline())
					emptytext.setText("No Network available");
				else
					emptytext.setText("No results Found");
				empty.setVisibility(View.VISIBLE);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						ListGroup.lgroup, R.layout.review_list, reviews_arr);
				HotelList.hotelobj.setListAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Picks the action for a row from its s_sitebooking and summaryconfig flags: "y" and "y"
	 * downloads a script first, "y" with any other summaryconfig opens Webresults directly, and
	 * "n" shows the dialog for hotels without mobile booking. Any other s_sitebooking value does
	 * nothing, and any exception, such as an index past the end of the lists, is printed and
	 * swallowed.
	 */
	public void listclickfun(final int position) {

		try {
			if (s_sitebooking.get(position).equalsIgnoreCase("y")) {
				if (summaryconfig.get(position)
						.equalsIgnoreCase("y")) {
					if (!ListGroup.isOnline())
						showDialog(DIALOG_NO_NETWORK);
					else {

						DownloadScriptTask task = new DownloadScriptTask();
						task.code = hotelcodes.get(position);
						task.position = position;
						task.durl = urls.get(position);
						task.summary = summaryconfig.get(position);
						// Rows below lengtharragencies are agencies. Example: with 3 agencies, row
						// 2 gets "hotel_agency" and row 3 gets "hotel".
						if (position < lengtharragencies)
							task.scriptType = "hotel_agency";
						else
							task.scriptType = "hotel";
						task.execute("script");
						// Turning check mode off and rebuilding the adapter redraws the rows
						// without checkboxes.
						ListGroup.checkvisible = false;
						refreshview();
					}
				} else {
					if (!ListGroup.isOnline())
						showDialog(DIALOG_NO_NETWORK);
					else {
						Intent intent = new Intent().setClass(
								ListGroup.lgroup, Webresults.class);
						intent.putExtra("fromclass", "hotellist");
						intent.putExtra("url", urls.get(position));
						intent.putExtra("depdate_text", fromtitle_textright);
						intent.putExtra("retdate_text", totitle_textright);
						intent.putExtra("summaryconfig", summaryconfig
								.get(position));
						// A nearby hotel passes its own place name as the city instead of the
						// searched city.
						if (nearbylocation.get(position) != -1)
							intent.putExtra("hotelscity", nearbyname
									.get(position));
						else
							intent.putExtra("hotelscity", hotelscity);
						intent.putExtra("hotelsstate", hotelsstate);
						intent.putExtra("hotelname", reviews.get(position));
						intent.putExtra("code", hotelcodes.get(position));
						intent.putExtra("nearbylocation", nearbylocation
								.get(position));
						// Either brings back a page already open for this row's translation code
						// or starts a new one.
						ifrowexist(position, intent);
						ListGroup.checkvisible = false;
						refreshview();
					}
				}
			} else if (s_sitebooking.get(position).equalsIgnoreCase("n")) {
				// Stored because onCreateDialog receives only the dialog id.
				dialog_pos = position;
				showDialog(DIALOG_MULTIPLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, final int position,
			long id) {
		// Row taps are refused while any row is checked; the user must clear the selection first.
		int size = ListGroup.lgroup.checkeditems.size();
		if (size > 0) {
			Toast.makeText(ListGroup.lgroup,
					"Uncheck all selection for individual selection",
					Toast.LENGTH_SHORT).show();
		} else {
			for (int d = 0; d < size; d++) {
				ListGroup.lgroup.checkeditems.remove(0);
			}
			listclickfun(position);
			// Rebuilt so the rows redraw with the check mode listclickfun may have switched off.
			hotelobj.setListAdapter(new IconicAdapter());
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog caches each dialog it creates, so the buttons and the cancel listener call
		// removeDialog; the next showDialog then rebuilds the dialog from the current itemcursor
		// or dialog_pos.
		Dialog dialog;
		switch (id) {
		case DIALOG_YES_NO_MESSAGE:
			// The first row's s_phone column is read as a long and formatted for the title.
			itemcursor.moveToFirst();
			dialog = new AlertDialog.Builder(ListGroup.lgroup)
					.setIcon(R.drawable.alert_dialog_icon).setTitle(
							"Call "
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
									// Dials the same first-row number shown in the title.
									call(itemcursor.getLong(itemcursor
											.getColumnIndex("s_phone")));
								}
							})
					.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									removeDialog(DIALOG_YES_NO_MESSAGE);

								}
							}).setOnCancelListener(
							new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {

									removeDialog(DIALOG_YES_NO_MESSAGE);

								}
							}).create();

			break;
		case DIALOG_NO_NETWORK:
			// This dialog has no buttons and is never removed, so after its first build showDialog
			// reuses it.
			dialog = new AlertDialog.Builder(ListGroup.lgroup).setIcon(
					R.drawable.alert_dialog_icon).setTitle(
					"No Network Available").create();
			break;
		case DIALOG_MULTIPLE:
			// Copied to a local so the listeners below keep this row even if dialog_pos changes
			// before they fire.
			int pos = dialog_pos;
			builder = new AlertDialog.Builder(ListGroup.lgroup);
			builder.setTitle(reviews.get(pos));
			builder.setMessage("Currently " + reviews.get(pos)
					+ " does not offer mobile booking");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			LayoutInflater inflater = (LayoutInflater) this
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.alert_dialog_options, null);
			builder.setView(layout);
			Button call_reservation = (Button) layout
					.findViewById(R.id.call_reservation);
			// Looks the hotel up in the local database; GetItemDetails then shows the call dialog
			// if a row is found.
			call_reservation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GetItemDetails task = new GetItemDetails();
					task.itemcode = hotelcodes.get(pos);
					task.type = "hotel";
					task.action = "call";
					task.execute("ada");
				}
			});
			Button continue_mainsite = (Button) layout
					.findViewById(R.id.continue_mainsite);
			// Hidden when the row has no main-site URL; agency rows always store an empty d_url.
			if (Utils.isBlank(d_urls.get(pos)))
				continue_mainsite.setVisibility(View.GONE);
			continue_mainsite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The main site follows d_summaryconfig: "y" downloads a script first, and any
					// other value opens the page directly. The dialog is removed before moving on
					// so that it is built fresh next time.
					if (d_summaryconfig.get(pos).equalsIgnoreCase("y")) {
						if (!ListGroup.isOnline())
							showDialog(DIALOG_NO_NETWORK);
						else {
							removeDialog(DIALOG_MULTIPLE);
							DownloadScriptTask task = new DownloadScriptTask();
							task.code = hotelcodes.get(pos);
							task.position = pos;
							task.durl = d_urls.get(pos);
							task.summary = d_summaryconfig.get(pos);
							if (pos < lengtharragencies)
								task.scriptType = "hotel_agency";
							else
								task.scriptType = "hotel";
							task.execute("script");
							ListGroup.checkvisible = false;
							refreshview();
						}
					} else {
						if (!ListGroup.isOnline())
							showDialog(DIALOG_NO_NETWORK);
						else {
							removeDialog(DIALOG_MULTIPLE);
							Intent intent = new Intent().setClass(
									ListGroup.lgroup, Webresults.class);
							intent.putExtra("fromclass", "hotellist");
							intent.putExtra("url", d_urls.get(pos));
							intent.putExtra("depdate_text", fromtitle_textright);
							intent.putExtra("retdate_text", totitle_textright);
							intent
									.putExtra("summaryconfig", d_summaryconfig
											.get(pos));
							if (nearbylocation.get(pos) != -1)
								intent.putExtra("hotelscity",
										nearbyname.get(pos));
							else
								intent.putExtra("hotelscity", hotelscity);
							intent.putExtra("hotelsstate", hotelsstate);
							intent.putExtra("hotelname", reviews.get(pos));
							intent.putExtra("code", hotelcodes.get(pos));
							intent.putExtra("nearbylocation", nearbylocation
									.get(pos));
							ifrowexist(pos, intent);
							ListGroup.checkvisible = false;
							refreshview();

						}
					}
				}
			});
			Button continue_mobilesite = (Button) layout
					.findViewById(R.id.continue_mobilesite);
			// Hidden when the row has no mobile-site URL.
			if (Utils.isBlank(urls.get(pos)))
				continue_mobilesite.setVisibility(View.GONE);
			continue_mobilesite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the mobile site directly with the row's summaryconfig, without a
					// script download.
					if (!ListGroup.isOnline())
						showDialog(DIALOG_NO_NETWORK);
					else {
						removeDialog(DIALOG_MULTIPLE);
						Intent intent = new Intent().setClass(ListGroup.lgroup,
								Webresults.class);
						intent.putExtra("fromclass", "hotellist");
						intent.putExtra("url", urls.get(pos));
						intent.putExtra("depdate_text", fromtitle_textright);
						intent.putExtra("retdate_text", totitle_textright);
						intent.putExtra("summaryconfig", summaryconfig.get(pos));
						if (nearbylocation.get(pos) != -1)
							intent.putExtra("hotelscity", nearbyname.get(pos));
						else
							intent.putExtra("hotelscity", hotelscity);
						intent.putExtra("hotelsstate", hotelsstate);
						intent.putExtra("hotelname", reviews.get(pos));
						intent.putExtra("code", hotelcodes.get(pos));
						intent
								.putExtra("nearbylocation", nearbylocation
										.get(pos));
						ifrowexist(pos, intent);

					}
				}
			});
			// Both cancel paths remove the dialog so that showDialog rebuilds it for the next row.
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(DIALOG_MULTIPLE);
						}
					});
			builder
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							removeDialog(DIALOG_MULTIPLE);
						}
					});
			dialog = builder.create();
			break;
		default:
			// Unknown ids produce no dialog.
			dialog = null;
		}
		return dialog;
	}

	
	/**
	 * Builds and shows a dialog much like the DIALOG_MULTIPLE one, but straight away and without
	 * showDialog's cache. Its mobile-site button hands the row's URL to whatever app handles
	 * ACTION_VIEW instead of Webresults.
	 */
	public void createdialog(final int position) {

		builder = new AlertDialog.Builder(ListGroup.lgroup);
		builder.setTitle(reviews.get(position));
		builder.setMessage("Currently " + reviews.get(position)
				+ " does not offer mobile booking");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		LayoutInflater inflater = (LayoutInflater) this
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_dialog_options, null);
		builder.setView(layout);
		Button call_reservation = (Button) layout
				.findViewById(R.id.call_reservation);
		call_reservation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetItemDetails task = new GetItemDetails();
				task.itemcode = hotelcodes.get(position);
				task.type = "hotel";
				task.action = "call";
				task.execute("ada");

			}
		});
		Button continue_mobilesite = (Button) layout
				.findViewById(R.id.continue_mobilesite);
		continue_mobilesite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(urls.get(position));
				i.setData(uri);
				startActivity(i);
			}
		});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Do nothing.
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {

			}
		});

		builder.show();
	}

	/**
	 * Fetches the booking script for one code and script type. The reply is read to the end,
	 * decoded with the platform's default charset, and wrapped so that the object or objects the
	 * server returns become a JSON array; the "script" value of the first element is returned.
	 * Network and JSON errors propagate to the caller.
	 */
	private static String getScript(String code, String scriptType)
			throws Exception {
		String urlstring = Constants.HOTELS_BASE + "/rpc/getscript.php?c=" + code
				+ "&t=" + scriptType + "&device=" + Constants.Device;
		// Each whitespace character becomes %20; for example, a code "a b" is sent as "a%20b".
		urlstring = urlstring.replaceAll("\\s", "%20");
		URL updateURL = new URL(urlstring);
		URLConnection conn = updateURL.openConnection();
		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		// The buffer grows as bytes are appended; 100 is only its starting capacity.
		ByteArrayBuffer baf = new ByteArrayBuffer(100);
		int current = 0;
		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}
		bis.close();
		String html = new String(baf.toByteArray());
		String jstring = "{ \"scriptobj\": {\"scriptitem\":[";
		jstring = jstring + html;
		jstring = jstring + "]}}";
		JSONObject jObject = new JSONObject(jstring);
		JSONObject menuObject = jObject.getJSONObject("scriptobj");
		JSONArray scriptArray = menuObject.getJSONArray("scriptitem");
		String script = scriptArray.getJSONObject(0).getString("script")
				.toString();

		return script;
	}

	/**
	 * Downloads the offers for the searched city and category and rebuilds every per-row list from
	 * them. The reply must be a JSON object with "hotels" and "agencies" arrays, and every entry
	 * must carry the keys read below, or a JSONException stops the fill midway.
	 */
	private void getHotels() throws Exception {

		String urlstr = Constants.HOTELS_BASE + "/rpc/gethoteloffers.php";
		urlstr = urlstr + "?" + "from" + "=" + hotelcitycode;
		urlstr = urlstr + "&" + "category" + "=" + hoteltype + "&device="
				+ Constants.Device;

		URL updateURL = new URL(urlstr);
		URLConnection conn = updateURL.openConnection();
		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		int current = 0;
		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}
		bis.close();

		/* Convert the Bytes read to a String. */
		String html = new String(baf.toByteArray());
		// Wrapped under "menuitem" so that the object the server returns can be read as a named
		// member.
		String jString = " {\"menuitem\":";
		jString = jString + html;
		jString = jString + "}";
		HotelList.clength = 0;
		JSONObject jObject = new JSONObject(jString);
		JSONObject menuObject = jObject.getJSONObject("menuitem");

		JSONArray hotelsArray = menuObject.getJSONArray("hotels");
		JSONArray agencyArray = menuObject.getJSONArray("agencies");
		lengthhotelarr = hotelsArray.length();
		lengtharragencies = agencyArray.length();
		totalength = lengthhotelarr + lengtharragencies;
		// Fresh lists replace the previous search's results before any entry is read.
		reviews = new ArrayList<String>();
		hotelcodes = new ArrayList<String>();
		translation_code = new ArrayList<String>();
		urls = new ArrayList<String>();
		d_urls = new ArrayList<String>();
		summaryconfig = new ArrayList<String>();
		d_summaryconfig = new ArrayList<String>();
		type = new ArrayList<String>();
		s_sitebooking = new ArrayList<String>();
		nearbyname = new ArrayList<String>();
		nearbylocation = new ArrayList<Integer>();
		s_category = new ArrayList<Integer>();
		s_typepos = new ArrayList<Integer>();
		mobilebooking_count = 0;
		datainput_count = 0;
		nomobilebooking_count = 0;
		// Agencies come first; their placeholder values keep the parallel lists aligned: no type,
		// no main-site URL or flag, and -1 for location and category.
		for (int j = 0; j < lengtharragencies; j++) {
			reviews.add(agencyArray.getJSONObject(j).getString("s_title")
					.toString());
			hotelcodes.add(agencyArray.getJSONObject(j).getString("s_agency")
					.toString());
			s_sitebooking.add(agencyArray.getJSONObject(j)
					.getString("s_sitebooking").toString());
			translation_code.add(agencyArray.getJSONObject(j)
					.getString("s_translation_code").toString());
			urls.add(agencyArray.getJSONObject(j).getString("url").toString());
			summaryconfig.add(agencyArray.getJSONObject(j)
					.getString("summaryconfig").toString());
			type.add("");
			d_urls.add("");
			d_summaryconfig.add("");
			nearbylocation.add(-1);
			s_category.add(-1);
			nearbyname.add("");

		}

		// Both branches store the same fields in the same order. Site-booking hotels are counted
		// as mobile booking when summaryconfig is "y" and as data input when it is "n", with other
		// values in neither count; all other hotels are counted as no mobile booking.
		for (int i = 0; i < lengthhotelarr; i++) {
			if (hotelsArray.getJSONObject(i).getString("s_sitebooking")
					.toString().equalsIgnoreCase("y")) {
				reviews.add(hotelsArray.getJSONObject(i).getString("s_title")
						.toString());
				s_sitebooking.add(hotelsArray.getJSONObject(i)
						.getString("s_sitebooking").toString());
				hotelcodes.add(hotelsArray.getJSONObject(i)
						.getString("s_hotel").toString());
				translation_code.add(hotelsArray.getJSONObject(i)
						.getString("s_translation_code").toString());
				urls.add(hotelsArray.getJSONObject(i).getString("url")
						.toString());
				summaryconfig.add(hotelsArray.getJSONObject(i)
						.getString("summaryconfig").toString());
				type.add(hotelsArray.getJSONObject(i).getString("hoteltype")
						.toString());
				nearbylocation.add(hotelsArray.getJSONObject(i).getInt(
						"nearbylocation"));
				s_category.add(hotelsArray.getJSONObject(i).getInt("s_category"));
				// nearbyname is only read for hotels with a nearby location, so other entries need
				// not carry it.
				if (hotelsArray.getJSONObject(i).getInt("nearbylocation") != -1)
					nearbyname.add(hotelsArray.getJSONObject(i)
							.getString("nearbyname").toString());
				else
					nearbyname.add("");
				// d_url and d_summaryconfig are optional in the reply; missing ones become empty
				// strings.
				if (hotelsArray.getJSONObject(i).has("d_url"))
					d_urls.add(hotelsArray.getJSONObject(i).getString("d_url")
							.toString());
				else
					d_urls.add("");
				if (hotelsArray.getJSONObject(i).has("d_summaryconfig"))
					d_summaryconfig.add(hotelsArray.getJSONObject(i)
							.getString("d_summaryconfig").toString());
				else
					d_summaryconfig.add("");
				if (hotelsArray.getJSONObject(i).getString("summaryconfig")
						.toString().equalsIgnoreCase("y")) {
					mobilebooking_count++;
				} else if (hotelsArray.getJSONObject(i)
						.getString("summaryconfig").toString()
						.equalsIgnoreCase("n")) {
					datainput_count++;
				}
			} else {
				reviews.add(hotelsArray.getJSONObject(i).getString("s_title")
						.toString());
				s_sitebooking.add(hotelsArray.getJSONObject(i)
						.getString("s_sitebooking").toString());
				translation_code.add(hotelsArray.getJSONObject(i)
						.getString("s_translation_code").toString());
				hotelcodes.add(hotelsArray.getJSONObject(i)
						.getString("s_hotel").toString());
				urls.add(hotelsArray.getJSONObject(i).getString("url")
						.toString());
				summaryconfig.add(hotelsArray.getJSONObject(i)
						.getString("summaryconfig").toString());
				type.add(hotelsArray.getJSONObject(i).getString("hoteltype")
						.toString());
				if (hotelsArray.getJSONObject(i).has("d_url"))
					d_urls.add(hotelsArray.getJSONObject(i).getString("d_url")
							.toString());
				else
					d_urls.add("");
				if (hotelsArray.getJSONObject(i).has("d_summaryconfig"))
					d_summaryconfig.add(hotelsArray.getJSONObject(i)
							.getString("d_summaryconfig").toString());
				else
					d_summaryconfig.add("");

				nearbylocation.add(hotelsArray.getJSONObject(i).getInt(
						"nearbylocation"));
				s_category.add(hotelsArray.getJSONObject(i).getInt("s_category"));
				if (hotelsArray.getJSONObject(i).getInt("nearbylocation") != -1)
					nearbyname.add(hotelsArray.getJSONObject(i)
							.getString("nearbyname").toString());
				else
					nearbyname.add("");
				nomobilebooking_count++;
			}
		}

		// Marks the first mobile-booking hotel row and each following row whose category differs
		// from the row before. The labels come from one array, so the reference comparison is true
		// only when the indexes differ. Example: 2 agencies and 4 mobile hotels with categories 1,
		// 1, 2, 3 give rows 2, 4 and 5.
		if (mobilebooking_count > 0) {
			for (int i = lengtharragencies; i < lengtharragencies
					+ mobilebooking_count; i++) {
				if (i == lengtharragencies)
					s_typepos.add(i);
				else if (hoteltypearr[s_category.get(i)] != hoteltypearr[s_category
						.get(i - 1)]) {
					s_typepos.add(i);
				}
			}
		}
		mobilebooking_pos = -1;
		// These positions assume the hotels arrive grouped as mobile booking, then data input,
		// then no mobile booking. Example: 2 agencies, 4 mobile and 3 data input give
		// datainput_pos 6 and nomobilebooking_pos 9.
		if (datainput_count > 0)
			datainput_pos = lengtharragencies + mobilebooking_count;
		else
			datainput_pos = -1;
		if (nomobilebooking_count > 0)
			nomobilebooking_pos = lengtharragencies + mobilebooking_count
					+ datainput_count;
		else
			nomobilebooking_pos = -1;

		clength = lengthhotelarr + lengtharragencies;
	}

	/**
	 * Places the call through the platform's call action; when no activity can handle it, nothing
	 * happens.
	 */
	private void call(Long number) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + number));
			startActivity(callIntent);
		} catch (ActivityNotFoundException ex) {
		}

	}

	/**
	 * Backed by reviews, so the row count equals that list's size; every other per-row list is
	 * read at the same position.
	 */
	class IconicAdapter extends ArrayAdapter {

		private LayoutInflater inflater;

		IconicAdapter() {
			super(hotelobj, R.layout.row, reviews);
			inflater = (LayoutInflater) ListGroup.lgroup
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Reuses a recycled row through the ViewHolder in its tag, then sets every part of the row
		 * on each bind, because a recycled view still shows the previous row's state.
		 */
		public View getView(final int position, View view, ViewGroup parent) {
			boolean isheader = false, issubheader = false;
			if (view == null) {

				view = inflater.inflate(R.layout.row, parent, false);
				holder = new ViewHolder();
				holder.textTitle = (TextView) view.findViewById(R.id.label);
				holder.check = (CheckBox) view.findViewById(R.id.check);
				holder.header = (TextView) view.findViewById(R.id.list_header);
				holder.sub_header = (TextView) view
						.findViewById(R.id.list_subheader);
				holder.label_city = (TextView) view
						.findViewById(R.id.label_city);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Checkboxes appear only in check mode and only on site-booking rows, and their state
			// comes from checkeditems. A new listener holding this position replaces the one left
			// from the view's earlier row.
			if (ListGroup.checkvisible)
				if (s_sitebooking.get(position).equalsIgnoreCase("y")) {
					holder.check.setVisibility(View.VISIBLE);
					boolean checked = false;
					for (int d = 0; d < ListGroup.lgroup.checkeditems.size(); d++) {
						if (ListGroup.lgroup.checkeditems.get(d) == position) {
							checked = true;
							break;
						}
					}
					if (checked)
						holder.check.setChecked(true);
					else
						holder.check.setChecked(false);

					holder.check.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							if (((Checkable) v).isChecked()) {
								// With more than four rows already checked, the new check is
								// undone, so clicks can check at most five rows. Example: with
								// five checked, a sixth click leaves the box unchecked and shows
								// the toast.
								if (ListGroup.lgroup.checkeditems.size() > 4) {
									((Checkable) v).setChecked(false);
									Toast.makeText(ListGroup.lgroup,
											"Limit of five tabs",
											Toast.LENGTH_SHORT).show();
								} else {
									ListGroup.addcheckeditems(position);
								}
							} else if (!((Checkable) v).isChecked()) {
								ListGroup.removecheckeditems(position);
							}

						}
					});
				} else
					holder.check.setVisibility(View.GONE);
			else
				holder.check.setVisibility(View.GONE);
			// The first hotel row gets the city header, and rows listed in s_typepos get the
			// category subheader.
			if (lengthhotelarr > 0) {
				if (position == lengtharragencies) {
					isheader = true;
					headertext = "Hotels in " + hotelscity;
				}
				if (s_typepos.contains(position)) {
					issubheader = true;
					subheadertext = "Check offers you want- "
							+ hoteltypearr[s_category.get(position)];
				}
			}
			// Without agencies, lengtharragencies is 0, so row 0 takes the hotels header above
			// instead.
			if (lengtharragencies > 0 && position == 0) {
				isheader = true;
				headertext = "Agencies";
			}
			// Checked after the category subheader, so on the same row these texts take its place;
			// -1 never matches a row.
			if (datainput_pos == position) {
				issubheader = true;
				subheadertext = "Requires Data Input";
			} else if (nomobilebooking_pos == position) {
				issubheader = true;
				subheadertext = "No mobile Booking";
			}

			holder.textTitle.setText(reviews.get(position));

			// Header and subheader visibility are set on every bind because views are recycled.
			if (isheader) {
				holder.header = (TextView) view.findViewById(R.id.list_header);
				holder.header.setVisibility(View.VISIBLE);
				holder.header.setText(headertext);
			} else {
				holder.header = (TextView) view.findViewById(R.id.list_header);
				holder.header.setVisibility(View.GONE);
			}
			if (issubheader) {
				holder.sub_header.setVisibility(View.VISIBLE);
				holder.sub_header.setText(subheadertext);
			} else {
				holder.sub_header.setVisibility(View.GONE);
			}

			// Nearby hotels show their place name under the title.
			if (nearbylocation.get(position) != -1) {
				holder.label_city.setVisibility(View.VISIBLE);
				holder.label_city.setText(nearbyname.get(position));
			} else
				holder.label_city.setVisibility(View.GONE);
			return (view);
		}
	}

	/**
	 * Caches one row's child views in that row's tag so that getView does not look them up again.
	 */
	public static class ViewHolder {
		public TextView textTitle;
		public CheckBox check;
		public TextView header;
		public TextView sub_header;
		public TextView label_city;

	}

	/**
	 * Queries the local database for one item by code and type into itemcursor in the background,
	 * then shows the call dialog if the action is "call" and a row was found.
	 */
	private class GetItemDetails extends AsyncTask<String, Void, String> {
		String itemcode, type, action;

		@Override
		protected void onPostExecute(String result) {
			if (action.equals("call"))
				if (itemcursor.getCount() > 0) {
					showDialog(DIALOG_YES_NO_MESSAGE);
				}
		}

		@Override
		protected String doInBackground(String... params) {
			// ---initialize DB Adapter---
			DataBaseHelper myDbHelper;
			myDbHelper = new DataBaseHelper(ListGroup.lgroup);
			// The database is created only while the database_set flag is absent; this task does
			// not set the flag.
			if (!myPrefs.contains("database_set")) {
				try {
					myDbHelper.createDataBase();
				} catch (IOException ioe) {
					// An IOException becomes an Error, which nothing here catches.
					throw new Error("Unable to create database");
				}
			}

			try {

				myDbHelper.openDataBase();
			} catch (SQLException sqle) {
				throw sqle;

			}
			itemcursor = myDbHelper.getitemdetails(itemcode, type);
			// Hands the cursor to the activity so that its life follows the activity's.
			HotelList.this.startManagingCursor(itemcursor);
			return "sucess";
		}

	}

	/**
	 * A new adapter makes every visible row bind again, for example after check mode changes.
	 */
	public void refreshview() {
		hotelobj.setListAdapter(new IconicAdapter());
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saving both here and in onPause keeps the preferences holding the latest criteria
		// whenever the activity leaves the foreground.
		savedata();

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onPause() {
		super.onPause();
		savedata();
	}

	/**
	 * Stores the criteria as one serialized map under hotellistshare, which onCreate reads back
	 * after a restore. Type, guests and rooms are stored as labels; for example, noguests 2 gives
	 * index 1 and the label "Two", so noguests must be 1 to 4 and norooms 1 to 2.
	 */
	public void savedata() {
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		Map<String, String> hlbun = new TreeMap<String, String>();
		hlbun.put("hotelcitycode", hotelcitycode);
		hlbun.put("hotelsCheckindate", hotelsCheckindate);
		hlbun.put("hotelsCheckoutdate", hotelsCheckoutdate);
		hlbun.put("hotelscity", hotelscity);
		hlbun.put("hotelsstate", hotelsstate);
		hlbun.put("hotelscountry", hotelscountry);
		hlbun.put("hotelsstateid", hotelsstateid);
		hlbun.put("hotelscountryid", hotelscountryid);
		hlbun.put("hoteltype", hoteltypearr[hoteltype]);
		int noguestsind = noguests - 1;
		hlbun.put("noguests", guestsarr[noguestsind]);
		int noroomsind = norooms - 1;
		hlbun.put("norooms", roomsarr[noroomsind]);
		prefsEditor.putString("hotellistshare", ObjectSerializer
				.serialize((Serializable) hlbun));

		// commit writes synchronously, so the map is stored before the activity can be killed.
		prefsEditor.commit();
	}

	/**
	 * Fetches the script in the background, then turns the check-in and check-out dates into day,
	 * month and year numbers and opens Webresults with the criteria and the script. Static, so it
	 * reaches the row data only through the static lists.
	 */
	private static class DownloadScriptTask extends
			AsyncTask<String, Void, String> {
		String code, durl, scriptType;
		// The flag of the page it was started for: summaryconfig for the mobile site,
		// d_summaryconfig for the main site.
		String summary;
		int checkinday, checkinmonth, checkinyear, checkoutday, checkoutmonth,
				checkoutyear, position;
		Date dateObj;
		Calendar cal;

		@Override
		protected void onPostExecute(String result) {
			// The dates must have the form dd-MM-yyyy.
			SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy",
					new Locale("en", "US"));
			try {
				dateObj = curFormater.parse(hotelsCheckindate);

			} catch (ParseException e) {

				e.printStackTrace();
			}
			cal = Calendar.getInstance(new Locale("en", "US"));
			cal.setTime(dateObj);
			checkinday = cal.get(Calendar.DAY_OF_MONTH);
			// Calendar months start at zero, so one is added; March gives 2 + 1 = 3.
			checkinmonth = cal.get(Calendar.MONTH) + 1;
			checkinyear = cal.get(Calendar.YEAR);
			try {
				dateObj = curFormater.parse(hotelsCheckoutdate);

			} catch (ParseException e) {

				e.printStackTrace();
			}
			cal.setTime(dateObj);
			checkoutday = cal.get(Calendar.DAY_OF_MONTH);
			checkoutmonth = cal.get(Calendar.MONTH) + 1;
			checkoutyear = cal.get(Calendar.YEAR);
			Intent intent = new Intent().setClass(ListGroup.lgroup,
					Webresults.class);
			// The row's lists are read at the position this task was given, so the lists must
			// still hold the same search when the task finishes.
			intent.putExtra("title", reviews.get(position));
			intent.putExtra("url", durl);
			intent.putExtra("summaryconfig", summary);
			intent.putExtra("hotelcitycode", hotelcitycode);
			intent.putExtra("checkinday", checkinday);
			intent.putExtra("checkinmonth", checkinmonth);
			intent.putExtra("checkinyear", checkinyear);
			intent.putExtra("checkintime", "");
			intent.putExtra("checkoutday", checkoutday);
			intent.putExtra("checkoutmonth", checkoutmonth);
			intent.putExtra("checkoutyear", checkoutyear);
			intent.putExtra("checkouttime", "");
			intent.putExtra("noguests", noguests);
			intent.putExtra("norooms", norooms);
			if (nearbylocation.get(position) != -1)
				intent.putExtra("hotelscity", nearbyname.get(position));
			else
				intent.putExtra("hotelscity", hotelscity);
			intent.putExtra("hotelsstate", hotelsstate);
			intent.putExtra("hotelscountry", hotelscountry);
			intent.putExtra("hotelsstateid", hotelsstateid);
			intent.putExtra("hotelscountryid", hotelscountryid);
			intent.putExtra("fromclass", "hotellist");
			intent.putExtra("hotelname", reviews.get(position));
			intent.putExtra("depdate_text", fromtitle_textright);
			intent.putExtra("retdate_text", totitle_textright);
			intent.putExtra("code", hotelcodes.get(position));
			intent.putExtra("nearbylocation", nearbylocation.get(position));
			intent.putExtra("script", scriptString);
			// Shows the page already open for this row or adds a new one, just like the direct
			// paths.
			HotelList.ifrowexist(position, intent);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				scriptString = getScript(code, scriptType);
			} catch (Exception e) {
				e.printStackTrace();
				// No script from an earlier hotel goes out with this one.
				scriptString = null;
			}
			return scriptString;
		}

	}

	/**
	 * Flipper pages are tagged with a row's translation code, so each code has at most one page. A
	 * page with a matching tag is shown again and its paging button is highlighted; otherwise
	 * Webresults starts in the host's local activity manager and its window becomes a new flipper
	 * page. Every flipper child must carry a tag.
	 */
	private static void ifrowexist(int position, Intent intent) {
		boolean exist = false;
		int i = 0;
		// Check mode is switched off whichever page ends up shown.
		ListGroup.checkvisible = false;
		for (i = 0; i < ListGroup.lflipper.getChildCount(); i++) {
			if (ListGroup.lflipper.getChildAt(i).getTag().equals(
					translation_code.get(position))) {
				exist = true;
				break;
			}
		}
		if (exist) {
			// Each paging button shares its id with its flipper page, so the button found for page
			// j is pressed only when j is the page being shown.
			for (int j = 0; j < ListGroup.lflipper.getChildCount(); j++) {
				Button b = (Button) ListGroup.lgroup
						.findViewById(ListGroup.lflipper.getChildAt(j).getId());
				if (i == j) {
					b.setBackgroundDrawable(ListGroup.lgroup.getResources()
							.getDrawable(R.drawable.paging_pressed));
				} else
					b.setBackgroundDrawable(ListGroup.lgroup.getResources()
							.getDrawable(R.drawable.b_paging));
			}
			ListGroup.close.setVisibility(View.VISIBLE);
			ListGroup.lflipper.setDisplayedChild(i);
		} else {
			// Starts Webresults under the fixed id "Flightlist" with FLAG_ACTIVITY_CLEAR_TOP, and
			// its decor view becomes the new page.
			View view = ListGroup.lgroup.getLocalActivityManager()
					.startActivity(
							"Flightlist",
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			view.setTag(translation_code.get(position));
			// The new page's id is one more than the last child's, so the flipper needs at least
			// one child. Example: a last child with id 7 gives the new page id 8.
			int idc = ListGroup.lflipper.getChildAt(
					ListGroup.lflipper.getChildCount() - 1).getId() + 1;

			view.setId(idc);
			ListGroup.lflipper.addView(view);
			ListGroup.lflipper
					.setDisplayedChild(ListGroup.lflipper.getChildCount() - 1);
		}
	}
}
