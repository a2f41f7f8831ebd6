/*
 * Fetches the airlines and agencies that serve a searched route and shows them as one list with
 * section headers. A chosen offer opens as a page in the hosting ListGroup's flipper. Search
 * values come from TabviewApplication, or from a map saved in shared preferences when the activity
 * is recreated. onCreate shows a progress dialog and starts AsyncLoadJSonFeed, whose getAirlines
 * fills static parallel lists that IconicAdapter, listclickfun and the dialogs read by row
 * position. A row tap downloads a script first through DownloadScriptTask, opens Webresults
 * directly, or shows an options dialog, and every path to a page ends in ifrowexist.
 */
package com.garvenia;

import static com.garvenia.ListGroup.checkvisible;
import static com.garvenia.ListGroup.close;
import static com.garvenia.ListGroup.isOnline;
import static com.garvenia.ListGroup.lflipper;
import static com.garvenia.ListGroup.lgroup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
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

public class FlightList extends ListActivity {
	/**
	 * Ids passed to showDialog; onCreateDialog builds the matching dialog for each.
	 */
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	private static final int DIALOG_MULTIPLE = 101;
	static final int DIALOG_NO_NETWORK = 104;

	/**
	 * Parallel per-row lists: index i of each describes list row i, so every list must get exactly
	 * one entry per row, in the same order, or labels and clicks will refer to different rows.
	 */
	public static ArrayList<String> reviews;
	public static ArrayList<String> summaryconfig;
	public static ArrayList<String> countrcodes;
	public static ArrayList<String> urls;
	public static ArrayList<String> d_urls;
	public static ArrayList<String> d_summaryconfig;
	public static ArrayList<String> type;
	public static ArrayList<String> fromarr;
	public static ArrayList<String> toarr;
	public static ArrayList<String> fromcityarr;
	public static ArrayList<String> tocityarr;
	public static ArrayList<String> translation_code;
	public static ArrayList<String> s_sitebooking;
	/**
	 * Last script fetched by DownloadScriptTask; written on its background thread and read in its
	 * onPostExecute.
	 */
	public static String scriptString;
	public static String Flightfrom, Flightfrom_city, Flightto, Flightto_city;
	public static String FlightsReturndate, FlightsDeparturedate, triptype, nonstop;
	public static String headertext, subheadertext, fromtitle_textleft, fromtitle_textright, totitle_textright, totitle_textleft;
	/**
	 * The counts tally each kind of airline row and the pos values are rows that carry a
	 * subheader, or -1 for none. lengthflightarr ends as the number of flights not held back,
	 * clength is the first row after the agencies, and dialog_pos is the row the options dialog is
	 * built for.
	 */
	public static int mobilebooking_count, datainput_count, nomobilebooking_count, mobilebooking_pos,
			datainput_pos, nomobilebooking_pos, lengtharragencies, clength, lengthflightarr, dialog_pos;
	Cursor itemcursor;
	/**
	 * The running instance, set in onCreate, so static nested code such as DownloadScriptTask and
	 * ifrowexist can reach it.
	 */
	public static FlightList flgroup;
	public SharedPreferences myPrefs;
	public TextView from_subtitleleft, from_subtitleright,
			to_subtitleleft, to_subtitleright;
	/**
	 * Passenger count, expected to be 1 to 6 when saved so it can index travelarr.
	 */
	public static int travellers;
	/**
	 * Holder of the row last bound by getView; replaced on every call.
	 */
	ViewHolder holder = null;
	public static ProgressDialog progressDialog;
	LinearLayout layout_list;
	TextView emptytext;
	private RelativeLayout empty;
	TextView selection, reviewtitle;
	public Button travel_back;
	AlertDialog.Builder builder;
	/**
	 * Passenger counts are stored as words: count n is saved as travelarr[n - 1], so Three stands
	 * for 3.
	 */
	String[] travelarr = { "One", "Two", "Three", "Four", "Five", "Six" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored first so the adapter, tasks and dialogs can reach this instance through flgroup.
		flgroup = this;
		flgroup.setContentView(R.layout.review_list);

		emptytext = (TextView) findViewById(R.id.emptytext);
		travel_back = (Button) findViewById(R.id.travel_back);
		// Back closes the whole hosting ListGroup, not just this list.
		travel_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lgroup.finish();
			}
		});

		// An empty list so the adapter has a valid backing list until the feed arrives.
		reviews = new ArrayList<String>();
		myPrefs = flgroup.getSharedPreferences("preference",
				Context.MODE_PRIVATE);
		// Shown on the parent activity because this list runs inside the ListGroup; it is
		// cancelable and is dismissed in AsyncLoadJSonFeed.onPostExecute.
		progressDialog = ProgressDialog.show(getParent(),
				" Loading...",
				" Frugal Hotel Finder 4.0 \n Searching airlines...", true, true);
		layout_list = (LinearLayout) findViewById(R.id.layout_list);

		from_subtitleleft = (TextView) this.findViewById(R.id.from_subtitleleft);
		from_subtitleright = (TextView) this.findViewById(R.id.from_subtitleright);
		to_subtitleleft = (TextView) this.findViewById(R.id.to_subtitleleft);
		to_subtitleright = (TextView) this.findViewById(R.id.to_subtitleright);
		empty = (RelativeLayout) findViewById(R.id.empty);

		// After recreation the search is read back from the map savedata serialized; on a first
		// start it comes from the application object. If the key is absent on recreation, the
		// static fields are left as they are.
		if (savedInstanceState != null) {
			if (myPrefs.contains("flightlistshare")) {
				Map<String, String> flightsarray = new TreeMap<String, String>();
				try {
					flightsarray = (Map<String, String>) ObjectSerializer.deserialize(myPrefs
							.getString("flightlistshare", ObjectSerializer.serialize(new TreeMap<String, String>())));
					setprevvalues(flightsarray);
					myPrefs.edit().remove("flightlistshare");
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		} else {
			final TabviewApplication application = (TabviewApplication) getApplication();

			Flightfrom = application.getFlightsFrom();
			Flightto = application.getFlightsTo();
			FlightsDeparturedate = application.getFlightsDeparturedate();
			FlightsReturndate = application.getFlightsReturndate();
			Flightfrom_city = application.getFlightsFromCity();
			Flightto_city = application.getFlightsToCity();
			triptype = application.getflightsTriptype();
			travellers = application.getFlightsnopass();
			nonstop = application.getFlightsNonstop();
		}

		// Header text: airport code and city on the left, formatted date on the right; the return
		// date is shown only for roundtrip.
		fromtitle_textleft = Flightfrom + ", " + Flightfrom_city;
		fromtitle_textright = Utils.formatfromdate(FlightsDeparturedate);
		totitle_textleft = Flightto + ", " + Flightto_city;
		totitle_textright = null;
		if (triptype.equals("roundtrip"))
			totitle_textright = Utils.formatfromdate(FlightsReturndate);
		from_subtitleleft.setText(fromtitle_textleft);
		from_subtitleright.setText(fromtitle_textright);

		to_subtitleleft.setText(totitle_textleft);
		to_subtitleright.setText(totitle_textright);

		// Rows load off the UI thread; the list has no adapter from this screen until
		// onPostExecute sets one.
		new AsyncLoadJSonFeed().execute();

	}

	/**
	 * Restores the saved search into the static fields and pushes the same values into
	 * TabviewApplication, since getAirlines reads the application, not these fields. The
	 * travellers word is matched case-insensitively against travelarr, so Three stops the loop at
	 * i = 2 and gives travellers = 3.
	 */
	public void setprevvalues(Map<String, String> flightsarray) {

		int i;
		for (i = 0; i < travelarr.length; i++) {

			if (travelarr[i].equalsIgnoreCase(flightsarray.get("travellers")))
				break;
		}

		Flightfrom = flightsarray.get("Flightfrom");
		Flightto = flightsarray.get("Flightto");
		FlightsDeparturedate = flightsarray.get("FlightsDeparturedate");
		FlightsReturndate = flightsarray.get("FlightsReturndate");
		Flightfrom_city = flightsarray.get("Flightfrom_city");
		Flightto_city = flightsarray.get("Flightto_city");
		triptype = flightsarray.get("triptype");
		travellers = i + 1;
		nonstop = flightsarray.get("nonstop");

		TabviewApplication application = (TabviewApplication) getApplication();
		application.setFlightsFrom(Flightfrom);
		application.setFlightsTo(Flightto);
		application.setFlightsDeparturedate(FlightsDeparturedate);
		application.setFlightsReturndate(FlightsReturndate);
		application.setFlightsFromCity(Flightfrom_city);
		application.setFlightsToCity(Flightto_city);
		application.setflightsTriptype(triptype);
		application.setFlightsnopass(travellers);
		application.setFlightsNonstop(nonstop);

	}

	/**
	 * Back is consumed and finishes lgroup; other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean key_code = false;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			lgroup.finish();
			key_code = true;
		} else
			key_code = super.onKeyDown(keyCode, event);

		return key_code;
	}

	/**
	 * Routes a row tap by its s_sitebooking and summaryconfig flags. Booking y with summary y
	 * fetches a script first via DownloadScriptTask; booking y with summary n opens Webresults
	 * straight away; booking n shows the options dialog for this row. Any other flag value does
	 * nothing, and index or null errors are only printed.
	 */
	public void listclickfun(final int position) {

		try {

			if (s_sitebooking.get(position).equalsIgnoreCase("y")) {

				if (summaryconfig.get(position).equalsIgnoreCase("y")) {

					if (!isOnline()) {
						showDialog(DIALOG_NO_NETWORK);

					} else {

						DownloadScriptTask task = new DownloadScriptTask();
						task.code = countrcodes.get(position);
						task.position = position;
						task.durl = urls.get(position);
						task.summary = summaryconfig.get(position);
						// Script type by row band: front airline rows and rows at or after clength
						// count as airline, rows in between are agencies. With 3 front airlines
						// and 2 agencies, rows 3 and 4 get airline_agency.
						if (position < lengthflightarr) {

							task.scriptType = "airline";

						} else if (position >= clength) {

							task.scriptType = "airline";

						} else {

							task.scriptType = "airline_agency";

						}
						// The page opens later in the task's onPostExecute; multi-select is turned
						// off and the list redrawn at once.
						task.execute("script");
						checkvisible = false;
						refreshview();
					}
				} else if (summaryconfig.get(position).equalsIgnoreCase("n")) {
					if (!isOnline()) {
						showDialog(DIALOG_NO_NETWORK);

					} else {

						Intent intent = new Intent().setClass(flgroup,
								Webresults.class);
						intent.putExtra("fromclass", "flightlist");
						intent.putExtra("url", urls.get(position));
						intent.putExtra("nonstop", nonstop);
						intent.putExtra("summaryconfig",
								summaryconfig.get(position));
						intent.putExtra("code", countrcodes.get(position));
						intent.putExtra("code", countrcodes.get(position));
						intent.putExtra("fromcode", fromarr.get(position));
						intent.putExtra("tocode", toarr.get(position));
						intent.putExtra("fromcity", fromcityarr.get(position));
						intent.putExtra("tocity", tocityarr.get(position));
						intent.putExtra("flighttype", type.get(position));
						intent.putExtra("depdate_text", fromtitle_textright);

						if (triptype.equals("roundtrip"))
							intent.putExtra("retdate_text", totitle_textright);
						else
							intent.putExtra("retdate_text", "");
						intent.putExtra("triptype", triptype);
						// Reuses an open page for this row's translation code, or starts
						// Webresults as a new page.
						ifrowexist(position, intent);
						checkvisible = false;
						refreshview();
					}
				}
			} else if (s_sitebooking.get(position).equalsIgnoreCase("n")) {
				// onCreateDialog reads the row from dialog_pos, so it must be set before
				// showDialog.
				dialog_pos = position;
				try {
					showDialog(DIALOG_MULTIPLE);
				} catch (Exception e) {

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Single taps are handled only while nothing is checked; otherwise a toast asks to clear the
	 * selection. Afterwards the adapter is rebuilt so checkbox visibility follows checkvisible.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		int size = lgroup.checkeditems.size();
		if (size <= 0) {

			for (int d = 0; d < size; d++)
				lgroup.checkeditems.remove(0);
			listclickfun(position);

			flgroup.setListAdapter(new IconicAdapter());
		} else {
			Toast.makeText(lgroup,
					"Uncheck all selection for individual selection",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Draws each row from the static lists: an optional checkbox, a section header, a subheader
	 * and a name coloured by route type.
	 */
	public class IconicAdapter extends ArrayAdapter {
		private LayoutInflater inflater;

		IconicAdapter() {
			// The adapter holds the reviews list instance current at construction; getAirlines
			// replaces reviews with a new list, which is why a new adapter is set after each load.
			super(flgroup, R.layout.row, reviews);
			inflater = (LayoutInflater) flgroup
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public View getView(final int position, View view, ViewGroup parent) {
			boolean isheader = false, issubheader = false, isred = false;
			// Rows are recycled: a view is inflated only when none is passed in, and its holder is
			// kept in the view's tag.
			if (view == null) {

				view = inflater.inflate(R.layout.row, parent, false);
				holder = new ViewHolder();
				holder.textTitle = (TextView) view.findViewById(R.id.label);
				holder.check = (CheckBox) view.findViewById(R.id.check);
				holder.header = (TextView) view.findViewById(R.id.list_header);
				holder.sub_header = (TextView) view
						.findViewById(R.id.list_subheader);
				view.setTag(holder);
			} else {

				holder = (ViewHolder) view.getTag();
			}
			// setting list row view
			if (checkvisible
					&& s_sitebooking.get(position).equalsIgnoreCase("y")) {

				// Checkboxes appear only in multi-select mode and only on rows with site booking
				// y; the checked state is restored from lgroup.checkeditems because a recycled
				// view keeps the previous row's state.
				holder.check.setVisibility(View.VISIBLE);

				boolean checked = false;
				int d;
				for (d = 0; d < lgroup.checkeditems.size(); d++) {
					if (lgroup.checkeditems.get(d) == position) {
						checked = true;
						break;
					}
				}
				if (checked)
					holder.check.setChecked(true);
				else
					holder.check.setChecked(false);
				// A new listener is set on every bind so it captures this row's position. At most
				// five rows can be checked: with five already in the list, a further tick is
				// undone.
				holder.check.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						if (((Checkable) v).isChecked()) {
							if (lgroup.checkeditems.size() > 4) {
								Toast.makeText(lgroup, "Limit of five tabs",
										Toast.LENGTH_SHORT).show();
								((Checkable) v).setChecked(false);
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

			// Section headers: row 0 opens the airline section and row lengthflightarr opens the
			// agencies. With no front airlines, row 0 gets the agency header instead.
			if ((lengthflightarr > 0) && position == 0) {
				isheader = true;
				headertext = "Who flies this route";
			}
			if ((lengtharragencies > 0) && position == lengthflightarr) {
				isheader = true;
				headertext = "and sells tickets";
			}

			// Subheaders use the positions from getAirlines, where -1 matches no row. The chain is
			// else-if, so if two positions coincide only the first text is used.
			if (mobilebooking_pos == position) {
				issubheader = true;
				subheadertext = "Check offers you want";
			}

			else if (datainput_pos == position) {
				issubheader = true;
				subheadertext = "Requires Data Input";
			} else if (nomobilebooking_pos == position) {
				issubheader = true;
				subheadertext = "No mobile Booking";
			}

			// Hub and nearby routes are coloured only in airline rows, before lengthflightarr or
			// from clength on; agency rows stay black.
			if (position < lengthflightarr) {
				if (type.get(position).equals("hub")
						|| type.get(position).equals("nearby"))

					isred = true;
			} else if (position >= clength) {
				if (type.get(position).equals("hub")
						|| type.get(position).equals("nearby"))

					isred = true;
			}

			// Nearby front airlines show their own airport pair, since it differs from the
			// searched route.
			if (position < lengthflightarr) {
				if (type.get(position).equals("nearby"))
					holder.textTitle.setText(reviews.get(position) + " ("
							+ fromarr.get(position) + "-" + toarr.get(position)
							+ ")");
				else
					holder.textTitle.setText(reviews.get(position));
			} else
				holder.textTitle.setText(reviews.get(position));

			if (isheader) {
				holder.header.setVisibility(View.VISIBLE);
				holder.header.setText(headertext);

			} else
				holder.header.setVisibility(View.GONE);
			if (issubheader) {
				holder.sub_header.setVisibility(View.VISIBLE);
				holder.sub_header.setText(subheadertext);
			} else
				holder.sub_header.setVisibility(View.GONE);

			// Both branches set a colour so a recycled view does not keep the previous row's red.
			if (isred)
				holder.textTitle.setTextColor(Color.parseColor("#9C1105"));
			else
				holder.textTitle.setTextColor(Color.parseColor("#000000"));

			return view;
		}
	}

	/**
	 * Row view references cached in each row's tag.
	 */
	public class ViewHolder {
		public TextView textTitle, header, sub_header;

		public CheckBox check;

	}

	/**
	 * Runs getAirlines on a background thread, then builds either the list or the empty view on
	 * the UI thread.
	 */
	private class AsyncLoadJSonFeed extends
			AsyncTask<String[], Void, ArrayList<String>> {

		@Override
		protected ArrayList<String> doInBackground(String[]... params) {
			try {

				getAirlines();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed search shows no list, rather than an earlier or partly read one.
				reviews = null;
			}
			// The result mirrors the static reviews; onPostExecute reads the static field rather
			// than its argument.
			return reviews;
		}

		protected void onPostExecute(ArrayList<String> result) {
			String[] reviews_arr = new String[0];
			// Dismissed only if still showing, since the user may have cancelled it.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Empty or failed load: the message depends on connectivity, and an empty adapter
			// replaces any earlier one.
			if (reviews == null || reviews.size() == 0) {
				if (!isOnline())
					emptytext.setText("No Network available");
				else
					emptytext.setText("No results Found");
				empty.setVisibility(View.VISIBLE);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						flgroup, R.layout.review_list, reviews_arr);
				flgroup.setListAdapter(adapter);
				adapter.notifyDataSetChanged();

			} else {
				empty.setVisibility(View.GONE);
				int i;

				// The first bestfareselection rows are pre-checked by index. Favourites are then
				// added by code while fewer than five rows are checked.
				for (i = 0; i < myPrefs
						.getInt("bestfareselection", 0); i++)
					lgroup.checkeditems.add(i);
				// A favourite is added only while at most four rows are checked, its stored code
				// is not the default 0, and the code is in countrcodes; indexOf picks its first
				// row. Airline and agency favourites share countrcodes because agencies store
				// s_agency there.
				if (lgroup.checkeditems.size() <= 4
						&& !myPrefs.getString("favouriteairline1", "0")
						.equals("0")
						&& countrcodes.contains(myPrefs.getString(
								"favouriteairline1", "0"))) {
					int index = countrcodes.indexOf(myPrefs.getString(
							"favouriteairline1", "0"));
					if (!lgroup.checkeditems.contains(index))
						lgroup.checkeditems.add(index);

				}
				if (lgroup.checkeditems.size() <= 4
						&& !myPrefs.getString("favouriteairline2", "0")
						.equals("0")
						&& countrcodes.contains(myPrefs.getString(
								"favouriteairline2", "0"))) {
					int index = countrcodes.indexOf(myPrefs.getString(
							"favouriteairline2", "0"));
					if (!lgroup.checkeditems.contains(index))
						lgroup.checkeditems.add(index);

				}

				if (lgroup.checkeditems.size() <= 4
						&& (!myPrefs.getString(
								"favouriteairlineagency1", "0")
								.equals("0"))
						&& countrcodes
								.contains(myPrefs.getString(
										"favouriteairlineagency1",
										"0"))) {
					int index = countrcodes.indexOf(myPrefs.getString(
							"favouriteairlineagency1", "0"));
					if (!lgroup.checkeditems.contains(index))
						lgroup.checkeditems.add(index);

				}
				if (lgroup.checkeditems.size() <= 4
						&& !(myPrefs.getString(
								"favouriteairlineagency2", "0")
								.equals("0"))
						&& countrcodes
								.contains(myPrefs.getString(
										"favouriteairlineagency2",
										"0"))) {
					int index = countrcodes.indexOf(myPrefs.getString(
							"favouriteairlineagency2", "0"));
					if (!lgroup.checkeditems.contains(index))
						lgroup.checkeditems.add(index);

				}

				// Setting the adapter after the checked list is filled lets the first draw show
				// those ticks.
				flgroup.setListAdapter(new IconicAdapter());

			}
		}

	}

	/**
	 * Builds the three dialogs. showDialog caches a dialog per id, so the two data-dependent
	 * dialogs call removeDialog on every exit and are rebuilt for the next row.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {

		case DIALOG_YES_NO_MESSAGE:
			// Needs itemcursor from GetItemDetails; the s_phone column of the first row gives both
			// the title and the number dialled.
			itemcursor.moveToFirst();
			dialog = new AlertDialog.Builder(lgroup)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(
							"Call "
									+ PhoneNumberUtils.formatNumber("" + itemcursor.getLong(itemcursor
											.getColumnIndex("s_phone"))))
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Removed so that the next call rebuilds it from its own cursor.
									removeDialog(DIALOG_YES_NO_MESSAGE);
									call(itemcursor.getLong(itemcursor
											.getColumnIndex("s_phone")));
								}
							})
					.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Removing it makes the next call rebuild the title from the
									// current cursor.
									removeDialog(DIALOG_YES_NO_MESSAGE);
								}
							})
					.setOnCancelListener(new OnCancelListener() {

						public void onCancel(DialogInterface dialog) {
							removeDialog(DIALOG_YES_NO_MESSAGE);
						}
					}).create();
			return dialog;

		case DIALOG_MULTIPLE:
			// The row is copied once, so every button below acts on the row this dialog was built
			// for.
			final int pos = dialog_pos;

			builder = new AlertDialog.Builder(lgroup);

			builder.setTitle(reviews.get(pos));
			builder.setMessage("Currently " + reviews.get(pos)
					+ " does not offer mobile booking");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			LayoutInflater inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(
					R.layout.alert_dialog_options, null);
			builder.setView(layout);
			final Button call_reservation = (Button) layout
					.findViewById(R.id.call_reservation);
			call_reservation.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					GetItemDetails task = new GetItemDetails();
					task.itemcode = countrcodes.get(pos);
					task.type = "airline";
					task.action = "call";
					task.execute("ada");

				}
			});
			final Button continue_mainsite = (Button) layout
					.findViewById(R.id.continue_mainsite);
			// The main-site button is hidden when the row has no d_url, which getAirlines stores
			// as empty for agencies and for flights without one.
			if (Utils.isBlank(d_urls.get(pos)))
				continue_mainsite.setVisibility(View.GONE);
			continue_mainsite.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					// Main site: d_summaryconfig y fetches a script as listclickfun does; any
					// other value, including empty, opens Webresults with d_url directly.
					if (d_summaryconfig.get(pos).equalsIgnoreCase("y")) {

						if (!isOnline()) {
							showDialog(DIALOG_NO_NETWORK);

						} else {
							// Removed before opening so the next tap on another row rebuilds the
							// dialog.
							removeDialog(DIALOG_MULTIPLE);
							DownloadScriptTask task = new DownloadScriptTask();
							task.code = countrcodes.get(pos);
							task.position = pos;
							task.durl = d_urls.get(pos);
							task.summary = d_summaryconfig.get(pos);
							if (pos < lengthflightarr) {

								task.scriptType = "airline";

							} else if (pos >= clength) {

								task.scriptType = "airline";

							} else {

								task.scriptType = "airline_agency";

							}
							task.execute("script");
							checkvisible = false;
							refreshview();
						}
					} else {
						if (!isOnline()) {
							showDialog(DIALOG_NO_NETWORK);
						} else {
							removeDialog(DIALOG_MULTIPLE);
							Intent intent = new Intent().setClass(flgroup,
									Webresults.class);
							intent.putExtra("fromclass", "flightlist");
							intent.putExtra("url", d_urls.get(pos));
							intent.putExtra("nonstop", nonstop);
							intent.putExtra("summaryconfig",
									d_summaryconfig.get(pos));

							intent.putExtra("fromcode", fromarr.get(pos));
							intent.putExtra("tocode", toarr.get(pos));
							intent.putExtra("fromcity", fromcityarr.get(pos));
							intent.putExtra("tocity", tocityarr.get(pos));
							intent.putExtra("flighttype", type.get(pos));
							intent.putExtra("code", countrcodes.get(pos));
							intent.putExtra("depdate_text", fromtitle_textright);
							if (triptype.equals("roundtrip"))
								intent.putExtra("retdate_text",
										totitle_textright);
							else
								intent.putExtra("retdate_text", "");
							intent.putExtra("triptype", triptype);
							ifrowexist(pos, intent);
							checkvisible = false;
							refreshview();
						}

					}

				}
			});
			final Button continue_mobilesite = (Button) layout
					.findViewById(R.id.continue_mobilesite);
			// The mobile-site button is hidden only for a null url; an empty string still shows
			// it.
			if (urls.get(pos) == null)
				continue_mobilesite.setVisibility(View.GONE);
			// Mobile site: opens Webresults directly with url and summaryconfig, whatever
			// summaryconfig holds.
			continue_mobilesite.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					if (!isOnline()) {
						showDialog(DIALOG_NO_NETWORK);

					} else {
						removeDialog(DIALOG_MULTIPLE);
						Intent intent = new Intent().setClass(flgroup,
								Webresults.class);
						intent.putExtra("fromclass", "flightlist");
						intent.putExtra("url", urls.get(pos));
						intent.putExtra("nonstop", nonstop);
						intent.putExtra("summaryconfig",
								summaryconfig.get(pos));

						intent.putExtra("fromcode", fromarr.get(pos));
						intent.putExtra("tocode", toarr.get(pos));
						intent.putExtra("fromcity", fromcityarr.get(pos));
						intent.putExtra("tocity", tocityarr.get(pos));
						intent.putExtra("flighttype", type.get(pos));
						intent.putExtra("code", countrcodes.get(pos));
						intent.putExtra("depdate_text", fromtitle_textright);
						if (triptype.equals("roundtrip"))
							intent.putExtra("retdate_text", totitle_textright);
						else
							intent.putExtra("retdate_text", "");
						intent.putExtra("triptype", triptype);
						ifrowexist(pos, intent);
						checkvisible = false;
						refreshview();
					}

				}
			});

			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							removeDialog(DIALOG_MULTIPLE);
						}
					});

			builder.setOnCancelListener(new OnCancelListener() {

				public void onCancel(DialogInterface dialog) {

					removeDialog(DIALOG_MULTIPLE);
				}
			});
			dialog = builder.create();

			return dialog;

		// Title-only dialog; unlike the other two it stays cached after first use.
		case DIALOG_NO_NETWORK:
			dialog = new AlertDialog.Builder(lgroup)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle("No Network Available").create();

			return dialog;
		}
		return null;
	}

	/**
	 * Downloads the script for one airline or agency code. The body is read byte by byte, decoded
	 * with the platform charset and wrapped as the items of a JSON array, so the server must
	 * return one or more comma-separated JSON objects; the script field of the first is returned.
	 * Network and JSON errors are thrown to the caller, and triptype comes from the static field.
	 */
	private static String getScript(String code, String scriptType) throws Exception {

		String urlstring = Constants.FLIGHTS_BASE + "/rpc/getscript.php?c=" + code + "&t=" + scriptType
				+ "&triptype=" + triptype + "&device="
				+ Constants.Device;
		// Whitespace in the code, script type or triptype becomes %20 so the URL parses. Nothing else is escaped.
		urlstring = urlstring.replaceAll("\\s", "%20");

		URL updateURL = new URL(urlstring);

		URLConnection con = updateURL.openConnection();

		InputStream js = con.getInputStream();

		BufferedInputStream bis = new BufferedInputStream(js);

		ByteArrayBuffer baf = new ByteArrayBuffer(100);
		int current = 0;
		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}
		bis.close();

		String html = new String(baf.toByteArray());

		// Wrapping yields scriptobj holding a scriptitem array around the body, so a body of one
		// object whose script field is abc returns abc.
		String jstring = "{ \"scriptobj\": {\"scriptitem\":[";
		jstring += html;
		jstring += "]}}";
		JSONObject jObject = new JSONObject(jstring);
		JSONObject innerobj = jObject.getJSONObject("scriptobj");

		JSONArray array = innerobj.getJSONArray("scriptitem");
		JSONObject itemobj = array.getJSONObject(0);

		String scriptString = itemobj.getString("script").toString();
		return scriptString;
	}

	/**
	 * Downloads the offers for the search stored in TabviewApplication and rebuilds every static
	 * row list. Rows end up as airlines with site booking and summary y, then all agencies, then
	 * the held-back airlines in feed order. A missing JSON field throws midway, leaving the lists
	 * partly filled. Local from, to and date variables shadow the static fields, but the city
	 * names come from the static Flightfrom_city and Flightto_city.
	 */
	private ArrayList<String> getAirlines() throws Exception {

		final TabviewApplication application = (TabviewApplication) getApplication();
		String Flightfrom = application.getFlightsFrom();
		String Flightto = application.getFlightsTo();
		String FlightsDeparturedate = application.getFlightsDeparturedate();
		String FlightsTriptype = application.getflightsTriptype();
		String FlightsReturndate = application.getFlightsReturndate();

		clength = 0;

		String urlstr = Constants.FLIGHTS_BASE + "/rpc/getflightoffers.php";
		urlstr += "?from=" + Flightfrom;
		urlstr += "&to=" + Flightto;
		urlstr += "&depart=" + FlightsDeparturedate;
		// The return date is sent only for roundtrip searches.
		if ("roundtrip".equals(FlightsTriptype))
			urlstr += "&arrive=" + FlightsReturndate;
		urlstr += "&triptype=" + FlightsTriptype + "&device="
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

		String html = new String(baf.toByteArray());

		// The body is wrapped as the value of menuitem, so it must be a JSON object holding
		// flights and agencies arrays.
		String jString = " {\"menuitem\":";
		jString += html;
		jString += "}";

		JSONObject jObject = new JSONObject(jString);

		JSONObject menuObject = jObject.getJSONObject("menuitem");

		JSONArray flightsArray = menuObject.getJSONArray("flights");
		JSONArray agencyArray = menuObject.getJSONArray("agencies");
		lengthflightarr = flightsArray.length();
		lengtharragencies = agencyArray.length();

		// Temporary lists hold airlines without immediate booking until the agencies have been
		// appended.
		ArrayList<String> treviews = new ArrayList<String>();
		ArrayList<String> tcountrcodes = new ArrayList<String>();
		ArrayList<String> turls = new ArrayList<String>();
		ArrayList<String> td_urls = new ArrayList<String>();
		ArrayList<String> tsummaryconfig = new ArrayList<String>();
		ArrayList<String> td_summaryconfig = new ArrayList<String>();

		ArrayList<String> tfromarr = new ArrayList<String>();
		ArrayList<String> ttoarr = new ArrayList<String>();
		ArrayList<String> tfromcityarr = new ArrayList<String>();
		ArrayList<String> ttocityarr = new ArrayList<String>();
		ArrayList<String> ttype = new ArrayList<String>();

		ArrayList<String> ts_sitebooking = new ArrayList<String>();
		ArrayList<String> ttranslation_code = new ArrayList<String>();

		// Static lists are replaced, not cleared, so an adapter built earlier keeps its old rows.
		reviews = new ArrayList<String>();
		countrcodes = new ArrayList<String>();
		translation_code = new ArrayList<String>();

		urls = new ArrayList<String>();
		d_urls = new ArrayList<String>();
		summaryconfig = new ArrayList<String>();
		d_summaryconfig = new ArrayList<String>();
		fromarr = new ArrayList<String>();
		toarr = new ArrayList<String>();
		fromcityarr = new ArrayList<String>();
		tocityarr = new ArrayList<String>();
		type = new ArrayList<String>();
		s_sitebooking = new ArrayList<String>();
		mobilebooking_count = 0;
		datainput_count = 0;
		nomobilebooking_count = 0;

		// Airlines with mobile booking go straight into the lists; the others
		// are held back and appended after the agencies.
		for (int i = 0; i < lengthflightarr; i++) {
			// Flights are split by s_sitebooking and summaryconfig: y and y go to the front, y
			// with n and booking n are held back, and booking y with any other summary value adds
			// no row.
			if (flightsArray.getJSONObject(i).getString("s_sitebooking")
					.toString().equalsIgnoreCase("y")) {

				if (flightsArray.getJSONObject(i).getString("summaryconfig")
						.toString().equalsIgnoreCase("y")) {
					reviews.add(flightsArray.getJSONObject(i)
							.getString("s_airline_name").toString());
					s_sitebooking.add(flightsArray.getJSONObject(i)
							.getString("s_sitebooking").toString());
					countrcodes.add(flightsArray.getJSONObject(i)
							.getString("s_airline_code").toString());
					translation_code.add(flightsArray.getJSONObject(i)
							.getString("s_translation_code").toString());
					urls.add(flightsArray.getJSONObject(i).getString("url")
							.toString());
					summaryconfig.add(flightsArray.getJSONObject(i)
							.getString("summaryconfig").toString());
					type.add(flightsArray.getJSONObject(i).getString("type")
							.toString());
					fromarr.add(flightsArray.getJSONObject(i).getString("s_from")
							.toString());
					toarr.add(flightsArray.getJSONObject(i).getString("s_to")
							.toString());
					// Optional main-site fields default to empty so every list stays the same
					// length.
					if (flightsArray.getJSONObject(i).has("d_url"))
						d_urls.add(flightsArray.getJSONObject(i)
								.getString("d_url").toString());
					else
						d_urls.add("");
					if (flightsArray.getJSONObject(i).has("d_summaryconfig"))
						d_summaryconfig.add(flightsArray.getJSONObject(i)
								.getString("d_summaryconfig").toString());
					else
						d_summaryconfig.add("");

					// Nearby routes carry their own city names; other rows use the searched
					// cities.
					if (flightsArray.getJSONObject(i).getString("type")
							.toString().equals("nearby")) {
						fromcityarr.add(flightsArray.getJSONObject(i)
								.getString("from_city").toString());
						tocityarr.add(flightsArray.getJSONObject(i)
								.getString("to_city").toString());
					} else {
						fromcityarr.add(Flightfrom_city);
						tocityarr.add(Flightto_city);
					}
					mobilebooking_count = mobilebooking_count + 1;

				} else if (flightsArray.getJSONObject(i)
						.getString("summaryconfig").toString()
						.equalsIgnoreCase("n")) {
					// Site booking y with summary n: held back as a data-input row.
					treviews.add(flightsArray.getJSONObject(i)
							.getString("s_airline_name").toString());
					ts_sitebooking.add(flightsArray.getJSONObject(i)
							.getString("s_sitebooking").toString());
					ttranslation_code.add(flightsArray.getJSONObject(i)
							.getString("s_translation_code").toString());
					tcountrcodes.add(flightsArray.getJSONObject(i)
							.getString("s_airline_code").toString());
					turls.add(flightsArray.getJSONObject(i).getString("url")
							.toString());
					tsummaryconfig.add(flightsArray.getJSONObject(i)
							.getString("summaryconfig").toString());
					ttype.add(flightsArray.getJSONObject(i).getString("type")
							.toString());
					tfromarr.add(flightsArray.getJSONObject(i)
							.getString("s_from").toString());
					ttoarr.add(flightsArray.getJSONObject(i).getString("s_to")
							.toString());
					if (flightsArray.getJSONObject(i).has("d_url"))
						td_urls.add(flightsArray.getJSONObject(i)
								.getString("d_url").toString());
					else
						td_urls.add("");
					if (flightsArray.getJSONObject(i).has("d_summaryconfig"))
						td_summaryconfig.add(flightsArray.getJSONObject(i)
								.getString("d_summaryconfig").toString());
					else
						td_summaryconfig.add("");

					if (flightsArray.getJSONObject(i).getString("type")
							.toString().equals("nearby")) {
						tfromcityarr.add(flightsArray.getJSONObject(i)
								.getString("from_city").toString());
						ttocityarr.add(flightsArray.getJSONObject(i)
								.getString("to_city").toString());
					} else {
						tfromcityarr.add(Flightfrom_city);
						ttocityarr.add(Flightto_city);
					}
					datainput_count = datainput_count + 1;
				}
			} else {
				// No site booking: held back as a no-mobile-booking row.
				treviews.add(flightsArray.getJSONObject(i)
						.getString("s_airline_name").toString());
				ts_sitebooking.add(flightsArray.getJSONObject(i)
						.getString("s_sitebooking").toString());
				ttranslation_code.add(flightsArray.getJSONObject(i)
						.getString("s_translation_code").toString());
				tcountrcodes.add(flightsArray.getJSONObject(i)
						.getString("s_airline_code").toString());
				turls.add(flightsArray.getJSONObject(i).getString("url")
						.toString());
				tsummaryconfig.add(flightsArray.getJSONObject(i)
						.getString("summaryconfig").toString());
				ttype.add(flightsArray.getJSONObject(i).getString("type")
						.toString());
				tfromarr.add(flightsArray.getJSONObject(i).getString("s_from")
						.toString());
				ttoarr.add(flightsArray.getJSONObject(i).getString("s_to")
						.toString());
				if (flightsArray.getJSONObject(i).has("d_url"))
					td_urls.add(flightsArray.getJSONObject(i).getString("d_url")
							.toString());
				else
					td_urls.add("");
				if (flightsArray.getJSONObject(i).has("d_summaryconfig"))
					td_summaryconfig.add(flightsArray.getJSONObject(i)
							.getString("d_summaryconfig").toString());
				else
					td_summaryconfig.add("");

				if (flightsArray.getJSONObject(i).getString("type").toString()
						.equals("nearby")) {
					tfromcityarr.add(flightsArray.getJSONObject(i)
							.getString("from_city").toString());
					ttocityarr.add(flightsArray.getJSONObject(i)
							.getString("to_city").toString());
				} else {
					tfromcityarr.add(Flightfrom_city);
					ttocityarr.add(Flightto_city);
				}
				nomobilebooking_count = nomobilebooking_count + 1;
			}

		}
		// lengthflightarr now counts the flights not held back. Example: 5 flights with 1
		// data-input and 1 no-booking row give 3.
		lengthflightarr = lengthflightarr - nomobilebooking_count;
		lengthflightarr = lengthflightarr - datainput_count;
		if (mobilebooking_count > 0)
			mobilebooking_pos = 0;
		else
			mobilebooking_pos = -1;
		// Data-input rows start right after front airlines and agencies: with 3 front airlines and
		// 2 agencies, row 5.
		if (datainput_count > 0)
			datainput_pos = mobilebooking_count + lengtharragencies;
		else
			datainput_pos = -1;
		int j;
		for (j = 0; j < lengtharragencies; j++) {
			reviews.add(agencyArray.getJSONObject(j).getString("s_title")
					.toString());
			s_sitebooking.add(agencyArray.getJSONObject(j)
					.getString("s_sitebooking").toString());
			countrcodes.add(agencyArray.getJSONObject(j)
					.getString("s_agency").toString());
			translation_code.add(agencyArray.getJSONObject(j)
					.getString("s_translation_code").toString());
			urls.add(agencyArray.getJSONObject(j).getString("url").toString());
			summaryconfig.add(agencyArray.getJSONObject(j)
					.getString("summaryconfig").toString());
			// Agencies have no route type, main-site url or main-site flag, and use the searched
			// route and cities.
			type.add("");
			fromarr.add(Flightfrom);
			toarr.add(Flightto);
			d_urls.add("");
			fromcityarr.add(Flightfrom_city);
			tocityarr.add(Flightto_city);
			d_summaryconfig.add("");
		}
		// clength is the first held-back row; with 3 airlines and 2 agencies it is 5, and with 1
		// data-input row the no-booking subheader goes on row 6.
		clength = lengthflightarr + lengtharragencies;
		if (nomobilebooking_count > 0)
			nomobilebooking_pos = lengthflightarr + lengtharragencies
					+ datainput_count;
		else
			nomobilebooking_pos = -1;

		// Held-back rows keep their feed order; the subheader rows computed above fall on the
		// right entries when the feed lists data-input airlines before no-booking ones.
		for (j = 0; j < treviews.size(); j++) {
			reviews.add(treviews.get(j));

			s_sitebooking.add(ts_sitebooking.get(j));
			countrcodes.add(tcountrcodes.get(j));
			translation_code.add(ttranslation_code.get(j));
			urls.add(turls.get(j));
			summaryconfig.add(tsummaryconfig.get(j));
			type.add(ttype.get(j));
			fromarr.add(tfromarr.get(j));
			toarr.add(ttoarr.get(j));
			d_urls.add(td_urls.get(j));
			fromcityarr.add(tfromcityarr.get(j));
			tocityarr.add(ttocityarr.get(j));
			d_summaryconfig.add(td_summaryconfig.get(j));
		}

		return reviews;

	}

	/**
	 * Dials the number through a tel URI; if no activity handles the intent, nothing happens.
	 */
	private void call(Long number) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + number));
			startActivity(callIntent);

		} catch (ActivityNotFoundException activityException) {

		}

	}

	/**
	 * Looks up one airline's or agency's details in the local database off the UI thread, then
	 * shows the call dialog. itemcode, type and action must be set before execute.
	 */
	private class GetItemDetails extends AsyncTask<String, Void, String> {

		String itemcode, type, action;

		@Override
		protected void onPostExecute(final String result) {
			if (action.equals("call")) {
				try {
					showDialog(DIALOG_YES_NO_MESSAGE);
				} catch (Exception e) {

				}
			}
		}

		@Override
		protected String doInBackground(String... params) {

			DataBaseHelper myDbHelper = new DataBaseHelper(flgroup);

			// The database is created only while the database_set preference is absent; a failure
			// to create it is raised as an Error.
			if (!myPrefs.contains("database_set")) {
				try {

					myDbHelper.createDataBase();

				} catch (IOException ioe) {
					throw new Error("Unable to create database");
				}
			}
			try {
				myDbHelper.openDataBase();
			} catch (SQLException sqle) {
				throw sqle;
			}
			// Stored in the field the call dialog reads, and handed to the activity to manage with
			// its lifecycle.
			itemcursor = myDbHelper.getitemdetails(itemcode, type);
			startManagingCursor(itemcursor);

			return "sucess";

		}
	}

	/**
	 * Sets a new adapter so every row rebinds with the current checkvisible and static lists.
	 */
	public void refreshview() {
		flgroup.setListAdapter(new IconicAdapter());

	}

	/**
	 * This and onPause both save the search, so the copy in preferences is current whenever the
	 * activity can be killed.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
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
	 * Serializes the search as a TreeMap under flightlistshare and commits it. travellers must be
	 * 1 to 6 to index travelarr; 2 is stored as Two.
	 */
	public void savedata() {

		Editor prefsEditor = myPrefs.edit();
		Map<String, String> flbun = new TreeMap<String, String>();

		flbun.put("Flightfrom", Flightfrom);
		flbun.put("Flightto", Flightto);
		flbun.put("FlightsDeparturedate", FlightsDeparturedate);
		flbun.put("FlightsReturndate", FlightsReturndate);
		flbun.put("Flightfrom_city", Flightfrom_city);
		flbun.put("Flightto_city", Flightto_city);
		flbun.put("triptype", triptype);
		int tarvelind = travellers - 1;
		flbun.put("travellers", travelarr[tarvelind]);
		flbun.put("nonstop", nonstop);
		prefsEditor.putString("flightlistshare",
				ObjectSerializer.serialize((Serializable) flbun));
		prefsEditor.commit();

	}

	/**
	 * Fetches the script for one row, then opens Webresults with it and the search dates split
	 * into numbers. Being static it reads only static state; code, durl, scriptType, summary and
	 * position must be set before execute.
	 */
	private static class DownloadScriptTask extends
			AsyncTask<String, Void, String> {

		String code, durl, scriptType;
		// The flag of the page it was started for: summaryconfig for the mobile site,
		// d_summaryconfig for the main site.
		String summary;
		int position, depmonth, depday, depyear, retday, retmonth, retyear;
		Date dateObj;
		Calendar cal;

		@Override
		protected void onPostExecute(final String result) {
			// Dates are held as day-month-year text; a fixed US locale keeps parsing independent
			// of the device locale.
			SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy",
					new Locale("en", "US"));
			try {
				dateObj = curFormater.parse(FlightsDeparturedate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			cal = Calendar.getInstance(new Locale("en", "US"));
			cal.setTime(dateObj);
			depday = cal.get(Calendar.DAY_OF_MONTH);
			// Calendar months count from 0, so 1 is added: March is read as 2 and sent as 3.
			depmonth = cal.get(Calendar.MONTH) + 1;
			depyear = cal.get(Calendar.YEAR);

			if (triptype.equals("roundtrip")) {
				try {
					dateObj = curFormater.parse(FlightsReturndate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				cal.setTime(dateObj);
				retday = cal.get(Calendar.DAY_OF_MONTH);
				retmonth = cal.get(Calendar.MONTH) + 1;
				retyear = cal.get(Calendar.YEAR);

			} else {
				// One-way trips send zero for every return field.
				retday = 0;
				retmonth = 0;
				retyear = 0;
			}
			Intent intent = new Intent().setClass(flgroup, Webresults.class);
			intent.putExtra("url", durl);
			intent.putExtra("title", reviews.get(position));
			intent.putExtra("summaryconfig", summary);
			intent.putExtra("fromcode", fromarr.get(position));
			intent.putExtra("tocode", toarr.get(position));
			intent.putExtra("fromcity", fromcityarr.get(position));
			intent.putExtra("tocity", tocityarr.get(position));
			intent.putExtra("flighttype", type.get(position));
			intent.putExtra("code", countrcodes.get(position));
			intent.putExtra("nonstop", nonstop);
			intent.putExtra("depday", depday);
			intent.putExtra("depmonth", depmonth);
			intent.putExtra("depyear", depyear);
			intent.putExtra("deptime", "");
			intent.putExtra("returnday", retday);
			intent.putExtra("returnmonth", retmonth);
			intent.putExtra("returnyear", retyear);
			intent.putExtra("returntime", "");
			intent.putExtra("travellers", travellers);
			intent.putExtra("triptype", triptype);
			intent.putExtra("fromclass", "flightlist");
			intent.putExtra("depdate_text", fromtitle_textright);
			if (triptype.equals("roundtrip"))
				intent.putExtra("retdate_text", totitle_textright);
			else
				intent.putExtra("retdate_text", "");
			// scriptString is null when the download failed.
			intent.putExtra("script",scriptString);
			// The page opens or is reused on the UI thread only after the script has arrived.
			ifrowexist(position, intent);

		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				scriptString = getScript(code, scriptType);
			} catch (Exception e) {
				e.printStackTrace();
				// No script from an earlier row goes out with this one.
				scriptString = null;
			}

			return scriptString;
		}

	}

	/**
	 * Opens the row in the ListGroup flipper, one page per translation code, and turns off
	 * multi-select. If a page tagged with the row's translation code exists, it is shown, and the
	 * view found under each page's id gets the pressed or normal paging background. Otherwise
	 * Webresults starts with the intent and its window becomes a new page.
	 */
	private static void ifrowexist(final int position, Intent intent) {

		boolean exist = false;
		int i;
		checkvisible = false;
		// On a match the loop breaks, so i is the index of the existing page.
		for (i = 0; i < lflipper.getChildCount(); i++) {
			if (lflipper.getChildAt(i).getTag()
					.equals(translation_code.get(position))) {
				exist = true;
				break;
			}

		}

		if (exist) {
			for (int j = 0; j < lflipper.getChildCount(); j++) {
				Button b = (Button) lgroup.findViewById(lflipper.getChildAt(j)
						.getId());
				if (i == j)

					b.setBackgroundDrawable(lgroup.getResources().getDrawable(
							R.drawable.paging_pressed));
				else
					b.setBackgroundDrawable(lgroup.getResources().getDrawable(
							R.drawable.b_paging));
			}
			close.setVisibility(View.VISIBLE);
			lflipper.setDisplayedChild(i);

		} else {

			// Starts the activity under the fixed id Flightlist with CLEAR_TOP, and the window's
			// decor view becomes the new page.
			View view = lgroup.getLocalActivityManager()
					.startActivity(
							"Flightlist",
							intent
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			view.setTag(translation_code.get(position));
			// A new page's id is one above the last page's id, so the flipper must already hold at
			// least one page.
			int idc = lflipper.getChildAt(lflipper.getChildCount() - 1)
					.getId() + 1;
			view.setId(idc);
			lflipper.addView(view);
			lflipper.setDisplayedChild(lflipper.getChildCount() - 1);

		}

	}

}
