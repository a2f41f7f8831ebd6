/*
 * Shows a travel or rewards site in a WebView and, as pages finish loading, runs a site script
 * followed by a z_wbpt_searchfare or startScript call built from the values passed in the
 * launching Intent. onCreate reads the extras for a flight, hotel or car search, fills a subtitle
 * bar and starts DatabaseTask to show a linked reward account id. HelloWebViewClient then injects
 * on each page finish, governed by the shared inject, injectcount, noinject, tinject and precount
 * state. Tapping the account id opens a four-field PIN dialog backed by SharedPreferences, with an
 * attempt counter and a timed lockout; a correct PIN runs fetchrewards, which loads the account
 * rows and then shows them in a dialog. Page progress flows from the chrome client through a
 * Handler to a ProgressBar, and returning to the list goes through static members of ListGroup.
 */
package com.garvenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvenia.utils.Utils;
import com.garvenia.utils.WebkeysEncryption;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Locale;

public class Webresults extends Activity {

	/**
	 * Rows for this code's reward accounts, filled on a background thread by fetchrewards or
	 * getLoginscript and read afterwards on the main thread by the reward dialog or the login
	 * injection; both readers expect the columns s_title, username, password, type, userid,
	 * reward_field3, reward_field3_label and third_field.
	 */
	public Cursor rewardsCursor;
	WebView webView;
	AlertDialog.Builder builder;
	public static boolean isrecentactivity = false;
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_TEXT_DENIED = 1;
	private static final int DIALOG_TEXT_ENTRY = 7;
	private static final int DIALOG_REWARD_DATA = 8;
	private final static int MENU_LIST = 3;
	private static final int MENU_BACK = 2;
	private static final int MENU_FORWARD = 1;
	public ImageButton web_redo;
	public Integer totalattempts_left;
	public String attempts_text;
	/**
	 * While true, each finished page gets the site script injected; onCreate sets it from
	 * summaryconfig, onPageFinished clears it once the injection budget is used, and the redo
	 * button turns it back on.
	 */
	boolean inject = false;
	boolean exist = false;
	/**
	 * Counts finished pages whose URL is not the start URL and does not end in '#'; when tinject
	 * is set, reaching noinject stops injection.
	 */
	public int injectcount;
	public int total;
	/**
	 * How many times in a row the same URL has finished loading, with preurl holding that URL; 0
	 * means this finish is the first for it. Only flight searches use it.
	 */
	int precount;
	String preurl;
	public EditText pin_edit1;
	public EditText pin_edit2;
	public EditText pin_edit3;
	public EditText pin_edit4;
	/**
	 * Runs on the main thread and receives the progress percentage that onProgressChanged sends in
	 * a Bundle under "total". At 100 it hides the bar and marks the current ProgressThread done;
	 * the empty catch also absorbs the case where no ProgressThread exists yet, after the bar is
	 * already hidden.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// This local total shadows the field of the same name, which counts progress callbacks
			// instead.
			int total = msg.getData().getInt("total");
			progressBar.setProgress(total);
			if (total == 100) {
				try {
					progressBar.setVisibility(View.GONE);
			        progressThread.setState(ProgressThread.STATE_DONE);
				} catch (Exception e) {
				}
			}
		}
	};
	
	/**
	 * How many counted page loads get the script when tinject is set, taken from the digit after
	 * the script's marker prefix; 1 otherwise.
	 */
	public int noinject;
	/**
	 * True when the script starts with the //z_wbpt_times_count_ marker, so injection stops after
	 * noinject counted loads instead of after the first finished page.
	 */
	boolean tinject = false;
	public String newPin;
	/**
	 * Private preferences named "preference" hold the PIN state (pin_value, no_attempt with
	 * default 6, acess_denied, disabledtime, logged_in) and the database_set flag checked before
	 * each database open.
	 */
	public SharedPreferences myPrefs;
	public TextView no_attempts;
	String fromclass;
	String title;
	String code;
	String username;
	String password;
	String fromcode;
	String tocode;
	String triptype;
	String siteurl;
	int depday;
	int depmonth;
	int depyear;
	int returnday;
	int returnmonth;
	int returnyear;
	String nonstop;
	int travellers;
	String summaryconfig;
	String hotelscity;
	String hotelsstate;
	int checkinday;
	int checkinmonth;
	int checkinyear;
	String checkintime;
	int checkoutday;
	int checkoutmonth;
	int checkoutyear;
	String checkouttime;
	int noguests;
	int norooms;
	String nearby;
	int nearbylocation;
	String carscity;
	String carsstate;
	String location;
	int pickupday;
	int pickupmonth;
	int pickupyear;
	String pickuptime;
	int dropoffday;
	int dropoffmonth;
	int dropoffyear;
	String dropofftime;
	String dropofflocation;
	String carscountry;
	String carsstateid;
	String carscountryid;
	String hotelscountry;
	String hotelsstateid;
	String hotelscountryid;
	String sublocationname;
	String dropofflocationname;
	String dropoffcity;
	LinearLayout websubtitlehotel_layout;
	TextView from_subtitleleft;
	TextView from_subtitleright;
	TextView to_subtitleleft;
	Button to_subtitleright;
	TextView web_subtitle;
	String fromtitle_textleft;
	String fromtitle_textright;
	String totitle_textleft;
	String totitle_textright;
	String sitename;
	ProgressBar progressBar;
	ProgressThread progressThread;
	Bundle currentstate;
	Button web_back;
	String functioncall;
	String script;
	String thirdfield;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching Intent must carry extras that include fromclass; a missing bundle or
		// fromclass throws a NullPointerException at its first use below.
		Bundle extras = getIntent().getExtras();
		// requestWindowFeature has to run before setContentView. FEATURE_PROGRESS enables the
		// title-bar progress set in onProgressChanged, and FEATURE_LEFT_ICON enables the site icon
		// set in onReceivedIcon.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		injectcount=0;
		precount=0;
		setContentView(R.layout.webresult);
		preurl="";
		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
		progressBar = (ProgressBar) findViewById(R.id.leadProgressBar);
		total = 0;
		fromclass = extras.getString("fromclass");
		title = extras.getString("title");
		title = extras.getString("title");
		script="";
		nearby="";
		// Each of the three search kinds fills the subtitle bar and, when summaryconfig is "y",
		// the values later passed to z_wbpt_searchfare; any other fromclass skips all of this and
		// leaves script empty.
		if (fromclass.equals("flightlist")) {
			websubtitlehotel_layout = (LinearLayout) findViewById(R.id.websubtitlehotel_layout);
			websubtitlehotel_layout.setVisibility(View.VISIBLE);
			code = extras.getString("code");
			from_subtitleleft = (TextView) findViewById(R.id.from_subtitleleft);
			from_subtitleright = (TextView) findViewById(R.id.from_subtitleright);
			to_subtitleleft = (TextView) findViewById(R.id.to_subtitleleft);
			to_subtitleright = (Button) findViewById(R.id.to_subtitleright);
			siteurl = extras.getString("url");
			summaryconfig = extras.getString("summaryconfig");
			fromcode = extras.getString("fromcode");
			tocode = extras.getString("tocode");
			triptype = extras.getString("triptype");
			// For nearby flight searches, a code that differs from the one stored in the
			// application object is set in a separate colour, so the substituted airport stands
			// out in the subtitle.
			if(extras.getString("flighttype").equals("nearby")){
				   TabviewApplication application = (TabviewApplication) getApplication();
				   if(!application.getFlightsFrom().toString().equals(fromcode)) {
					   from_subtitleleft.setTextColor(Color.parseColor("#EE7620"));
				   }
				   if(!application.getFlightsTo().toString().equals(tocode)) {
					   from_subtitleright.setTextColor(Color.parseColor("#EE7620"));
				   }
			}
			from_subtitleleft.setText(fromcode);
			// depdate_text, and retdate_text for round trips, must be at least six characters long
			// or substring throws; only their first six characters are shown, joined by '/'.
			String toplefttext=extras.getString("depdate_text").substring(0, 6);
			if (triptype.equals("roundtrip")){
				toplefttext=toplefttext+"/"+extras.getString("retdate_text").substring(0, 6);
			}
			from_subtitleright.setText(" - "+tocode);
			to_subtitleleft.setText(toplefttext);
			
			// Looks up the reward account id for this code in the background;
			// DatabaseTask.onPostExecute then shows it on the button or hides the button.
			DatabaseTask task = new DatabaseTask();
			task.tmptextview = to_subtitleright;
			task.execute("asd");
			
			// Only when summaryconfig is "y" does the page get a script; the values read in this
			// block are, in this order, the arguments of the later z_wbpt_searchfare call.
			if (summaryconfig.equals("y")) {
				inject = true;
				script = extras.getString("script");
				depday = extras.getInt("depday");
				depmonth = extras.getInt("depmonth");
				depyear = extras.getInt("depyear");
				nonstop = extras.getString("nonstop");
				// For one-way trips the return fields stay 0 and are still passed to
				// z_wbpt_searchfare as '0'.
				if (triptype.equals("roundtrip")) {
					returnday = extras.getInt("returnday");
					returnmonth = extras.getInt("returnmonth");
					returnyear = extras.getInt("returnyear");
				}
				travellers = extras.getInt("travellers");
			} else {
				inject = false;
			}
		} else if (fromclass.equals("hotellist")) {
			websubtitlehotel_layout = (LinearLayout) findViewById(R.id.websubtitlehotel_layout);
			websubtitlehotel_layout.setVisibility(View.VISIBLE);
			code = extras.getString("code");
			hotelscity = extras.getString("hotelscity");
			hotelsstate = extras.getString("hotelsstate");
			nearbylocation = extras.getInt("nearbylocation");
			from_subtitleleft = (TextView) findViewById(R.id.from_subtitleleft);
			from_subtitleright = (TextView) findViewById(R.id.from_subtitleright);
			to_subtitleleft = (TextView) findViewById(R.id.to_subtitleleft);
			to_subtitleright = (Button) findViewById(R.id.to_subtitleright);
			// A value of -1 marks a search at the chosen city; any other value means a nearby
			// location was used, so the city text is set in a separate colour.
			if(nearbylocation!=-1){
				from_subtitleleft.setTextColor(Color.parseColor("#EE7620"));
			}
			from_subtitleleft.setText(hotelscity + ", " + hotelsstate);
			from_subtitleright.setText("");
			to_subtitleleft.setText(extras.getString("depdate_text").substring(
					0, 6)
					+ "/"
					+ extras.getString("retdate_text").substring(0, 6));
			siteurl = extras.getString("url");
			summaryconfig = extras.getString("summaryconfig");
		
			DatabaseTask task = new DatabaseTask();
			task.tmptextview = to_subtitleright;
			task.execute("asd");
			
			if (summaryconfig.equals("y")) {
				inject = true;
				script = extras.getString("script");
				checkinday = extras.getInt("checkinday");
				checkinmonth = extras.getInt("checkinmonth");
				checkinyear = extras.getInt("checkinyear");
				checkintime = extras.getString("checkintime");
				checkoutday = extras.getInt("checkoutday");
				checkoutmonth = extras.getInt("checkoutmonth");
				checkoutyear = extras.getInt("checkoutyear");
				checkouttime = extras.getString("checkouttime");
				noguests = extras.getInt("noguests");
				norooms = extras.getInt("norooms");
				hotelscountry = extras.getString("hotelscountry");
				hotelsstateid = extras.getString("hotelsstateid");
				hotelscountryid = extras.getString("hotelscountryid");
			} else {
				inject = false;
			}
		} else if (fromclass.equals("carlist")) {
			websubtitlehotel_layout = (LinearLayout) findViewById(R.id.websubtitlehotel_layout);
			websubtitlehotel_layout.setVisibility(View.VISIBLE);
			nearby = extras.getString("nearby");
			carscity = extras.getString("carscity");
			carsstate = extras.getString("carsstate");
			code = extras.getString("code");
			from_subtitleleft = (TextView) findViewById(R.id.from_subtitleleft);
			from_subtitleright = (TextView) findViewById(R.id.from_subtitleright);
			to_subtitleleft = (TextView) findViewById(R.id.to_subtitleleft);
			to_subtitleright = (Button) findViewById(R.id.to_subtitleright);
			from_subtitleleft.setText(carscity + ", " + carsstate);
			from_subtitleright.setText("");
			to_subtitleleft.setText(extras.getString("depdate_text").substring(
					0, 6)
					+ "/"
					+ extras.getString("retdate_text").substring(0, 6));
			siteurl = extras.getString("url");
			summaryconfig = extras.getString("summaryconfig");
			
			DatabaseTask task = new DatabaseTask();
			task.tmptextview = to_subtitleright;
			task.execute("asd");
			
			if (summaryconfig.equals("y")) {
				inject = true;
				script = extras.getString("script");
				location = extras.getString("location");
				pickupday = extras.getInt("pickupday");
				pickupmonth = extras.getInt("pickupmonth");
				pickupyear = extras.getInt("pickupyear");
				pickuptime = extras.getString("pickuptime");
				dropoffday = extras.getInt("dropoffday");
				dropoffmonth = extras.getInt("dropoffmonth");
				dropoffyear = extras.getInt("dropoffyear");
				dropofftime = extras.getString("dropofftime");
				dropofflocation = extras.getString("dropofflocation");
				carscountry = extras.getString("carscountry");
				carsstateid = extras.getString("carsstateid");
				carscountryid = extras.getString("carscountryid");
				sublocationname =  extras.getString("sublocationname");
				dropofflocationname = extras.getString("dropofflocationname");
				dropoffcity = extras.getString("dropoffcity");
				// A nearby value other than "-1" replaces carscity, so both the subtitle and the
				// city argument of the later z_wbpt_searchfare call use the nearby location.
				if(!nearby.equalsIgnoreCase("-1")){
					from_subtitleleft.setTextColor(Color.parseColor("#EE7620"));
					carscity=nearby;
					from_subtitleleft.setText(carscity);
				}
			} else {
				inject = false;
			}
		}
		// Normalising a blank or null script to an empty string lets the length and substring
		// checks below run without a null, and keeps the later concatenation from inserting the
		// text null.
		if (Utils.isBlank(script))
			script = "";

