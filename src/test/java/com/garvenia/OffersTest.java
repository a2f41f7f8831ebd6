/*
 * Drives the travel search forms against the offers stub server, opens the ListGroup that each
 * search asks for, and checks the offer list, the site pages that rows open in the group's flipper
 * and the script each page is given. start() gives every test a newly launched app. Each search
 * helper fills a form, clicks search and builds the requested group with open(). The other helpers
 * read state only through the static fields ListGroup.lflipper and ListGroup.lgroup, never through
 * a group reference. finish() plays a page load by hand so that the page's client runs its
 * injection.
 */
package com.garvenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {

	@Before
	public void start() throws Exception {
		// This runs before every test and sets all three bases again, so a base that a test
		// changes lasts only for that test.
		Host.startOffers();
		Host.launch();
	}

	/** Searches from the flight form and opens the list that the search starts. */
	static ListGroup searchFlights(String from, String to) {
		Tabviewapp.tabHost.setCurrentTab(1);
		SearchFormsTest.travel(0, R.id.layoutfrom).performClick();
		// Each place is filled through the search dialog, taking its first suggestion (index 0).
		Host.pickPlace(from, 0);
		SearchFormsTest.travel(0, R.id.layoutto).performClick();
		Host.pickPlace(to, 0);
		// The return date goes straight into its field, seven days ahead, without using the
		// calendar; the list header later shows this same string.
		FlightsActivity.mDateDisplayreturn.setText(AppTest.inDays(7));
		SearchFormsTest.travel(0, R.id.searchflights).performClick();
		// Robolectric records the started intent without starting it, so open() builds the
		// requested ListGroup itself.
		return open(SearchFormsTest.startedList());
	}

	/**
	 * Unlike the flight and car searches, this leaves the current tab as it is; checkout is set
	 * two days ahead.
	 */
	static ListGroup searchHotels(String city) {
		SearchFormsTest.hotels(R.id.layouthotelcity).performClick();
		Host.pickPlace(city, 0);
		HotelsActivity.checkoutdateDisplay.setText(AppTest.inDays(2));
		SearchFormsTest.hotels(R.id.searchhotel).performClick();
		return open(SearchFormsTest.startedList());
	}

	static ListGroup searchCars(String city, String dropoff) {
		Tabviewapp.tabHost.setCurrentTab(1);
		// Shows the car form, child 1 of the travel group's flipper, before its fields are
		// clicked.
		TravelGroup.group.flipper.setDisplayedChild(1);
		SearchFormsTest.travel(1, R.id.layoutcars_city).performClick();
		Host.pickPlace(city, 0);
		CarsActivity.cars_dropoffdate.setText(AppTest.inDays(3));
		// The different drop-off toggle is turned on before the drop-off place is clicked, and the
		// second pick fills that place.
		CarsActivity.differentdropoff_toggle.performClick();
		CarsActivity.layout_differentdropofflocation.performClick();
		Host.pickPlace(dropoff, 0);
		SearchFormsTest.travel(1, R.id.searchcars).performClick();
		return open(SearchFormsTest.startedList());
	}

	static ListGroup open(Intent list) {
		// setup() takes the group through create, start, resume and visible; idle() then runs what
		// resuming posted.
		ListGroup group = Robolectric.buildActivity(ListGroup.class, list).setup().get();
		Host.idle();
		return group;
	}

	static ListView list() {
		// Child 0 of the flipper holds the result list; the tests find opened pages at index 1 and
		// up.
		return (ListView) ListGroup.lflipper.getChildAt(0).findViewById(android.R.id.list);
	}

	static View row(int position) {
		// Passing no view to reuse builds a new row on each call, so every read shows the
		// adapter's current state.
		return list().getAdapter().getView(position, null, list());
	}

	static String text(View row, int id) {
		TextView t = row.findViewById(id);
		// A hidden text reads as empty, so a row without a header gives an empty field in rows().
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	/** Each row as header|sub-header|label, a dot for a row whose checkbox shows. */
	static String rows() {
		StringBuilder rows = new StringBuilder();
		ListAdapter a = list().getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View r = row(i);
			// For example, the first flight row gives "Who flies this route|Check offers you
			// want|American Airlines."; a row with no header or sub-header starts with "||".
			rows.append(text(r, R.id.list_header)).append('|').append(text(r, R.id.list_subheader)).append('|')
					.append(text(r, R.id.label)).append(r.findViewById(R.id.check).getVisibility() == View.VISIBLE ? "." : "").append('\n');
		}
		return rows.toString();
	}

	static void tap(int position) {
		// The fresh row is passed as the clicked view, then idle() runs what the click posted.
		list().performItemClick(row(position), position, 0);
		Host.idle();
	}

	static WebView page() {
		// The web view is the first child of the layoutweb_view container in the shown page's
		// screen.
		return (WebView) ((ViewGroup) ListGroup.lflipper.getCurrentView().findViewById(R.id.layoutweb_view)).getChildAt(0);
	}

	static String finish(WebView page) {
		// The shadow WebView calls no client callbacks on its own, so onPageStarted and
		// onPageFinished are fired here with the loaded URL.
		String url = shadowOf(page).getLastLoadedUrl();
		shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
		// The URL is read again, so the result is what the client loaded while the page finished,
		// such as a javascript: URL, or the page URL if it loaded nothing.
		return shadowOf(page).getLastLoadedUrl();
	}

	@Test
	public void flightListHasItsGroupsHeadersAndCheckboxes() {
		searchFlights("jfk", "lax");
		View list = ListGroup.lflipper.getChildAt(0);
		assertEquals("JFK, New York", text(list, R.id.from_subtitleleft));
		assertEquals("LAX, Los Angeles", text(list, R.id.to_subtitleleft));
		assertEquals(AppTest.inDays(7), text(list, R.id.to_subtitleright));
		// Rows 0 to 2 are airlines, 3 to 5 agencies, 6 needs data input, and 7 and 8 have no
		// mobile booking and no checkbox; the later tests tap rows by these positions.
		assertEquals("Who flies this route|Check offers you want|American Airlines.\n"
				+ "||Delta Air Lines.\n||JetBlue Airways.\n"
				+ "and sells tickets||Expedia.\n||Orbitz.\n||Priceline.\n"
				+ "|Requires Data Input|United Airlines.\n"
				+ "|No mobile Booking|Southwest Airlines\n||British Airways\n", rows());
		assertEquals("Show offers from Airlines (limit 5)", ((Button) ListGroup.lgroup.findViewById(R.id.mul_offers)).getText().toString());
		ListGroup.lflipper.getChildAt(0).findViewById(R.id.travel_back).performClick();
		assertTrue(ListGroup.lgroup.isFinishing());
	}

	@Test
	public void hotelAndCarListsGroupTheirOffers() {
		// The second search in this test builds a new ListGroup, and rows() then lists its cars.
		searchHotels("new");
		assertEquals("Agencies||Hotels.com.\n||Expedia.\n"
				+ "Hotels in New York|Check offers you want- Mid|Marriott Marquis.\n||Hyatt Regency Newark.\n"
				+ "|Check offers you want- Upper|Hilton New York Midtown.\n"
				+ "|Requires Data Input|Motel 6 Queens.\n|No mobile Booking|Hyatt Grand Central\n", rows());
		// Row 3 is Hyatt Regency Newark, whose city label shows.
		assertEquals("Newark", text(row(3), R.id.label_city));

		searchCars("chi", "mia");
		String cars = rows();
		assertTrue(cars, cars.startsWith("Agencies||Expedia.\n||Priceline.\nCars in Chicago|Check offers you want|Hertz.\n"));
		assertTrue(cars, cars.endsWith("|Requires Data Input|Avis.\n|No mobile Booking|Enterprise\n"));
	}

	@Test
	public void aBookableRowOpensItsPageAndFillsTheSiteForm() throws Exception {
		searchFlights("jfk", "lax");
		// Row 0, American Airlines, has mobile booking, so a tap adds its page as flipper child 1.
		tap(0);
		assertEquals(2, ListGroup.lflipper.getChildCount());
		View shown = ListGroup.lflipper.getCurrentView();
		assertEquals("American", shown.getTag());
		assertEquals("JFK", text(shown, R.id.from_subtitleleft));
		assertEquals(" - LAX", text(shown, R.id.from_subtitleright));
		// The dates line joins the first six characters of today's and the return day's strings
		// with a slash.
		assertEquals(AppTest.inDays(0).substring(0, 6) + "/" + AppTest.inDays(7).substring(0, 6), text(shown, R.id.to_subtitleleft));
		WebView web = page();
		assertEquals("https://mobile.aa.example/booking", shadowOf(web).getLastLoadedUrl());
		String injected = finish(web);
		assertTrue(injected, injected.startsWith("javascript://z_wbpt_times_count_2\nfunction z_wbpt_searchfare()"));
		assertTrue(injected, injected.endsWith("z_wbpt_searchfare('JFK','LAX','" + AppTest.day(0) + "','','" + AppTest.day(7) + "','','1','roundtrip','false');"));
		// A redirect starts the page twice before it finishes: no progress thread is left running.
		shadowOf(web).getWebViewClient().onPageStarted(web, "https://mobile.aa.example/booking", null);
		finish(web);
		// Host.until checks every 25 ms, up to 600 times, until no live thread's class name ends
		// with ProgressThread, and fails with "timed out" after that.
		Host.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().endsWith("ProgressThread")));
		// A page's footer button has the same id as the page's view, so it is found by that id.
		Button footer = (Button) ListGroup.lgroup.findViewById(shown.getId());
		assertEquals("American", footer.getText().toString());

		shown.findViewById(R.id.web_back).performClick();
		assertEquals(0, ListGroup.lflipper.getDisplayedChild());
		// Tapping the same row again shows the page that is already open instead of adding a
		// second one.
		tap(0);
		assertEquals("an open page is shown again", 2, ListGroup.lflipper.getChildCount());
		assertEquals(1, ListGroup.lflipper.getDisplayedChild());
		shown.findViewById(R.id.web_redo).performClick();
		assertEquals("https://mobile.aa.example/booking", shadowOf(web).getLastLoadedUrl());

		// The page's activity is held by the group's LocalActivityManager under "Flightlist"; its
		// menu is driven directly.
		Webresults site = (Webresults) ListGroup.lgroup.getLocalActivityManager().getActivity("Flightlist");
		RoboMenu menu = new RoboMenu(site);
		site.onCreateOptionsMenu(menu);
		// Two history entries let menu item 0 go back once; item 2 then returns to the list.
		shadowOf(web).pushEntryToHistory("https://mobile.aa.example/booking");
		shadowOf(web).pushEntryToHistory("https://mobile.aa.example/fares");
		site.onMenuItemSelected(0, menu.getItem(0));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		site.onMenuItemSelected(0, menu.getItem(2));
		assertEquals(0, ListGroup.lflipper.getDisplayedChild());
		tap(0);
		site.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("BACK with no history goes to the list", 0, ListGroup.lflipper.getDisplayedChild());
	}

	@Test
	public void aRowWithoutMobileBookingOffersCallAndSites() throws Exception {
		searchFlights("jfk", "lax");
		// Row 7, Southwest, has no mobile booking, so a tap opens an options dialog instead of a
		// page.
		tap(7);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Currently Southwest Airlines does not offer mobile booking", shadowOf(options).getMessage().toString());
		options.findViewById(R.id.call_reservation).performClick();
		Host.idle();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Call 1-800-435-9792", shadowOf(call).getTitle().toString());
		// The call's tel: URI keeps only the digits: 1-800-435-9792 gives tel:18004359792.
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		Intent dial = Host.started();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:18004359792", dial.getDataString());
		options.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();

		tap(8);
		AlertDialog ba = ShadowAlertDialog.getLatestAlertDialog();
		// Row 8, British Airways, offers a call but no main site.
		assertEquals(View.GONE, ba.findViewById(R.id.continue_mainsite).getVisibility());
		ba.findViewById(R.id.call_reservation).performClick();
		Host.idle();
		assertEquals("Call 1-800-247-9297", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The call dialog and the options dialog are both dismissed, newest first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ba.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();

		tap(7);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.continue_mainsite).performClick();
		Host.idle();
		WebView web = page();
		assertEquals("https://www.southwest.example/book", shadowOf(web).getLastLoadedUrl());
		// Unlike the mobile booking script, this one starts right after "javascript:".
		assertTrue("the main site's script is injected", finish(web).startsWith("javascript:function z_wbpt_searchfare()"));
	}

	@Test
	public void checkedRowsOpenTogetherUpToFive() throws Exception {
		searchFlights("jfk", "lax");
		// Of the six clicks on rows 0 to 5, the sixth is refused with a toast, which leaves rows 0
		// to 4 checked.
		for (int p = 0; p < 6; p++) ((CheckBox) row(p).findViewById(R.id.check)).performClick();
		assertEquals(5, ListGroup.lgroup.checkeditems.size());
		assertEquals("Limit of five tabs", ShadowToast.getTextOfLatestToast());
		// Unchecking rows 4, 3 and 2 leaves rows 0 and 1, so two pages open and the flipper holds
		// three children.
		for (int p = 4; p >= 2; p--) ((CheckBox) row(p).findViewById(R.id.check)).performClick();
		ListGroup.lgroup.findViewById(R.id.mul_offers).performClick();
		Host.until(() -> ListGroup.lflipper.getChildCount() == 3);
		Host.until(() -> !ListGroup.checkvisible);
		assertEquals("American", ListGroup.lflipper.getChildAt(1).getTag());
		assertEquals("Delta", ListGroup.lflipper.getChildAt(2).getTag());

		Button american = (Button) ListGroup.lgroup.findViewById(ListGroup.lflipper.getChildAt(1).getId());
		american.performClick();
		assertEquals(1, ListGroup.lflipper.getDisplayedChild());
		// Closing asks first; the positive button removes American's page and hides its footer,
		// and Delta moves to child 1.
		ListGroup.lgroup.findViewById(R.id.close_tab).performClick();
		AlertDialog close = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Limit of five views", shadowOf(close).getTitle().toString());
		close.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(2, ListGroup.lflipper.getChildCount());
		assertEquals("Delta", ListGroup.lflipper.getChildAt(1).getTag());
		assertEquals(View.GONE, american.getVisibility());
	}

	@Test
	public void aPageWhoseScriptFailsGetsNoOtherPagesScript() {
		// Once the script service can't be reached, the next page gets no earlier page's script.
		searchHotels("new");
		// The cuts run in order: at the flight step HOTELS_BASE already holds the unreachable
		// address, so copying it cuts flights, and then cars the same way.
		noScriptOnceTheServiceFails(2, 4, () -> Constants.HOTELS_BASE = "http://127.0.0.1:1");
		searchFlights("jfk", "lax");
		// Flight rows 0 and 1 are American and Delta; car rows 2 and 0 are Hertz and Expedia.
		noScriptOnceTheServiceFails(0, 1, () -> Constants.FLIGHTS_BASE = Constants.HOTELS_BASE);
		searchCars("chi", "mia");
		noScriptOnceTheServiceFails(2, 0, () -> Constants.CARS_BASE = Constants.HOTELS_BASE);
	}

	/** Opens row opened with its script, goes back, cuts the service off and opens row next. */
	static void noScriptOnceTheServiceFails(int opened, int next, Runnable cut) {
		// The first page loads while the service still answers, so its script contains a function.
		tap(opened);
		assertTrue(finish(page()).contains("function"));
		ListGroup.lflipper.getCurrentView().findViewById(R.id.web_back).performClick();
		cut.run();
		// Only the base in Constants has changed; the check is that this page's load injects
		// nothing containing a function.
		tap(next);
		String injected = finish(page());
		assertFalse(injected, injected.contains("function"));
	}

	@Test
	public void aSixthPageDropsTheOldest() {
		searchFlights("jfk", "lax");
		// Rows 0 to 4 and 6 give six pages, and each is left for the list; the first opened,
		// American, is dropped, so Delta is child 1 and United child 5.
		for (int p = 0; p < 7; p++) {
			if (p == 5) continue;
			tap(p);
			ListGroup.lflipper.getCurrentView().findViewById(R.id.web_back).performClick();
		}
		assertEquals(6, ListGroup.lflipper.getChildCount());
		assertEquals("Delta", ListGroup.lflipper.getChildAt(1).getTag());
		assertEquals("United", ListGroup.lflipper.getChildAt(5).getTag());
	}

	@Test
	public void favouritesAndTheTopRowsArePreChecked() {
		// The preferences are written before the search, so the list that it opens reads them.
		AppTest.prefs().edit().putInt("bestfareselection", 1).putString("favouriteairline1", "B6")
				.putString("favouriteairlineagency1", "orbitz").commit();
		searchFlights("jfk", "lax");
		// Rows 0, 2 and 4 start checked, and a freshly drawn row 2 shows its checkbox checked.
		assertEquals("[0, 2, 4]", ListGroup.lgroup.checkeditems.toString());
		assertTrue(((CheckBox) row(2).findViewById(R.id.check)).isChecked());
		AppTest.prefs().edit().putString("favouritehotel1", "hilton").putString("favouritehotelagency1", "expedia").commit();
		searchHotels("new");
		// The expected string has 4 before 1, so this assertion also fixes the order of the
		// entries in checkeditems.
		assertEquals("[4, 1]", ListGroup.lgroup.checkeditems.toString());
	}

	@Test
	public void emptyAndOfflineLists() {
		searchHotels("sea");
		assertEquals("No results Found", text(ListGroup.lflipper.getChildAt(0), R.id.emptytext));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, a group opened from a hand-built intent with fromclass "Flight"
		// shows the no network text.
		shadowOf(cm).setActiveNetworkInfo(null);
		open(new Intent(RuntimeEnvironment.getApplication(), ListGroup.class).putExtra("fromclass", "Flight"));
		assertEquals("No Network available", text(ListGroup.lflipper.getChildAt(0), R.id.emptytext));
	}

	@Test
	public void aCarRowsPickUpPlaceGoesToItsScript() {
		searchCars("chi", "mia");
		// Row 2 is Hertz, the first car row after the two agencies; its drop-off part shows
		// because a different drop-off was chosen.
		View hertz = row(2);
		Button pickup = hertz.findViewById(R.id.sublocation);
		assertEquals("O'Hare Airport", pickup.getText().toString());
		assertEquals(View.VISIBLE, hertz.findViewById(R.id.layout_dropoff).getVisibility());
		pickup.performClick();
		// Picking index 1 changes the button on the row view that was already drawn and closes the
		// select dialog.
		SelectSublocationPick.pick(1);
		assertEquals("Downtown Loop", pickup.getText().toString());
		assertFalse(CarList.selectDialog.isShowing());
		tap(2);
		String injected = finish(page());
		// The Hertz script carries the city, the picked place's code and today's date, and ends
		// with the picked place, the drop-off place and the drop-off city.
		assertTrue(injected, injected.contains("z_wbpt_searchfare('Chicago','CHI-LOOP','" + AppTest.day(0) + "','11','"));
		assertTrue(injected, injected.contains(",'Downtown Loop','Miami Airport','Miami');"));

		// A car company's main site gets the car script: in this list the agencies come first.
		ListGroup.lflipper.getCurrentView().findViewById(R.id.web_back).performClick();
		// Row 4 is Enterprise, in the no mobile booking group, so its main site is opened from the
		// dialog.
		tap(4);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.continue_mainsite).performClick();
		Host.idle();
		assertEquals("https://www.enterprise.example/reserve", shadowOf(page()).getLastLoadedUrl());
		String enterprise = finish(page());
		assertTrue(enterprise.startsWith("javascript:function z_wbpt_searchfare()"));
		// Enterprise has no places of its own in either city: the searched cities stand in.
		assertTrue(enterprise, enterprise.contains("z_wbpt_searchfare('Chicago','CHI','"));
		assertTrue(enterprise, enterprise.contains("','11','Miami','Illinois'"));
	}

	/** Picks a row of the open sub-location list. */
	static class SelectSublocationPick {
		static void pick(int index) {
			// The sub-location list is the activity that the ListGroup's LocalActivityManager
			// holds under "sublocation".
			SelectSublocation select = (SelectSublocation) ListGroup.lgroup.getLocalActivityManager().getActivity("sublocation");
			select.getListView().performItemClick(null, index, 0);
			Host.idle();
		}
	}
}
