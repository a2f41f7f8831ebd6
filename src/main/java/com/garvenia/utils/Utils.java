package com.garvenia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Text and date helpers. Dates are stored and sent as "dd-MM-yyyy" (the forms also build the
 * unpadded "d-M-yyyy", which parses the same way) and shown as "MMM dd, yyyy".
 */
public class Utils {
	private static final String STORED = "dd-MM-yyyy";
	private static final String DISPLAY = "MMM dd, yyyy";

	public static boolean isBlank(CharSequence s) {
		return s == null || s.toString().trim().length() == 0;
	}

	public static String removedash(String s) {
		return s == null ? null : s.replace('-', ' ');
	}

	private static SimpleDateFormat format(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setLenient(false);
		return f;
	}

	/** Stored "dd-MM-yyyy" (or "d-M-yyyy") to the display text; "" for blank. */
	public static String formatfromdate(String stored) {
		if (isBlank(stored)) return "";
		try {
			return format(DISPLAY).format(format(STORED).parse(stored.trim()));
		} catch (ParseException e) {
			return stored;
		}
	}

	/** Display text to the stored "dd-MM-yyyy"; "" for blank. */
	public static String formattodate(String display) {
		if (isBlank(display)) return "";
		try {
			return format(STORED).format(format(DISPLAY).parse(display.trim()));
		} catch (ParseException e) {
			return display;
		}
	}

	/** The date n years after the shown one, in the stored form the calendar takes as maxdate. */
	public static String addayear(String display, int years) throws ParseException {
		Calendar c = Calendar.getInstance(Locale.US);
		c.setTime(format(DISPLAY).parse(display.trim()));
		c.add(Calendar.YEAR, years);
		return format(STORED).format(c.getTime());
	}

	/** Today's display text when the shown date is past, else the date. */
	public static String comparedate(String display) throws ParseException {
		Date date = format(DISPLAY).parse(display.trim());
		Date today = format(STORED).parse(format(STORED).format(new Date()));
		return date.before(today) ? format(DISPLAY).format(today) : format(DISPLAY).format(date);
	}

	/** False when the second shown date is before the first. */
	public static boolean comparetwodate(String first, String second) throws ParseException {
		return !format(DISPLAY).parse(second.trim()).before(format(DISPLAY).parse(first.trim()));
	}
}
