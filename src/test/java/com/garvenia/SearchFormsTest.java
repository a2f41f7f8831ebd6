/*
 * Drives the hotel, flight and car search forms, which sit in the flippers of HotelsGroup and
 * TravelGroup and expose their fields as static members. The tests check what a search writes to
 * the TabviewApplication getters, the recent-search tables and the shared preferences. hotels and
 * travel look up a view inside a flipper child, startedList asserts that a search opened
 * ListGroup, rows counts a table's rows, and alert reads the latest alert's message. Also covered
 * are validation order, the recent-search dialogs, calendar limits, clearing the flight form, and
 * city codes that come back after a relaunch.
 */
package com.garvenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchFormsTest {
	TabviewApplication application;

	@Before
	public void start() {
		Host.launch();
		// The application object carries the values each search stores, read back through its
		// getters.
		application = (TabviewApplication) RuntimeEnvironment.getApplication();
	}

	static View hotels(int id) {
		// The hotel form is child 0 of the hotel flipper.
		return HotelsGroup.hgroup.flipper.getChildAt(0).findViewById(id);
	}

	static View travel(int child, int id) {
		// In the travel flipper, child 0 is the flight form and child 1 is the car form, as the
		// tests below use them.
		return TravelGroup.group.flipper.getChildAt(child).findViewById(id);
	}

	static Intent startedList() {
		// Fails with "no list started" when the search started nothing, for example when a
		// validation alert stopped it.
		Intent i = Host.started();
		assertNotNull("no list started", i);
		assertEquals(ListGroup.class.getName(), i.getComponent().getClassName());
		return i;
	}

	static int rows(String table) {
		// Opens the app database by name, counts the rows of table and closes both the cursor and
		// the database before returning.
		android.database.sqlite.SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(DataBaseHelper.DB_NAME, 0, null);
		Cursor n = db.rawQuery("SELECT count(*) FROM " + table, null);
		n.moveToFirst();
		int count = n.getInt(0);
		n.close();
		db.close();
		return count;
	}

	static String alert() {
		// null until some alert has been shown; otherwise the latest alert's message text.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void hotelSearchFromCityDatesAndSpinners() throws Exception {
		hotels(R.id.layouthotelcity).performClick();
		Host.pickPlace("bos", 0);
		assertEquals("Boston, Massachusetts, United States", HotelsActivity.hotel_city.getText().toString());
		hotels(R.id.layoutcheckin).performClick();
		Host.pickDay(HotelsGroup.hgroup, 2);
		hotels(R.id.layoutcheckout).performClick();
		Host.pickDay(HotelsGroup.hgroup, 4);
		assertFalse(HotelsActivity.mDateTimeDialog.isShowing());
		// Spinner positions map to stored values: guests position 2 gives 3 guests, rooms position
		// 1 gives 2 rooms, and type position 3 gives type 3.
		HotelsGroup.spinnerguests.setSelection(2);
		HotelsGroup.spinnerrooms.setSelection(1);
		HotelsGroup.spinnerhoteltype.setSelection(3);
		Host.idle();
		// The travel tab is set to page 1 before the hotel search; the final assertion shows the
		// search leaves it there.
		TravelGroup.group.flipper.setDisplayedChild(1);
		AppTest.prefs().edit().putInt("currenttravelstab", 1).commit();
		hotels(R.id.searchhotel).performClick();

		assertEquals("hotels", startedList().getStringExtra("fromclass").toLowerCase());
		assertEquals("BOS", application.getHotelsCitycode());
		assertEquals("Massachusetts", application.getHotelsState());
		assertEquals("US", application.getHotelsCountryid());
		// Dates are compared after Utils.formattodate converts the shown day text.
		assertEquals(com.garvenia.utils.Utils.formattodate(AppTest.inDays(2)), application.getHotelsCheckindate());
		assertEquals(com.garvenia.utils.Utils.formattodate(AppTest.inDays(4)), application.getHotelsCheckoutdate());
		assertEquals(3, application.getHotelsnoguests());
		assertEquals(2, application.getHotelsnorooms());
		assertEquals(3, application.getHotelshoteltype());
		Host.until(() -> rows("recent_hotels") == 1);
		// A hotel search leaves the Get Offers tab's page alone.
		assertEquals(1, AppTest.prefs().getInt("currenttravelstab", 0));
	}

	@Test
	public void flightSearchWithAirportsTripTypeDatesAndTravellers() throws Exception {
		// Default airport preferences written before the relaunch prefill the From field.
		AppTest.prefs().edit().putString("defaultairport", "BOS, Boston, United States")
				.putString("defaultairportcode", "BOS").putString("defaultairportcitycode", "BOS").commit();
		Host.launch();
		Tabviewapp.tabHost.setCurrentTab(1);
		assertEquals("BOS, Boston, United States", FlightsActivity.textViewfrom.getText().toString());
		travel(0, R.id.layoutfrom).performClick();
		// The third suggestion for "new" is LGA.
		Host.pickPlace("new", 2);
		assertEquals("LGA, New York, United States", FlightsActivity.textViewfrom.getText().toString());
		travel(0, R.id.layoutto).performClick();
		Host.pickPlace("lhr", 0);
		// The first toggle switches to one way, hiding the return row and storing "oneway"; the
		// second switches back.
		FlightsActivity.roundtriptoggle.performClick();
		assertEquals(View.INVISIBLE, FlightsActivity.returnview.getVisibility());
		assertEquals("oneway", application.getflightsTriptype());
		FlightsActivity.roundtriptoggle.performClick();
		assertEquals(View.VISIBLE, FlightsActivity.returnview.getVisibility());
		FlightsActivity.departureview.performClick();
		Host.pickDay(TravelGroup.group, 10);
		FlightsActivity.returnview.performClick();
		Host.pickDay(TravelGroup.group, 40);
		// togglebutton makes the stored nonstop value "true", and spinner position 3 gives 4
		// passengers.
		FlightsActivity.togglebutton.performClick();
		TravelGroup.spinner.setSelection(3);
		Host.idle();
		travel(0, R.id.searchflights).performClick();

		startedList();
		assertEquals("LGA", application.getFlightsFrom());
		assertEquals("LHR", application.getFlightsTo());
		assertEquals("New York", application.getFlightsFromCity());
		assertEquals("London", application.getFlightsToCity());
		assertEquals(com.garvenia.utils.Utils.formattodate(AppTest.inDays(10)), application.getFlightsDeparturedate());
		assertEquals(com.garvenia.utils.Utils.formattodate(AppTest.inDays(40)), application.getFlightsReturndate());
		assertEquals("roundtrip", application.getflightsTriptype());
		assertEquals("true", application.getFlightsNonstop());
		assertEquals(4, application.getFlightsnopass());
		Host.until(() -> rows("recent_flights") == 1);
	}

	@Test
	public void carSearchWithCityDatesTimesAndAnotherDropOff() throws Exception {
		Tabviewapp.tabHost.setCurrentTab(1);
		// The cars button flips the travel group to child 1.
		travel(0, R.id.cars).performClick();
		assertEquals(1, TravelGroup.group.flipper.getDisplayedChild());
		travel(1, R.id.layoutcars_city).performClick();
		Host.pickPlace("chi", 0);
		travel(1, R.id.layoutcars_pickupdate).performClick();
		Host.pickDay(TravelGroup.group, 1);
		travel(1, R.id.layoutcars_dropoffdate).performClick();
		Host.pickDay(TravelGroup.group, 3);
		// Pick-up time position 0 is stored as "-1" and drop-off position 30 as "23".
		TravelGroup.spinner_pickuptime.setSelection(0);
		TravelGroup.spinner_dropofftime.setSelection(30);
		Host.idle();
		// Turning on a different drop-off shows the row where the drop-off city is picked.
		CarsActivity.differentdropoff_toggle.performClick();
		assertEquals(View.VISIBLE, CarsActivity.layout_differentdropofflocation.getVisibility());
		CarsActivity.layout_differentdropofflocation.performClick();
		Host.pickPlace("mia", 0);
		travel(1, R.id.searchcars).performClick();

		startedList();
		assertEquals("CHI", application.getCarsCitycode());
		assertEquals("Illinois", application.getCarsState());
		assertEquals("MIA", application.getCarsDropoffCitycode());
		assertEquals("Miami", application.getCarsDropoffCity());
		assertEquals("-1", application.getCarspickuptime());
		assertEquals("23", application.getCarsdropofftime());
		assertEquals(com.garvenia.utils.Utils.formattodate(AppTest.inDays(3)), application.getCarsDropoffdate());
		Host.until(() -> rows("recent_cars") == 1);
	}

	@Test
	public void recentSearchesListPickAndDelete() throws Exception {
		Tabviewapp.tabHost.setCurrentTab(1);
		travel(0, R.id.flight_search).performClick();
		Dialog recent = ShadowDialog.getLatestDialog();
		// With nothing saved, the flight recent-search dialog shows its empty message.
		assertEquals("No Recent Searches Found", ((TextView) recent.findViewById(R.id.emptysearch)).getText().toString());
		recent.findViewById(R.id.cancel).performClick();
		assertFalse(recent.isShowing());

		// The search is made one way, so choosing it later must restore one way and hide the
		// return row.
		FlightsActivity.roundtriptoggle.performClick();
		travel(0, R.id.layoutfrom).performClick();
		Host.pickPlace("sfo", 0);
		travel(0, R.id.layoutto).performClick();
		Host.pickPlace("sea", 0);
		travel(0, R.id.searchflights).performClick();
		Host.until(() -> rows("recent_flights") == 1);
		// Clearing empties the form, so the values seen afterwards come only from the
		// recent-search pick.
		travel(0, R.id.clearall).performClick();
		assertEquals("", FlightsActivity.textViewfrom.getText().toString());

		travel(0, R.id.flight_search).performClick();
		recent = ShadowDialog.getLatestDialog();
		ListView list = recent.findViewById(R.id.recentlist);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertFalse(recent.isShowing());
		assertEquals("SFO, San Francisco, United States", FlightsActivity.textViewfrom.getText().toString());
		assertEquals("SEA", FlightsActivity.flighttocode);
		assertFalse(FlightsActivity.roundtriptoggle.isChecked());
		assertEquals(View.INVISIBLE, FlightsActivity.returnview.getVisibility());

		// Hotels and cars: their dialogs list the saved rows and a long press deletes one.
		travel(0, R.id.cars).performClick();
		travel(1, R.id.layoutcars_city).performClick();
		Host.pickPlace("bos", 0);
		travel(1, R.id.layoutcars_dropoffdate).performClick();
		Host.pickDay(TravelGroup.group, 2);
		travel(1, R.id.searchcars).performClick();
		Host.until(() -> rows("recent_cars") == 1);
		// searchcar opens the car recent-search dialog holding the one saved row.
		travel(1, R.id.searchcar).performClick();
		recent = ShadowDialog.getLatestDialog();
		list = recent.findViewById(R.id.recentlist);
		assertEquals(1, list.getAdapter().getCount());
		RoboMenuItem delete = new RoboMenuItem(1) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return new android.widget.AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		};
		// The context-menu delete removes the row from recent_cars, and the dialog then shows its
		// empty message.
		recent.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, delete);
		assertEquals(0, rows("recent_cars"));
		assertEquals("No Recent Searches Found", ((TextView) recent.findViewById(R.id.emptysearch)).getText().toString());
	}

	@Test
	public void eachFormStopsOnItsFirstFault() throws Exception {
		hotels(R.id.searchhotel).performClick();
		// With no city picked, the hotel search stops at the city message.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hotelcity_not_supplied_message), alert());
		hotels(R.id.layouthotelcity).performClick();
		Host.pickPlace("par", 0);
		// A checkout three days in the past trips the check-in/checkout order message.
		HotelsActivity.checkoutdateDisplay.setText(AppTest.inDays(-3));
		hotels(R.id.searchhotel).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.checkindate_checkoutdate), alert());

		Tabviewapp.tabHost.setCurrentTab(1);
		travel(0, R.id.layoutfrom).performClick();
		Host.pickPlace("jfk", 0);
		travel(0, R.id.searchflights).performClick();
		// The flight checks come in order: missing destination, the same airport at both ends,
		// missing date, then return before departure.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tolocation_not_supplied_message), alert());
		travel(0, R.id.layoutto).performClick();
		Host.pickPlace("jfk", 0);
		travel(0, R.id.searchflights).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.from_same_to_message), alert());
		travel(0, R.id.layoutto).performClick();
		Host.pickPlace("lax", 0);
		travel(0, R.id.searchflights).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.todate_not_supplied_message), alert());
		FlightsActivity.mDateDisplay.setText(AppTest.inDays(5));
		FlightsActivity.mDateDisplayreturn.setText(AppTest.inDays(4));
		travel(0, R.id.searchflights).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.depdate_retdate), alert());

		travel(1, R.id.layoutcars_city).performClick();
		Host.pickPlace("sea", 0);
		travel(1, R.id.searchcars).performClick();
		// The car checks run in order: missing drop-off date, then a missing drop-off city once a
		// different drop-off is turned on.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cardropoffdate_not_supplied_message), alert());
		CarsActivity.cars_dropoffdate.setText(AppTest.inDays(2));
		CarsActivity.differentdropoff_toggle.performClick();
		travel(1, R.id.searchcars).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cardropofflocation_not_supplied_message), alert());
		// None of the failed searches started an activity.
		assertEquals(null, Host.started());
	}

	@Test
	public void calendarRefusesDaysOutsideItsRange() {
		hotels(R.id.layoutcheckin).performClick();
		// Day offsets from today: -1 and 367 are disabled, while 0 and 365 are enabled.
		assertFalse(Host.dayButton(HotelsGroup.hgroup, -1).isEnabled());
		assertTrue(Host.dayButton(HotelsGroup.hgroup, 0).isEnabled());
		assertTrue(Host.dayButton(HotelsGroup.hgroup, 365).isEnabled());
		assertFalse(Host.dayButton(HotelsGroup.hgroup, 367).isEnabled());
	}

	@Test
	public void clearAfterAOneWaySearchBringsTheReturnRowBack() {
		Tabviewapp.tabHost.setCurrentTab(1);
		// One way is set, and clear then turns the round trip and the return row back on.
		FlightsActivity.roundtriptoggle.performClick();
		travel(0, R.id.clearall).performClick();
		assertTrue(FlightsActivity.roundtriptoggle.isChecked());
		assertEquals(View.VISIBLE, FlightsActivity.returnview.getVisibility());
	}

	@Test
	public void theCityCodesComeBackAfterARestart() {
		Tabviewapp.tabHost.setCurrentTab(1);
		travel(0, R.id.layoutfrom).performClick();
		// Picking ORD stores the city code CHI, and LGW stores LON.
		Host.pickPlace("ord", 0);
		travel(0, R.id.layoutto).performClick();
		Host.pickPlace("lgw", 0);
		TravelGroup.group.flipper.setDisplayedChild(1);
		travel(1, R.id.layoutcars_city).performClick();
		Host.pickPlace("mia", 0);
		Tabviewapp app = (Tabviewapp) Tabviewapp.tabHost.getContext();
		// The state is saved before the relaunch so that the city codes can be read back from the
		// static fields after it.
		app.onSaveInstanceState(new android.os.Bundle());
		Host.launch();
		assertEquals("CHI", FlightsActivity.flightfromcitycode);
		assertEquals("LON", FlightsActivity.flighttocitycode);
		// With no other drop-off, the drop-off code is the pick-up city's.
		assertEquals("MIA", CarsActivity.cardropoffcode);
	}
}
