/*
 * Wraps one SQLite file for the whole app. Callers construct a helper, call createDataBase, then
 * openDataBase before any query, and closeDB when done; each query returns a raw cursor that the
 * caller must close. createDataBase runs the SQL script into a temporary ".part" file inside a
 * transaction and renames it into place only when every statement succeeded, so a failed build
 * leaves no file under the real name and the next call tries again. It also records database_set
 * and a default region in the "preference" shared preferences.
 */
package com.garvenia;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's bundled database: providers, the phone tables of each region, recent searches,
 * reward programs and the user's accounts, baggage fees, pet policies, airports and cities.
 * createDataBase builds it once from the SQL text in assets/database.sql.
 */
public class DataBaseHelper {
	/**
	 * build writes DB_NAME + ".part" first and only then renames it to this name.
	 */
	static final String DB_NAME = "garvenia.db";
	/**
	 * Statements in this asset must end with ";" at the end of a line, which is how build splits
	 * them.
	 */
	static final String DB_ASSET = "database.sql";

	private final Context context;
	private SQLiteDatabase db;

	public DataBaseHelper(Context context) {
		this.context = context;
	}

	/** Builds the database from the bundled data when it does not exist yet; never over an existing one. */
	public void createDataBase() throws IOException {
		// Locks the class rather than the instance because each screen makes its own helper; a
		// second caller waits, then finds the file and skips the build.
		synchronized (DataBaseHelper.class) {
			build();
		}
	}

