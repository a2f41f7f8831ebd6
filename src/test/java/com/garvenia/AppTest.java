/*
 * Robolectric tests that launch the tab host through Host.launch and check the tab count, that the
 * last tab and the form values come back after the host is destroyed and launched again, and that
 * the third tab's choices land in the "preference" SharedPreferences. They drive the screens
 * through the activities' static fields, so reads after a relaunch see the views of the newest
 * instances.
 */
package com.garvenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.garvenia.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * Same file name and mode the app uses, so the test reads what the app wrote.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE);
	}

	/**
	 * Today plus the given days as display text, built through the stored form and
	 * Utils.formatfromdate so it matches what the forms show; inDays(0) is today.
	 */
	static String inDays(int days) {
		Calendar c = Calendar.getInstance(Locale.US);
		c.add(Calendar.DAY_OF_MONTH, days);
		return Utils.formatfromdate(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(c.getTime()));
	}

	/** Day, month and year of a date in days from today, as the offer pages pass them. */
	static String day(int days) {
		// Calendar.MONTH starts at 0, hence the +1; the parts are joined with "','" so the string
		// fits between the quotes of a JavaScript argument list.
		Calendar c = Calendar.getInstance(Locale.US);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.get(Calendar.DAY_OF_MONTH) + "','" + (c.get(Calendar.MONTH) + 1) + "','" + c.get(Calendar.YEAR);
	}

	@Test
	public void startsWithFiveTabsAndReopensTheLastTab() {
		ActivityController<Tabviewapp> app = Host.launch();
		assertEquals(5, app.get().getTabWidget().getTabCount());
		assertEquals(0, Tabviewapp.tabHost.getCurrentTab());
		// Each tab opens on its own screen, with the Hotels group kept alive beside Get Offers.
		for (int tab = 4; tab >= 0; tab--) Tabviewapp.tabHost.setCurrentTab(tab);
		Host.idle();
		assertTrue(HotelsGroup.hgroup.getLocalActivityManager() != null && !HotelsGroup.hgroup.isFinishing());
		// Tab 3 is left selected so the relaunch below can prove it is restored.
		Tabviewapp.tabHost.setCurrentTab(3);
		// Full teardown of the host before the second launch.
		app.pause().stop().destroy();

		Host.launch();
		assertEquals(3, Tabviewapp.tabHost.getCurrentTab());
	}

	@Test
	public void formsComeBackAfterARestart() {
		ActivityController<Tabviewapp> app = Host.launch();
		Tabviewapp.tabHost.setCurrentTab(1);
		HotelsActivity.hotel_city.setText("Boston, Massachusetts, United States");
		// The codes are set directly, as a place pick would, alongside the visible text.
		HotelsActivity.hotelcitycode = "BOS";
		HotelsActivity.hotelcity = "Boston";
		HotelsActivity.hotelstate = "Massachusetts";
		HotelsActivity.hotelcountry = "United States";
		HotelsActivity.hotelsstateid = "MA";
		HotelsActivity.hotelscountryid = "US";
		HotelsActivity.checkoutdateDisplay.setText(inDays(3));
		HotelsGroup.spinnerguests.setSelection(3);

		FlightsActivity.textViewfrom.setText("JFK, New York, United States");
		FlightsActivity.flightfromcode = "JFK";
		FlightsActivity.flightfromcitycode = "NYC";
		FlightsActivity.textViewto.setText("LAX, Los Angeles, United States");
		FlightsActivity.flighttocode = "LAX";
		FlightsActivity.flighttocitycode = "LAX";
		FlightsActivity.mDateDisplayreturn.setText(inDays(7));
		FlightsActivity.togglebutton.setChecked(true);
		// Spinner positions are checked by index after the relaunch, so they must be inside each
		// spinner's item count.
		TravelGroup.spinner.setSelection(2);

		CarsActivity.cars_city.setText("Chicago, Illinois, United States");
		CarsActivity.carcitycode = "CHI";
		CarsActivity.carcity = "Chicago";
		CarsActivity.cars_dropoffdate.setText(inDays(5));
		TravelGroup.spinner_pickuptime.setSelection(20);
		app.pause().stop().destroy();

		Host.launch();
		// Tab 1 is selected again after the relaunch before its views are read.
		Tabviewapp.tabHost.setCurrentTab(1);
		assertEquals("Boston, Massachusetts, United States", HotelsActivity.hotel_city.getText().toString());
		assertEquals("BOS", HotelsActivity.hotelcitycode);
		assertEquals(inDays(3), HotelsActivity.checkoutdateDisplay.getText().toString());
		assertEquals(3, HotelsGroup.spinnerguests.getSelectedItemPosition());
		assertEquals("LAX, Los Angeles, United States", FlightsActivity.textViewto.getText().toString());
		assertEquals("JFK", FlightsActivity.flightfromcode);
		assertEquals(inDays(7), FlightsActivity.mDateDisplayreturn.getText().toString());
		assertTrue(FlightsActivity.togglebutton.isChecked());
		assertEquals(2, TravelGroup.spinner.getSelectedItemPosition());
		assertEquals("Chicago, Illinois, United States", CarsActivity.cars_city.getText().toString());
		assertEquals(inDays(5), CarsActivity.cars_dropoffdate.getText().toString());
		assertEquals(20, TravelGroup.spinner_pickuptime.getSelectedItemPosition());
	}

	@Test
	public void thirdTabListsProvidersAndStoresTheChoices() {
		Tabviewapp app = Host.launch().get();
		Tabviewapp.tabHost.setCurrentTab(2);
		Host.idle();
		// The third tab's activity is fetched by its id in the host's LocalActivityManager.
		BestfareActivity bestfare = (BestfareActivity) app.getLocalActivityManager().getActivity("frugalflyer");
		Spinner airline1 = bestfare.findViewById(R.id.spinner_airline1);
		// Position 0 is a placeholder, so real airlines start at 1.
		assertEquals("Select airline", airline1.getItemAtPosition(0));
		assertEquals("Alaska Airlines", airline1.getItemAtPosition(1));
		Spinner caragency2 = bestfare.findViewById(R.id.spinner_caragency2);
		assertEquals(3, caragency2.getCount());

		// The test expects airline position 2 to be stored as "AA" and car agency position 2 as
		// "priceline".
		airline1.setSelection(2);
		caragency2.setSelection(2);
		ToggleButton best = bestfare.findViewById(R.id.bestfaretoggle);
		best.performClick();
		bestfare.findViewById(R.id.radio_prechk2).performClick();
		// Lets queued work finish before the stored values are read.
		Host.idle();
		assertEquals("AA", prefs().getString("favouriteairline1", "0"));
		assertEquals("priceline", prefs().getString("favouritecaragency2", "0"));
		assertEquals(2, prefs().getInt("bestfareselection", 0));
	}
}
