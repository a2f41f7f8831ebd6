/*
 * Holds the flight, hotel and car form values and the phonerefresh flag in one Application object,
 * with a getter and setter per field. A single Application instance lives as long as the process,
 * so a value set by one activity is read by another without passing it in an intent, but nothing
 * here writes these values to storage. onCreate also counts started activities and clears the
 * stored "logged_in" flag when that count drops to zero.
 */
package com.garvenia;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Holds the search that a form hands to its result list: the flight, hotel and car values set by
 * FlightsActivity, HotelsActivity and CarsActivity (and restored by the lists), and whether the
 * Phones+ pages must be rebuilt on their next resume. When the last of the app's activities stops,
 * the user has left the app and the rewards login is dropped, since current platforms list only
 * the app's own tasks to the screens that ask which task is in front.
 */
public class TabviewApplication extends Application {
	/**
	 * String fields start as "" rather than null, so getters return empty text before any setter
	 * runs.
	 */
	private String flightsFrom = "";
	private String flightsTo = "";
	private String flightsFromCity = "";
	private String flightsToCity = "";
	private String flightsDeparturedate = "";
	private String flightsReturndate = "";
	/**
	 * The flight form starts as "roundtrip" with nonstop held as the string "false", not a
	 * boolean.
	 */
	private String flightsTriptype = "roundtrip";
	private String flightsNonstop = "false";
	/**
	 * Traveller, guest and room counts start at 1, and hotel type at 0.
	 */
	private int flightsnopass = 1;
	private String hotelsCitycode = "";
	private String hotelsCity = "";
	private String hotelsState = "";
	private String hotelsCountry = "";
	private String hotelsStateid = "";
	private String hotelsCountryid = "";
	private String hotelsCheckindate = "";
	private String hotelsCheckoutdate = "";
	private int hotelsnoguests = 1;
	private int hotelsnorooms = 1;
	private int hotelshoteltype = 0;
	private String carsCitycode = "";
	private String carsCity = "";
	private String carsState = "";
	private String carsCountry = "";
	private String carsStateid = "";
	private String carsCountryid = "";
	private String carsPickupdate = "";
	private String carsDropoffdate = "";
	/**
	 * Both car times start as the string "11".
	 */
	private String carspickuptime = "11";
	private String carsdropofftime = "11";
	private String carsDropoffCitycode = "";
	private String carsDropoffCity = "";
	/**
	 * Set true by the region change in settings; this class never resets it, so the reader must
	 * set it back to false.
	 */
	private boolean phonerefresh = false;
	/**
	 * Number of activities between onStart and onStop, kept by the callbacks below.
	 */
	private int started = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered once per process in onCreate, so every activity of the app is counted.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			// When one activity opens another, the new one starts before the old one stops, so the
			// count stays above zero during that switch.
			public void onActivityStarted(Activity activity) { started++; }
			public void onActivityStopped(Activity activity) {
				// Pre-decrement means the test sees the new count: with two started activities,
				// one stopping leaves 1 and keeps the login; the last one stopping leaves 0 and
				// writes false.
				if (--started == 0) getSharedPreferences("preference", MODE_PRIVATE).edit().putBoolean("logged_in", false).commit();
			}
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
			public void onActivityDestroyed(Activity activity) {}
		});
	}

	/**
	 * Each getter returns the field as last set, without copy or check; a setter given null stores
	 * null, which replaces the default.
	 */
	public String getFlightsFrom() { return flightsFrom; }
	public void setFlightsFrom(String flightsFrom) { this.flightsFrom = flightsFrom; }
	public String getFlightsTo() { return flightsTo; }
	public void setFlightsTo(String flightsTo) { this.flightsTo = flightsTo; }
	public String getFlightsFromCity() { return flightsFromCity; }
	public void setFlightsFromCity(String flightsFromCity) { this.flightsFromCity = flightsFromCity; }
	public String getFlightsToCity() { return flightsToCity; }
	public void setFlightsToCity(String flightsToCity) { this.flightsToCity = flightsToCity; }
	public String getFlightsDeparturedate() { return flightsDeparturedate; }
	public void setFlightsDeparturedate(String flightsDeparturedate) { this.flightsDeparturedate = flightsDeparturedate; }
	public String getFlightsReturndate() { return flightsReturndate; }
	public void setFlightsReturndate(String flightsReturndate) { this.flightsReturndate = flightsReturndate; }
	/**
	 * The trip type is a free string; nothing here limits it to "roundtrip" or any other value.
	 */
	public String getflightsTriptype() { return flightsTriptype; }
	public void setflightsTriptype(String flightsTriptype) { this.flightsTriptype = flightsTriptype; }
	public String getFlightsNonstop() { return flightsNonstop; }
	public void setFlightsNonstop(String flightsNonstop) { this.flightsNonstop = flightsNonstop; }
	public int getFlightsnopass() { return flightsnopass; }
	public void setFlightsnopass(int flightsnopass) { this.flightsnopass = flightsnopass; }
	public String getHotelsCitycode() { return hotelsCitycode; }
	public void setHotelsCitycode(String hotelsCitycode) { this.hotelsCitycode = hotelsCitycode; }
	public String getHotelsCity() { return hotelsCity; }
	public void setHotelsCity(String hotelsCity) { this.hotelsCity = hotelsCity; }
	public String getHotelsState() { return hotelsState; }
	public void setHotelsState(String hotelsState) { this.hotelsState = hotelsState; }
	public String getHotelsCountry() { return hotelsCountry; }
	public void setHotelsCountry(String hotelsCountry) { this.hotelsCountry = hotelsCountry; }
	public String getHotelsStateid() { return hotelsStateid; }
	public void setHotelsStateid(String hotelsStateid) { this.hotelsStateid = hotelsStateid; }
	public String getHotelsCountryid() { return hotelsCountryid; }
	public void setHotelsCountryid(String hotelsCountryid) { this.hotelsCountryid = hotelsCountryid; }
	public String getHotelsCheckindate() { return hotelsCheckindate; }
	public void setHotelsCheckindate(String hotelsCheckindate) { this.hotelsCheckindate = hotelsCheckindate; }
	public String getHotelsCheckoutdate() { return hotelsCheckoutdate; }
	public void setHotelsCheckoutdate(String hotelsCheckoutdate) { this.hotelsCheckoutdate = hotelsCheckoutdate; }
	public int getHotelsnoguests() { return hotelsnoguests; }
	public void setHotelsnoguests(int hotelsnoguests) { this.hotelsnoguests = hotelsnoguests; }
	public int getHotelsnorooms() { return hotelsnorooms; }
	public void setHotelsnorooms(int hotelsnorooms) { this.hotelsnorooms = hotelsnorooms; }
	public int getHotelshoteltype() { return hotelshoteltype; }
	public void setHotelshoteltype(int hotelshoteltype) { this.hotelshoteltype = hotelshoteltype; }
	public String getCarsCitycode() { return carsCitycode; }
	public void setCarsCitycode(String carsCitycode) { this.carsCitycode = carsCitycode; }
	public String getCarsCity() { return carsCity; }
	public void setCarsCity(String carsCity) { this.carsCity = carsCity; }
	public String getCarsState() { return carsState; }
	public void setCarsState(String carsState) { this.carsState = carsState; }
	public String getCarsCountry() { return carsCountry; }
	public void setCarsCountry(String carsCountry) { this.carsCountry = carsCountry; }
	public String getCarsStateid() { return carsStateid; }
	public void setCarsStateid(String carsStateid) { this.carsStateid = carsStateid; }
	public String getCarsCountryid() { return carsCountryid; }
	public void setCarsCountryid(String carsCountryid) { this.carsCountryid = carsCountryid; }
	public String getCarsPickupdate() { return carsPickupdate; }
	public void setCarsPickupdate(String carsPickupdate) { this.carsPickupdate = carsPickupdate; }
	public String getCarsDropoffdate() { return carsDropoffdate; }
	public void setCarsDropoffdate(String carsDropoffdate) { this.carsDropoffdate = carsDropoffdate; }
	public String getCarspickuptime() { return carspickuptime; }
	public void setCarspickuptime(String carspickuptime) { this.carspickuptime = carspickuptime; }
	public String getCarsdropofftime() { return carsdropofftime; }
	public void setCarsdropofftime(String carsdropofftime) { this.carsdropofftime = carsdropofftime; }
	public String getCarsDropoffCitycode() { return carsDropoffCitycode; }
	public void setCarsDropoffCitycode(String carsDropoffCitycode) { this.carsDropoffCitycode = carsDropoffCitycode; }
	public String getCarsDropoffCity() { return carsDropoffCity; }
	public void setCarsDropoffCity(String carsDropoffCity) { this.carsDropoffCity = carsDropoffCity; }
	/**
	 * Reading the flag does not clear it.
	 */
	public boolean getphonerefresh() { return phonerefresh; }
	public void setphonerefresh(boolean phonerefresh) { this.phonerefresh = phonerefresh; }
}