		// A script starting with "//z_wbpt_times_count_N" is injected on N page loads
		if (script.length() > 21) {
			// The prefix is 21 characters long, so index 21 holds a single digit. A script
			// starting with //z_wbpt_times_count_3 gives noinject = 3. Because only one digit is
			// read, counts run from 0 to 9, and a non-digit at that position throws
			// NumberFormatException.
			if ((script.substring(0, 21)
					.equalsIgnoreCase("//z_wbpt_times_count_"))) {
				tinject = true;
				noinject = Integer.parseInt(script.substring(21, 22));
			} else {
				tinject = false;
				noinject = 1;
			}
		} else {
			tinject = false;
			noinject = 1;
		}
		// The List button, the LIST menu item and the back key at the start of history all return
		// to the list the same way: reset the current paging button, show child 0 of the ListGroup
		// flipper and hide the close control.
		web_back = (Button) findViewById(R.id.web_back);
		web_back.setText("List");
		web_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finds the button whose id matches the flipper's current child and restores its
				// b_paging background before flipping back.
				Button b = (Button) ListGroup.lgroup.findViewById(ListGroup.lflipper.getCurrentView().getId());
				b.setBackgroundDrawable(ListGroup.lgroup.getResources().getDrawable(R.drawable.b_paging));
				ListGroup.lflipper.setDisplayedChild(0);
				ListGroup.close.setVisibility(View.GONE);
			} 
		});
		web_redo = (ImageButton) findViewById(R.id.web_redo);
		// Reloads the start URL and, for scripted sites, re-arms injection with a fresh count;
		// precount and preurl are not reset here.
		web_redo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webView.loadUrl(siteurl);
				webView.setTag(title);
				if (summaryconfig.equals("y")) {
					inject = true;
					injectcount = 0;
				}
			}
		});

		// The WebView is created in code, with the parent activity as its context, and added to
		// layoutweb_view only after its settings and clients are in place.
		if (exist == false) {
			webView = new WebView(getParent());
			LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
			webView.setLayoutParams(params);
			WebSettings ws = webView.getSettings();

			// Flight code WN and the two hotel codes tested below load with a fixed user agent
			// string instead of the WebView default.
			if(fromclass.equals("flightlist") && code.equalsIgnoreCase("WN")){
				String custom_ua = "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/525.13 (KHTML, like Gecko) Chrome/0.A.B.C Safari/525.13";
				ws.setUserAgentString(custom_ua);
			}
			if (fromclass.equals("hotellist") &&(code.equalsIgnoreCase("hotwirehotel") 
					|| code.equalsIgnoreCase("hotels"))) {
				String custom_ua = "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/525.13 (KHTML, like Gecko) Chrome/0.A.B.C Safari/525.13";
				ws.setUserAgentString(custom_ua);
			}
			// Pages are always fetched fresh, and the WebView saves no passwords or form data.
			// JavaScript must stay enabled because every injection runs as a javascript: URL.
			ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
			ws.setSavePassword(false);
			ws.setSaveFormData(false);
			ws.setJavaScriptEnabled(true);
			ws.setJavaScriptCanOpenWindowsAutomatically(true);
			ws.setLoadsImagesAutomatically(true);

			webView.setWebViewClient(new HelloWebViewClient());
			// onProgressChanged receives 0 to 100. It multiplies the value by 100 for the window
			// progress feature, whose range is 0 to 10000, and sends the unscaled value to handler
			// for the layout's ProgressBar.
			webView.setWebChromeClient(new WebChromeClient() {
						public void onProgressChanged(WebView view,int progress) {

							setProgress(progress * 100);
							Message msg = handler.obtainMessage();
							Bundle b = new Bundle();
							b.putInt("total", progress);
							msg.setData(b);
							handler.sendMessage(msg);
							// Counts progress callbacks; the handler reads its own value from the
							// message, not this field.
							total++;
						}
						@Override
						public void onReceivedTitle(WebView view, String title) {
						    super.onReceivedTitle(view, title);
						    Webresults.this.setTitle(title);
						}
						@Override
						public void onReceivedIcon(WebView view, Bitmap icon) {
							super.onReceivedIcon(view, icon);
			                    // Sets the page's favicon as the window's left icon, which
			                    // FEATURE_LEFT_ICON in onCreate allows.
			                    setFeatureDrawable(Window.FEATURE_LEFT_ICON, new BitmapDrawable(getResources(), icon));
							
						}
					});
			// The view's tag carries the title; the redo button sets it again on every reload.
			webView.loadUrl(siteurl);
			webView.setTag(title);
			RelativeLayout layoutweb_view = (RelativeLayout) findViewById(R.id.layoutweb_view);
			layoutweb_view.addView(webView);
		}
	}

	/**
	 * Keeps all navigation inside this WebView, replaces the progress thread on each page start,
	 * and injects the search or login scripts when pages finish.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		public void onPageFinished(WebView view, String url) {

			// Stops the per-load thread started in onPageStarted.
			progressThread.setState(ProgressThread.STATE_DONE);
			// Once inject is false nothing more is injected; each branch below decides whether
			// this page is the last one to get the script.
			if (inject) {
				if (fromclass.equals("flightlist")) {
					// Consecutive finishes of the same URL raise precount, and a new URL resets
					// it; the same URL finishing three times in a row gives 0, 1, 2.
					if(preurl.equalsIgnoreCase(url)){
						precount++;
					}else{
						precount=0;
					}
					preurl=url;
					if(summaryconfig.equals("y")){
					// With tinject, counted pages raise injectcount, and reaching noinject clears
					// inject, but this page still gets the script. For noinject = 2, a start page
					// followed by two other pages all get the script, and the fourth page does
					// not. Without tinject, only this page gets it.
					if(tinject){ 
					if (!url.equalsIgnoreCase(siteurl) && !url.endsWith("#"))
						injectcount++;
					if (injectcount == noinject)
						inject = false;
					// For code WN, inject is set again on every finish from whether the URL equals
					// one fixed URL, overriding the count check above, and precount wraps from 3
					// back to 0.
					if(code.equalsIgnoreCase("WN")){
						
						if (url.equalsIgnoreCase("http://mobile.southwest.com/#_BookFlight")){
							inject = false;
						}else{
							inject = true;
						}
							// With this wrap, the same URL finishing repeatedly gives precount 0,
							// 1, 2, 0, 1, 2, so the check below lets the script run again on every
							// third repeat.
							if(precount==3){
								precount=0;
							}
					}
					}
					else{
						inject = false;
					}
					// The call is appended after the site script, so both run in one javascript:
					// URL, script first. Every argument is passed as a quoted string, and the two
					// empty strings hold fixed places in the list. For example, fromcode ABC,
					// tocode XYZ and depday 5 give z_wbpt_searchfare('ABC','XYZ','5',...).
					String sciprttoinject=script;
						String functioncall = "z_wbpt_searchfare('"
								+ jsString(fromcode) + "','" + jsString(tocode)
								+ "','" + depday + "','" + depmonth
								+ "','" + depyear + "','','"
								+ returnday + "','" + returnmonth
								+ "','" + returnyear + "','','"
								+ travellers + "','" + jsString(triptype)
								+ "','" + jsString(nonstop) + "');";
						sciprttoinject=sciprttoinject+functioncall;
					// For the two codes tested, only a first finish of a URL (precount 0) gets the
					// script, so repeated finishes of the same page do not run it again.
					if(code.equalsIgnoreCase("orbitz") || code.equalsIgnoreCase("WN")){
						if(precount<=0){
						view.loadUrl("javascript:"+sciprttoinject);
						}
					}else{
						view.loadUrl("javascript:"+sciprttoinject);
					}
					}
				}

				else if (fromclass.equals("hotellist")) {
					// Hotels use the same count rule as flights, without the repeated-URL check.
					// The call passes the city, then the check-in and check-out day, month, year
					// and time, then guests, rooms, state, country and the two ids.
					if(summaryconfig.equals("y")){
					if(tinject){
					if (!url.equalsIgnoreCase(siteurl) && !url.endsWith("#"))
						injectcount++;
					if (injectcount == noinject)
						inject = false;
					}
					else{
						inject = false;
					}
					String sciprttoinject=script;
						String functioncall = " z_wbpt_searchfare('" + jsString(hotelscity)
								+ "','" + checkinday + "','" + checkinmonth
								+ "','" + checkinyear + "','" + jsString(checkintime)
								+ "','" + checkoutday + "','" + checkoutmonth
								+ "','" + checkoutyear + "','" + jsString(checkouttime)
								+ "','" + noguests + "','" + norooms + "','"
								+ jsString(hotelsstate) + "','" + jsString(hotelscountry) + "','"
								+ jsString(hotelsstateid) + "','" + jsString(hotelscountryid)
								+ "');";
						sciprttoinject=sciprttoinject+functioncall;
						view.loadUrl("javascript:"+sciprttoinject);
					}
				} else if (fromclass.equals("carlist")) {
					// Cars use the same count rule; carscity may already hold the nearby location
					// set in onCreate.
					if(summaryconfig.equals("y")){
						if(tinject){
						if (!url.equalsIgnoreCase(siteurl) && !url.endsWith("#"))
							injectcount++;
						if (injectcount == noinject)
							inject = false;
						}
						else{
							inject = false;
						}
						
						String sciprttoinject=script;
							String functioncall = " z_wbpt_searchfare('" + jsString(carscity)
							+ "','" + jsString(location) + "','" + pickupday
							+ "','" + pickupmonth + "','" + pickupyear
							+ "','" + jsString(pickuptime) + "','" + dropoffday
							+ "','" + dropoffmonth + "','" + dropoffyear
							+ "','" + jsString(dropofftime) + "','" + jsString(dropofflocation)
							+ "','" + jsString(carsstate) + "','" + jsString(carscountry)
							+ "','" + jsString(carsstateid) + "','" + jsString(carscountryid)
							+ "','" + jsString(sublocationname) + "','" + jsString(dropofflocationname)
							+ "','" + jsString(dropoffcity) + "');";
							sciprttoinject=sciprttoinject+functioncall;
							view.loadUrl("javascript:"+sciprttoinject);
					}
				}else if (fromclass.equals("rewards")) {
					// Rewards pages get startScript on this finish only. Any of the four values
					// that is still null is passed as the text null, because jsString uses
					// String.valueOf.
					inject = false;
					String sciprttoinject=script;
					String functioncall = "startScript('"+jsString(username)+"','"+jsString(password)+"','"+jsString(sitename)+"','"+jsString(thirdfield)+"');";
					sciprttoinject=sciprttoinject+functioncall;
					view.loadUrl("javascript:"+sciprttoinject);
				}
			}
		}
		/**
		 * Always resends, so pages reached by a form post reload without asking the user.
		 */
		public void onFormResubmission (WebView view, Message dontResend, Message resend) {
			resend.sendToTarget();
		}
		/**
		 * Each page start shows the bar and replaces the progress thread with a new one for this
		 * load.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
			// A page that starts again before it finishes, as on a redirect, stops the last thread.
			if (progressThread != null) progressThread.setState(ProgressThread.STATE_DONE);
			progressThread = new ProgressThread(handler);
			progressThread.start();
		}
	}

	/**
	 * Item ids are the MENU_ constants; order values 0 to 2 place Previous, Forward and LIST in
	 * that order.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_BACK, 0, "Previous").setIcon(R.drawable.ic_btn_find_prev);
		menu.add(0, MENU_FORWARD, 1, "Forward").setIcon(R.drawable.ic_btn_find_next);
		menu.add(0, MENU_LIST, 2, "LIST").setIcon(R.drawable.ic_menu_sort_by_size);
		
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Forward and back do nothing when the history has no entry in that direction, but they
		// still consume the selection.
		switch (item.getItemId()) {
			case MENU_FORWARD:
				if (webView.canGoForward())
					webView.goForward();
				return true;
			case MENU_BACK:
				if (webView.canGoBack())
					webView.goBack();
				return true;
			case MENU_LIST:
							Button b = (Button) ListGroup.lgroup.findViewById(ListGroup.lflipper.getCurrentView().getId());
							b.setBackgroundDrawable(ListGroup.lgroup.getResources().getDrawable(R.drawable.b_paging));
							ListGroup.lflipper.setDisplayedChild(0);
							ListGroup.close.setVisibility(View.GONE);
							return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history first and returns to the list only at its start.
		// Every back press is consumed, so the activity is never finished by it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				Button b = (Button) ListGroup.lgroup.findViewById(ListGroup.lflipper.getCurrentView().getId());
				b.setBackgroundDrawable(ListGroup.lgroup.getResources().getDrawable(R.drawable.b_paging));
				ListGroup.lflipper.setDisplayedChild(0);
				ListGroup.close.setVisibility(View.GONE);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			// Access-denied notice; cancelling it toggles the soft keyboard that the PIN dialog
			// forced open.
			case DIALOG_TEXT_DENIED:
					dialog = new AlertDialog.Builder(ListGroup.lgroup)
						.setIcon(R.drawable.alert_dialog_icon)
						.setTitle(R.string.alert_dialog_acessdenied)
						.setNegativeButton(R.string.alert_dialog_cancel,new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
												removeDialog(DIALOG_TEXT_DENIED);
										}
									}
						)
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								InputMethodManager imm = (InputMethodManager) ListGroup.lgroup.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
										   removeDialog(DIALOG_TEXT_DENIED);
									}
								}
						)
						.create();
				break;

			// Needs rewardsCursor to be filled by fetchrewards first. Shows the first row and,
			// when there are two or more rows, the last row; rows between them are not shown.
			case DIALOG_REWARD_DATA:
				 {
					 builder = new AlertDialog.Builder(ListGroup.lgroup);
						
					 builder.setTitle(R.string.alert_dialog_reward);
					 LayoutInflater rewardInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
												
					 View rewardView=null;
					 rewardView = rewardInflater.inflate(R.layout.reward_information, null);
					 
					 TextView accountnumberedit_reward =(TextView)rewardView.findViewById(R.id.accountnumberedit_reward);
					 TextView useridedit_reward =(TextView)rewardView.findViewById(R.id.useridedit_reward);
					 TextView passwordedit_reward =(TextView)rewardView.findViewById(R.id.passwordedit_reward);
					 TextView rewardedit_field3 =(TextView)rewardView.findViewById(R.id.rewardedit_field3);
					 TextView airlineeditname =(TextView)rewardView.findViewById(R.id.airlineeditname);
					 RelativeLayout useridedit_layout=(RelativeLayout)rewardView.findViewById(R.id.useridedit_layout);
				 	 RelativeLayout rewardedit_field3_layout=(RelativeLayout)rewardView.findViewById(R.id.rewardedit_field3_layout);
				 	 TextView rewardedit_field3_label=(TextView)rewardView.findViewById(R.id.rewardedit_field3_label);
				 	 LinearLayout cont_layout=(LinearLayout)rewardView.findViewById(R.id.cont_layout);
				 	TextView accountNumberView=(TextView)rewardView.findViewById(R.id.accountnumberedit_reward1);
					 TextView passwordedit_reward1 =(TextView)rewardView.findViewById(R.id.passwordedit_reward1);
					 TextView airlineeditname1 =(TextView)rewardView.findViewById(R.id.airlineeditname1);
					 
					 rewardsCursor.moveToFirst();
					 String name = rewardsCursor.getString(rewardsCursor.getColumnIndex("s_title"));
					 // The title's first letter is capitalised, so abc becomes Abc; an empty
					 // s_title throws at substring.
					 name =name.substring(0, 1).toUpperCase()+name.substring(1);
					 airlineeditname.setText(name);
					 accountnumberedit_reward.setText(rewardsCursor.getString(rewardsCursor.getColumnIndex("username")));
					 try {
							WebkeysEncryption encr = WebkeysEncryption.getInstance();
							password= encr.decrypt(rewardsCursor.getString(rewardsCursor.getColumnIndex("password")));
						 } catch (Exception e2) {
							e2.printStackTrace();		   
						}
					 passwordedit_reward.setText(password);
					 // Accounts of type airline have no user id row; other types show it.
					 if (rewardsCursor.getString(rewardsCursor.getColumnIndex("type")).equals("airline")){
					 useridedit_layout.setVisibility(View.GONE);
					 }
					 else{
						 useridedit_layout.setVisibility(View.VISIBLE);
						 useridedit_reward.setText(rewardsCursor.getString(rewardsCursor.getColumnIndex("userid")));
					 }
					 // A reward_field3 of "y" shows a third field, with its label and value both
					 // taken from the row.
					 if (rewardsCursor.getString(rewardsCursor.getColumnIndex("reward_field3")).equals("y"))
					 {
						 rewardedit_field3_layout.setVisibility(View.VISIBLE);
						 rewardedit_field3_label.setText(rewardsCursor.getString(rewardsCursor.getColumnIndex("reward_field3_label")));
						 rewardedit_field3.setText(rewardsCursor.getString(rewardsCursor.getColumnIndex("third_field")));
					 }
					 else{
						 rewardedit_field3_layout.setVisibility(View.GONE);
					 }
					 	
					 if (rewardsCursor.getCount()>1){
					 cont_layout.setVisibility(View.VISIBLE);
					 rewardsCursor.moveToLast();
					 TextView accountnumberedit_reward1 =(TextView)rewardView.findViewById(R.id.accountnumberedit_reward1);
					 String name1 = rewardsCursor.getString(rewardsCursor.getColumnIndex("s_title"));
					 name1 =name1.substring(0, 1).toUpperCase()+name1.substring(1);
					 airlineeditname1.setText(name1);
					 accountnumberedit_reward1.setText(rewardsCursor.getString(rewardsCursor.getColumnIndex("username")));
					 try {
							WebkeysEncryption encr = WebkeysEncryption.getInstance();
							password= encr.decrypt(rewardsCursor.getString(rewardsCursor.getColumnIndex("password")));
						 } catch (Exception e2) {
							e2.printStackTrace();		   
							// The first account's password is not shown as this one's.
							password = "";
						}
					 passwordedit_reward1.setText(password);
				 }			 		
					builder.setNegativeButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							removeDialog(DIALOG_REWARD_DATA);
							}
						}
					);	
					builder.setView(rewardView);	
					dialog = builder.create();
					break;
				}
				
				
			case DIALOG_TEXT_ENTRY:
				{
					builder = new AlertDialog.Builder(ListGroup.lgroup);
						builder.setIcon(R.drawable.alert_dialog_icon);
						builder.setTitle(R.string.alert_dialog_text_entry);
						// Lift the lockout once its time has passed
						if(myPrefs.contains("acess_denied"))
						{
							if (myPrefs.getBoolean("acess_denied", true)) {
								long timenow = 0;
								Calendar date_now = Calendar.getInstance(new Locale("en","US"));
								timenow = date_now.getTimeInMillis();
								
								// disabledtime holds the end of the lockout. Subtracting now
								// leaves the time still to wait; zero or less restores 6 attempts
								// and clears acess_denied.
								long disabledtime = myPrefs.getLong("disabledtime", 0);
								disabledtime = disabledtime - timenow;
								if (disabledtime <= 0) {
									SharedPreferences.Editor prefsEditor = myPrefs.edit();
									prefsEditor.putInt("no_attempt", 6);
									prefsEditor.putBoolean("acess_denied", false);
									prefsEditor.commit();
		
								}
		
							}
						}
						// While still locked out, no entry dialog is built: the denied dialog is
						// shown instead and null is returned for this id.
						if (!myPrefs.getBoolean("acess_denied", false)) {
							LayoutInflater inflater = (LayoutInflater) getApplicationContext()
									.getSystemService(LAYOUT_INFLATER_SERVICE);
							View textEntryView = inflater.inflate(R.layout.alert_dialog_text_entry,null);
		
							builder.setView(textEntryView);
							InputMethodManager imm = (InputMethodManager) ListGroup.lgroup.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							// Forces the soft keyboard open for PIN entry; the cancel paths and a
							// correct PIN toggle it again.
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
		
							totalattempts_left = myPrefs.getInt("no_attempt", 6);
		
							no_attempts = (TextView) textEntryView.findViewById(R.id.no_attempts);
							pin_edit1 = (EditText) textEntryView.findViewById(R.id.password_edit1);
							pin_edit2 = (EditText) textEntryView.findViewById(R.id.password_edit2);
							pin_edit3 = (EditText) textEntryView.findViewById(R.id.password_edit3);
							pin_edit4 = (EditText) textEntryView.findViewById(R.id.password_edit4);
		
							pin_edit1.setText("");
							pin_edit2.setText("");
							pin_edit3.setText("");
							pin_edit4.setText("");
							pin_edit1.setSelectAllOnFocus(true);
							
							pin_edit1.requestFocus();
							// Each of the first three fields moves focus to the next as soon as it
							// holds any text, so the PIN can be typed straight through.
							pin_edit1.addTextChangedListener(new TextWatcher() {
									public void afterTextChanged(Editable s) {
										if (!Utils.isBlank(pin_edit1.getText().toString())) 
											{
												pin_edit2.requestFocus();
											}
									}
									public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
									public void onTextChanged(CharSequence s, int start, int before, int count) {}
								}
							);
							pin_edit2.setSelectAllOnFocus(true);
							pin_edit2.addTextChangedListener(new TextWatcher() {
									public void afterTextChanged(Editable s) {
										if (!Utils.isBlank(pin_edit2.getText().toString())) 
											{
												pin_edit3.requestFocus(KeyEvent.KEYCODE_ENTER);
											}
									}
									public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
									public void onTextChanged(CharSequence s, int start, int before, int count) {}
							});
							pin_edit3.setSelectAllOnFocus(true);
							pin_edit3.addTextChangedListener(new TextWatcher() {
									public void afterTextChanged(Editable s) {
										if (!Utils.isBlank(pin_edit3.getText().toString())) 
											{
											pin_edit4.requestFocus(KeyEvent.KEYCODE_ENTER);
											}
									}
									public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
									public void onTextChanged(CharSequence s, int start, int before, int count) {}
								});

							pin_edit4.setSelectAllOnFocus(true);
							// Each change in the fourth field checks all four fields in order and
							// sends focus to the first blank one. Only when all four hold text is
							// the PIN built by joining them, so 1, 2, 3 and 4 give 1234.
							pin_edit4.addTextChangedListener(new TextWatcher() {
									public void afterTextChanged(Editable s) {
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
																	if (Utils.isBlank(newPin)) 
																		{
																			pin_edit1.setSelectAllOnFocus(true);
																			pin_edit1.requestFocus(KeyEvent.KEYCODE_ENTER);
																		}
																	else 
																	{
																		// Compared with pin_value; with no PIN stored, the
																		// default string is what the entry is compared
																		// against.
																		String storedpin = myPrefs.getString("pin_value", "invalid");
																		SharedPreferences.Editor prefsEditor = myPrefs.edit();
																		// A match records logged_in, restores 6 attempts,
																		// closes the keyboard and dialog, and then
																		// fetchrewards loads the accounts and opens the
																		// reward dialog.
																		if(newPin.equals(storedpin)){
																			prefsEditor.putBoolean("logged_in", true);
																			prefsEditor.putInt("no_attempt", 6);
																			prefsEditor.putBoolean("acess_denied", false);
																			prefsEditor.commit();
		
																			InputMethodManager imm = (InputMethodManager) ListGroup.lgroup.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
																			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
																			removeDialog(DIALOG_TEXT_ENTRY);
																			fetchrewards();
																		}
																		else{
																			// Each wrong PIN uses one attempt, committed before
																			// the count is read back. A count of 6 drops to 5
																			// and the message reads 5 chances left; a count of 1
																			// drops to 0, which starts the lockout.
																			prefsEditor.putInt("no_attempt",myPrefs.getInt("no_attempt", 6) - 1);
																			prefsEditor.commit();
																			// Lock out for 10 hours once all attempts are used
																			if (myPrefs.getInt("no_attempt", 6) < 1) {
																					Calendar today = Calendar
																							.getInstance(new Locale("en","US"));
																					// The stored value is the lockout's end time in
																					// milliseconds, compared with the clock at the start
																					// of the next PIN dialog.
																					today.add(Calendar.HOUR_OF_DAY,10);
																					long timedisabled = today.getTimeInMillis();
																					prefsEditor.putBoolean("acess_denied",true);
																					prefsEditor.putLong("disabledtime",timedisabled);
																					prefsEditor.commit();
																					no_attempts.setVisibility(View.VISIBLE);
																					no_attempts.setText("Access Denied");
																					removeDialog(DIALOG_TEXT_ENTRY);
																					showDialog(DIALOG_TEXT_DENIED);
																			} 
																			else {
																					pin_edit1.setSelectAllOnFocus(true);
																					pin_edit1.requestFocus(KeyEvent.KEYCODE_ENTER);
																					prefsEditor.commit();
																					no_attempts.setVisibility(View.VISIBLE);no_attempts.setText("Invalid pin!\n You have "+ myPrefs.getInt("no_attempt", 6)+ " chances left");
																			}
		
																		}
		
																	}
															}
													}
											}
										}
									}
									public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
									public void onTextChanged(CharSequence s, int start, int before, int count) {}
								}
							);
					  
					  
							// Cancel toggles the keyboard forced open above and removes the dialog
							// so it is built again next time.
							builder.setNegativeButton(R.string.alert_dialog_cancel,new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												InputMethodManager imm = (InputMethodManager) ListGroup.lgroup.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
												imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
												removeDialog(DIALOG_TEXT_ENTRY);
											}
										}
							);
							dialog = builder.create();
						} else {
		
							InputMethodManager imm = (InputMethodManager) ListGroup.lgroup.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
							showDialog(DIALOG_TEXT_DENIED);
							dialog = null;
						}
					}
					break;


			default:
				dialog = null;
					break;
				}
			
			
		
       return dialog;
	}
    /**
     * Loads the account rows for code in the background, creating the database first when
     * database_set is absent. On the main thread it then reads login.js from assets, appends a
     * startScript call with the decrypted credentials and runs it in webView, after clearing
     * inject so onPageFinished injects nothing further.
     */
    protected void getLoginscript(){
	     new AsyncTask<String, Void, String>() {
     	     @Override
     	      protected String doInBackground(String... params) {
     	    	 DataBaseHelper myDbHelper = new DataBaseHelper(ListGroup.lgroup);
     	    	 if(!myPrefs.contains("database_set")){
     	    		 try { 
     	    	 myDbHelper.createDataBase(); 
     	     	} catch (IOException ioe) { 
     	     		// A database that cannot be created is fatal: an Error is thrown from the
     	     		// background thread.
     	     		throw new Error("Unable to create database"); 
     		       	}	 
     	     }
     	 	 try {
     	 		myDbHelper.openDataBase();
     		}
     	    catch (SQLException sqle){
     		      throw sqle;
     	    }
     		 try {
     			 	 
     			 // Exceptions from the query are only printed, and rewardsCursor then keeps
     			 // whatever value it held before.
     			 rewardsCursor=myDbHelper.getrewardetails(code);
     			 rewardsCursor.moveToFirst();
     			 myDbHelper.closeDB();
     		} catch (Exception e) {
     			System.out.println("e");
     		}
     	      return "";
     	     }

     	 		// Runs on the main thread after the query, so webView can be used here.
     	 		protected void onPostExecute(String result) {
     		     	 inject = false; 
     		     	 String sciprttoinject = "";
     		     	 try {
     		    		sciprttoinject = loginscript();
     		    	} catch (IOException e) {
     		    		e.printStackTrace();
     		    	}
     		     
     		 		// Reads the first row, which moveToFirst selected in the background.
     		 		username=rewardsCursor.getString(rewardsCursor.getColumnIndex("username"));
     		 		try {
     					WebkeysEncryption encr = WebkeysEncryption
     							.getInstance();
     					password= encr
     							.decrypt(rewardsCursor
     									.getString(rewardsCursor
     											.getColumnIndex("password")));
     					 } catch (Exception e2) {
     						e2.printStackTrace();		   
     					}
     				// thirdfield is set only when the row has a third field; otherwise it keeps
     				// its earlier value, which is null on a fresh activity.
     				if (rewardsCursor.getString(rewardsCursor.getColumnIndex("reward_field3")).equals("y"))
     						{
     						String thirdfieldlabel=rewardsCursor.getString(rewardsCursor.getColumnIndex("reward_field3_label"));
     						 thirdfield = rewardsCursor.getString(rewardsCursor.getColumnIndex("third_field"));
     						}
     				sitename=rewardsCursor.getString(rewardsCursor.getColumnIndex("s_title"));
     			    // Each value goes through jsString, so quotes or line breaks in the
     			    // credentials cannot end the string literal inside the javascript: URL.
     			    String functioncall = "startScript('"+jsString(username)+"','"+jsString(password)+"','"+jsString(sitename)+"','"+jsString(thirdfield)+"');";
     				sciprttoinject=sciprttoinject+functioncall;
     			  	// The cursor is closed before the script runs; every value needed has already
     			  	// been copied into fields.
     			  	rewardsCursor.close();
     				webView.loadUrl("javascript:"+sciprttoinject);
     		}
     	    }.execute();	
	}
	
    /**
     * Reads the whole login.js asset into one string, 3072 characters at a time, using the
     * reader's default charset.
     */
    protected String loginscript() throws IOException{
		StringBuffer stringBuffer = new StringBuffer("");  
		InputStream myInput = getBaseContext().getAssets().open("login.js");
		InputStreamReader inp = new InputStreamReader(myInput);
		BufferedReader reader = new BufferedReader(inp);
		char[] buffer = new char[3072];
		while(true)
		{
			int len = reader.read(buffer);
			if(len==-1)break;
			String buff = new String(buffer, 0, len);
			stringBuffer.append(buff);
		}
		String stranica = new String(stringBuffer);
		myInput.close();
	return stranica;
    }

	static String jsString(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default:
					if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == 0x2028 || c == 0x2029) {
						sb.append(String.format(Locale.US, "\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}
    
    /**
     * Looks up the reward account id linked to code and shows it on the subtitle button, or hides
     * the button when none is found.
     */
    private class DatabaseTask extends AsyncTask<String, Void, String> {

    	Button tmptextview;
    	String scode;
		@Override
		protected String doInBackground(String... params) {
			String acccid="";
			DataBaseHelper myDbHelper = new DataBaseHelper(ListGroup.lgroup);
			// Each task opens and closes its own helper; the database is created only while
			// database_set is absent from preferences.
			if(!myPrefs.contains("database_set")){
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
	 		try {
	 			 	 
	 			acccid=myDbHelper.getrewardid(code);
	 			myDbHelper.closeDB();
	 		} catch (Exception e) {
	 			System.out.println("e");
	 		}
			// An empty string, which is also what is returned when the lookup fails, hides the
			// button.
			return acccid;
		}

		protected void onPostExecute(String result) {

			if(!Utils.isBlank(result)){
				// Ids longer than six characters are cut to six plus '..', so 12345678 shows as
				// 123456..; tapping the button opens the PIN dialog.
				String s = result.length() > 6 ? result.substring(0, 6) + ".." : result;
				tmptextview.setText(s);
				tmptextview.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
							showDialog(DIALOG_TEXT_ENTRY);
					}
				});
			
			} else {
			tmptextview.setVisibility(View.GONE);
			}
		}
    }
   /**
    * Loads the account rows for code off the main thread, hands the cursor to the activity to
    * manage, and then shows the reward dialog, which reads that cursor. The dialog is built only
    * after the query because onPostExecute runs after doInBackground.
    */
   public void fetchrewards(){
		
      new AsyncTask<String, Void, String>() {
      	 @Override
           protected String doInBackground(String... params) {
      		 DataBaseHelper myDbHelper = new DataBaseHelper(ListGroup.lgroup);
      		 if(!myPrefs.contains("database_set")){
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
      	 try {
      		 rewardsCursor=myDbHelper.getrewardetails(code);	
	  	 		rewardsCursor.moveToFirst();
	  	 		// startManagingCursor ties the cursor to the activity's lifecycle.
	  	 		Webresults.this.startManagingCursor(rewardsCursor);
      		 myDbHelper.closeDB();
      	} catch (Exception e) {
      		System.out.println("e");
      	}
      	  return "";
      	 }

  		protected void onPostExecute(String result) {
			try {
			      		showDialog(DIALOG_REWARD_DATA);
			} catch (Exception e) {
				e.printStackTrace();
			}
  		 }
     }.execute();	
   }
   
   /**
    * run only waits in 100 ms steps until setState marks the thread done. Progress values reach
    * the handler from the chrome client, not from this thread, so the thread only tracks whether a
    * load is still in progress.
    */
   private static class ProgressThread extends Thread {

	    // Class constants defining state of the thread
	    final static int STATE_DONE = 0;
	    final static int STATE_RUNNING = 1;
	    
	    public Handler mHandler;
	    
	    // Current state of the thread, running from construction so that a stop that comes
	    // before run() starts is not overwritten
	    volatile int mState = STATE_RUNNING; 
	        
	    /**
	     * Constructor with an argument that specifies the Handler on the main thread.
	     */
	    ProgressThread(Handler h) {
	        mHandler = h;
	    }

	    /**
	     * Override thread's run()
	     */
	    public void run() {
	        while (mState == STATE_RUNNING) {
	            try {
	                // An interrupt is logged and the loop keeps going; only STATE_DONE ends it.
	                Thread.sleep(100);
	            } catch (InterruptedException e) {
	                Log.e("ERROR", "Thread Interrupted");                
	            }
	        }
	    }
	    
	    /**
	     * Sets the current state for the thread,
	     * used to stop the thread.
	     */
	    public void setState(int state) {
	        mState = state;
	    }
	}

	class MyJavaScriptInterface {
		public void showHTML(String html) {
			String substring = "some keyword";
			html.contains(substring);
		}

	}

}
