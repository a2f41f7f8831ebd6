package com.garvenia;

/**
 * Values for the offers services: Device goes out as &device= with every request, and the three
 * base addresses are those of the flight, hotel and car services. A run that stands the services
 * in elsewhere points the addresses there before a search.
 */
public class Constants {
	public static String Device = "android";
	public static String FLIGHTS_BASE = "https://www.travelrpc.example";
	public static String HOTELS_BASE = "https://www.hotelfinder.example";
	public static String CARS_BASE = "https://www.carfinder.example";
}
