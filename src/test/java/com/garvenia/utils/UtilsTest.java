/*
 * Checks the date helpers in Utils: conversion between the stored "dd-MM-yyyy" form and the shown
 * "MMM dd, yyyy" form, year arithmetic, and date comparisons. It also checks isBlank and that a
 * map survives a round trip through ObjectSerializer unchanged.
 */
package com.garvenia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

public class UtilsTest {

	@Test
	public void storedAndDisplayDatesConvertBothWays() {
		assertEquals("Mar 05, 2030", Utils.formatfromdate("05-03-2030"));
		// Single-digit day and month are accepted and padded in the output.
		assertEquals("Mar 05, 2030", Utils.formatfromdate("5-3-2030"));
		assertEquals("05-03-2030", Utils.formattodate("Mar 05, 2030"));
		// Empty or blank input gives an empty string instead of an error.
		assertEquals("", Utils.formatfromdate(""));
		assertEquals("", Utils.formattodate(" "));
		assertEquals("Mar 05", Utils.formatfromdate("5-3-2030").substring(0, 6));
	}

	@Test
	public void calendarRangesAndOrderChecks() throws ParseException {
		// Adding 4 years to Feb 29, 2028 lands on Feb 29, 2032, since both are leap years.
		assertEquals("29-02-2032", Utils.addayear("Feb 29, 2028", 4));
		assertEquals("05-03-2031", Utils.addayear("Mar 05, 2030", 1));
		// The check is true when the first date is not after the second, which includes equal
		// dates.
		assertTrue(Utils.comparetwodate("Mar 05, 2030", "Mar 05, 2030"));
		assertTrue(Utils.comparetwodate("Mar 05, 2030", "Mar 06, 2030"));
		assertFalse(Utils.comparetwodate("Mar 05, 2030", "Mar 04, 2030"));
		String today = new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(new Date());
		// A past date is replaced by today's date in the shown form, while a future date comes
		// back unchanged.
		assertEquals(today, Utils.comparedate("Jan 01, 2001"));
		assertEquals("Mar 05, 2099", Utils.comparedate("Mar 05, 2099"));
	}

	@Test(expected = ParseException.class)
	public void aShownDateThatIsNoDateIsRefused() throws ParseException {
		// Text that cannot be parsed as a shown date makes addayear throw ParseException.
		Utils.addayear("tomorrow", 1);
	}

	@Test
	public void blankTextAndSavedMaps() throws Exception {
		assertTrue(Utils.isBlank(null));
		assertTrue(Utils.isBlank(" \t"));
		// isBlank accepts any CharSequence, not only a String.
		assertFalse(Utils.isBlank(new StringBuilder("x")));
		TreeMap<String, String> form = new TreeMap<String, String>();
		form.put("hotelcitycode", "NYC");
		assertEquals(form, ObjectSerializer.deserialize(ObjectSerializer.serialize(form)));
	}
}
