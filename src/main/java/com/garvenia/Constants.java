package com.garvenia;

/** Values sent to the offers services: Device goes out as &device= with every request. */
public class Constants {
	public static String Device = "android";
}