	private void build() throws IOException {
		SharedPreferences prefs = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
		// The file's presence is the only test, so an existing database is never rebuilt or
		// upgraded here.
		if (!context.getDatabasePath(DB_NAME).exists()) {
			InputStream in = context.getAssets().open(DB_ASSET);
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) text.write(buffer, 0, n);
			in.close();
			// A leftover .part from an interrupted build is dropped so the script runs on an empty
			// database.
			context.deleteDatabase(DB_NAME + ".part");
			SQLiteDatabase created = context.openOrCreateDatabase(DB_NAME + ".part", Context.MODE_PRIVATE, null);
			try {
				created.beginTransaction();
				// Splits on ";" followed by whitespace up to a line break: "CREATE TABLE
				// a(x);\nINSERT INTO a VALUES(1);\n" gives the two statements, and blank pieces,
				// such as between two separators, are skipped by the trim check.
				for (String statement : text.toString("UTF-8").split(";\\s*\n")) {
					if (statement.trim().length() > 0) created.execSQL(statement);
				}
				created.setTransactionSuccessful();
				created.endTransaction();
			} catch (SQLException e) {
				// Any failing statement becomes an IOException, which also skips the rename below.
				throw new IOException(e);
			} finally {
				created.close();
			}
			// The rename puts the complete database under its real name in one step; a false
			// return is reported as IOException.
			if (!context.getDatabasePath(DB_NAME + ".part").renameTo(context.getDatabasePath(DB_NAME)))
				throw new IOException("Unable to create database");
		}
		// Runs on every call, even when the file already existed; region becomes "us" only when no
		// region is stored, so a chosen one is kept.
		SharedPreferences.Editor editor = prefs.edit().putBoolean("database_set", true);
		if (!prefs.contains("region")) editor.putString("region", "us");
		editor.commit();
	}

	public void openDataBase() throws SQLException {
		// Throws SQLException when the file is missing, so createDataBase must run first.
		db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	public void closeDB() {
		// Does nothing before openDataBase or after an earlier close.
		if (db != null && db.isOpen()) db.close();
	}

	/**
	 * Table names cannot be bound as ? parameters, so the name is double-quoted with inner quotes
	 * doubled: a"b becomes "a""b".
	 */
	private static String table(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	// Providers and the third tab's favourites

	public Cursor getagencylist_rewards(String type, String category) {
		return db.rawQuery("SELECT _id, s_code, s_title FROM providers WHERE type = ? AND category = ? ORDER BY s_title COLLATE NOCASE",
				new String[] { type, category });
	}

	/** A provider's row for its code; an agency is found under the kind of travel it sells. */
	public Cursor getitemdetails(String code, String type) {
		// The one type value is compared with both the type and the category column.
		return db.rawQuery("SELECT _id, s_code, s_title, s_phone, s_url FROM providers WHERE s_code = ? AND (type = ? OR category = ?)",
				new String[] { code, type, type });
	}

	// Phones+

	public Cursor getphonenumbers(String type, String table) {
		return db.rawQuery("SELECT _id, s_title, s_phone, s_url, flightstatus FROM " + table(table)
				+ " WHERE type = ? ORDER BY s_title COLLATE NOCASE", new String[] { type });
	}

	public Cursor filterphonelist(String constraint, String type, String table) {
		// constraint is a prefix: "Del" binds "Del%"; SQLite's LIKE ignores ASCII case, and a % or
		// _ in the constraint acts as a wildcard.
		return db.rawQuery("SELECT _id, s_title, s_phone, s_url, flightstatus FROM " + table(table)
				+ " WHERE type = ? AND s_title LIKE ? ORDER BY s_title COLLATE NOCASE", new String[] { type, constraint + "%" });
	}

	public void removephonenumber(int id, String table) {
		db.delete(table(table), "_id = ?", new String[] { String.valueOf(id) });
	}

	// Recent searches

	public void ifrowexists(String fromcode, String tocode, String triptype) {
		// Deletes earlier rows with the same from, to and trip type; run before
		// insertrecentsearch_flight, it leaves one copy of a search, the newest.
		db.delete("recent_flights", "from_code = ? AND to_code = ? AND triptype = ?", new String[] { fromcode, tocode, triptype });
	}

	public void insertrecentsearch_flight(String fromcode, String tocode, String fromlabel, String tolabel, String depdate,
			String retdate, String nonstop, int travelers, String triptype, String fromcitycode, String tocitycode) {
		ContentValues v = new ContentValues();
		v.put("from_code", fromcode);
		v.put("to_code", tocode);
		v.put("from_label", fromlabel);
		v.put("to_label", tolabel);
		v.put("dep_date", depdate);
		v.put("ret_date", retdate);
		v.put("non_stop", nonstop);
		v.put("travelers", travelers);
		v.put("triptype", triptype);
		v.put("from_citycode", fromcitycode);
		v.put("to_citycode", tocitycode);
		db.insert("recent_flights", null, v);
	}

	public Cursor getFlightrecentsearch() {
		return db.rawQuery("SELECT * FROM recent_flights ORDER BY _id DESC", null);
	}

	public void removerecentsearchflight(int id) {
		db.delete("recent_flights", "_id = ?", new String[] { String.valueOf(id) });
	}

	public void ifrowexistshotel(String citycode, int hoteltype) {
		// Same de-duplication for hotels, keyed on city code and hotel type.
		db.delete("recent_hotels", "city_code = ? AND hoteltype = ?", new String[] { citycode, String.valueOf(hoteltype) });
	}

	public void insertrecentsearch_hotel(String citycode, String citylabel, String checkin, String checkout, int guests,
			int rooms, int hoteltype, String city, String state, String country, String stateid, String countryid) {
		ContentValues v = new ContentValues();
		v.put("city_code", citycode);
		v.put("citycode_label", citylabel);
		v.put("checkin_date", checkin);
		v.put("checkout_date", checkout);
		v.put("no_guests", guests);
		v.put("no_rooms", rooms);
		v.put("hoteltype", hoteltype);
		v.put("city", city);
		v.put("state", state);
		v.put("country", country);
		v.put("stateid", stateid);
		v.put("countryid", countryid);
		db.insert("recent_hotels", null, v);
	}

	public Cursor getHotelrecentsearch() {
		return db.rawQuery("SELECT * FROM recent_hotels ORDER BY _id DESC", null);
	}

	public void removerecentsearchhotel(int id) {
		db.delete("recent_hotels", "_id = ?", new String[] { String.valueOf(id) });
	}

	public void ifrowexistscar(String pickupcode, String dropoffcode) {
		// Same de-duplication for cars, keyed on pick-up and drop-off codes.
		db.delete("recent_cars", "pickupcity_code = ? AND dropoffcity_code = ?", new String[] { pickupcode, dropoffcode });
	}

	public void insertrecentsearch_car(String pickupcode, String pickuplabel, String pickupcity, String state, String country,
			String stateid, String countryid, String pickupdate, String dropoffdate, String differentdropoff, int pickuptime,
			int dropofftime, String dropoffcode, String dropofflabel, String dropoffcity) {
		ContentValues v = new ContentValues();
		v.put("pickupcity_code", pickupcode);
		v.put("pickupcity_label", pickuplabel);
		v.put("pickup_city", pickupcity);
		v.put("pickupcity_state", state);
		v.put("pickupcity_country", country);
		v.put("pickupcity_stateid", stateid);
		v.put("pickupcity_countryid", countryid);
		v.put("pickup_date", pickupdate);
		v.put("dropoff_date", dropoffdate);
		v.put("different_dropoff", differentdropoff);
		v.put("pickuptime", pickuptime);
		v.put("dropofftime", dropofftime);
		v.put("dropoffcity_code", dropoffcode);
		v.put("dropoffcity_label", dropofflabel);
		v.put("dropoffcity", dropoffcity);
		db.insert("recent_cars", null, v);
	}

	public Cursor getCarrecentsearch() {
		return db.rawQuery("SELECT * FROM recent_cars ORDER BY _id DESC", null);
	}

	public void removerecentsearchcar(int id) {
		db.delete("recent_cars", "_id = ?", new String[] { String.valueOf(id) });
	}

	// Rewards

	private static final String ACCOUNTS = "SELECT r._id AS _id, p.s_title, p.s_code, p.type, r.username, r.password, r.third_field, r.userid,"
			+ " r.points, r.miles_expirydate, p.mobile_loginurl, p.s_mobile_url, p.s_phone, p.reward_field3, p.reward_field3_label"
			+ " FROM rewards r JOIN reward_programs p ON r.s_code = p.s_code";

	/**
	 * The shared ACCOUNTS query inner-joins each saved account to its program by s_code, so an
	 * account whose code has no program row is left out; _id is the account's own id, which
	 * removerewards takes.
	 */
	public Cursor getrewards(String type) {
		return db.rawQuery(ACCOUNTS + " WHERE p.type = ? ORDER BY p.s_title COLLATE NOCASE", new String[] { type });
	}

	public Cursor filterrewards(String constraint, String type) {
		return db.rawQuery(ACCOUNTS + " WHERE p.type = ? AND p.s_title LIKE ? ORDER BY p.s_title COLLATE NOCASE",
				new String[] { type, constraint + "%" });
	}

	public void removerewards(int id) {
		db.delete("rewards", "_id = ?", new String[] { String.valueOf(id) });
	}

	public void insertairline_rewards(String code, String username, String password, String thirdfield, String userid) {
		ContentValues v = new ContentValues();
		v.put("s_code", code);
		v.put("username", username);
		v.put("password", password);
		v.put("third_field", thirdfield);
		v.put("userid", userid);
		// A new account starts with empty points and expiry; editreward fills them later.
		v.put("points", "");
		v.put("miles_expirydate", "");
		db.insert("rewards", null, v);
	}

	public void editreward(String code, String username, String password, String thirdfield, String points, String userid,
			String milesexpiry) {
		ContentValues v = new ContentValues();
		v.put("username", username);
		v.put("password", password);
		v.put("third_field", thirdfield);
		v.put("points", points);
		v.put("userid", userid);
		v.put("miles_expirydate", milesexpiry);
		// Matches by program code, so every account row with that code is updated.
		db.update("rewards", v, "s_code = ?", new String[] { code });
	}

	public Cursor getrewardetails(String code) {
		return db.rawQuery(ACCOUNTS + " WHERE r.s_code = ? ORDER BY r._id", new String[] { code });
	}

	/** The account number saved for a site code, "" when there is none. */
	public String getrewardid(String code) {
		// Takes the oldest row's username when several exist; the finally closes the cursor on
		// every path.
		Cursor c = db.rawQuery("SELECT username FROM rewards WHERE s_code = ? ORDER BY _id", new String[] { code });
		try {
			return c.moveToFirst() ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	public Cursor getrewardprograms(String type) {
		// rowid is aliased to _id because cursor adapters need that column; NOT IN drops programs
		// that already have a saved account.
		return db.rawQuery("SELECT rowid AS _id, s_code, s_title, reward_field3, reward_field3_label FROM reward_programs"
				+ " WHERE type = ? AND s_code NOT IN (SELECT s_code FROM rewards) ORDER BY s_title COLLATE NOCASE",
				new String[] { type });
	}

	public Cursor getRewardsmail() {
		return db.rawQuery(ACCOUNTS + " ORDER BY p.type, p.s_title COLLATE NOCASE", null);
	}

	// The forms' place search

	public Cursor searchairports(String text) {
		// Column order matters: the label first, then code and city code, the indexes
		// CustomizeDialog.pick reads. Code or city is prefix-matched, so "lon" binds "lon%".
		return db.rawQuery("SELECT code || ', ' || city || ', ' || country, code, citycode FROM airports"
				+ " WHERE code LIKE ? OR city LIKE ? ORDER BY code", new String[] { text + "%", text + "%" });
	}

	public Cursor searchcities(String text) {
		// The label, then citycode, city, state, country, stateid and countryid, the order pick
		// reads for the hotel and car forms.
		return db.rawQuery("SELECT city || ', ' || state || ', ' || country, citycode, city, state, country, stateid, countryid"
				+ " FROM cities WHERE city LIKE ? OR citycode LIKE ? ORDER BY city", new String[] { text + "%", text + "%" });
	}

	// Travel tools

	public Cursor getbaggagefees() {
		// Read-only lists for the travel tools, each with the _id column a cursor adapter needs.
		return db.rawQuery("SELECT _id, airline, firstbag, secondbag FROM baggage ORDER BY airline", null);
	}

	public Cursor getpetsAirlines() {
		return db.rawQuery("SELECT _id, airline, pet_policy FROM pets_airlines ORDER BY airline", null);
	}

	public Cursor getpetsHotels() {
		return db.rawQuery("SELECT _id, hotel_name, pet_friendly, phone FROM pets_hotels ORDER BY hotel_name", null);
	}
}
