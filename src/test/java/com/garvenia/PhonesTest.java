/*
 * Checks the phone directory tab: the PhoneGroup flipper of flight, hotel, agency and car lists,
 * their letter headers, the search box, each row's popup of actions, deleting an entry and
 * switching region. Every test launches the app itself through Host.launch. Lists are read from
 * their laid-out child views, so layout() sizes the window before each read or tap. tap() clicks a
 * row and returns the popup's icon container, which icons() turns into the names of the drawable
 * resources the icons were made from.
 */
package com.garvenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PhonesTest {

	static ListActivity page(String name) {
		// Each page is the activity that the PhoneGroup's LocalActivityManager holds under that
		// name.
		return (ListActivity) PhoneGroup.phonegroup.getLocalActivityManager().getActivity(name);
	}

	/** Lays out the shown screen, so that a list has its row views. */
	static void layout() {
		View screen = ((Activity) Tabviewapp.tabHost.getContext()).getWindow().getDecorView();
		// Exact 480 by 1600 specs give the ListView a size to create its row views in; only rows
		// that fit the height get views.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 1600);
	}

	/** Each row as its header (if shown), name and number. */
	static String rows(ListActivity page) {
		layout();
		ListView list = page.getListView();
		StringBuilder rows = new StringBuilder();
		// Only the list's child views are walked, not the adapter; the header shows on the first
		// row of each letter, e.g. "[H] Hilton" but a plain "Hyatt".
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView header = row.findViewById(R.id.list_header);
			if (header.getVisibility() == View.VISIBLE) rows.append('[').append(header.getText().toString().trim()).append("] ");
			rows.append(((TextView) row.findViewById(R.id.names)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.phonenumber)).getText()).append('\n');
		}
		return rows.toString();
	}

	/** Taps a row and returns the icons of its popup, in order. */
	static ViewGroup tap(ListActivity page, int position) {
		layout();
		ListView list = page.getListView();
		// A click that is not a touch (a key, a trackball) leaves the cursor where binding left it.
		list.performItemClick(list.getChildAt(position), position, 0);
		// Robolectric keeps the latest popup window, which here is the one that the row click
		// opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
	}

	static String icons(ViewGroup tracks) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < tracks.getChildCount(); i++) {
			// The resource id that each icon's drawable was made from is turned into its entry
			// name, e.g. "safari".
			int res = shadowOf(((ImageView) tracks.getChildAt(i).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
			names.append(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(res)).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void eachPageListsItsEntriesWithLetterHeaders() {
		Host.launch();
		// Tab 3 is the phone directory, and it opens on the hotels page, flipper child 1.
		Tabviewapp.tabHost.setCurrentTab(3);
		Host.idle();
		assertEquals(1, PhoneGroup.phonegroup.phoneflipper.getDisplayedChild());
		assertEquals("[B] Best Western 1 800 780 7234\n[H] Hilton 1 800 445 8667\nHyatt 1 800 233 1234\n"
				+ "[M] Marriott 1 888 236 2427\nMotel 6 1 800 899 9841\n", rows(page("PhoneHotelsActivity")));
		// The page buttons move the flipper: hotels to flights (child 0), flights to agencies
		// (child 3), agencies to cars.
		page("PhoneHotelsActivity").findViewById(R.id.phone_hotels_flights).performClick();
		assertEquals(0, PhoneGroup.phonegroup.phoneflipper.getDisplayedChild());
		assertTrue(rows(page("PhoneFlightActivity")).startsWith("[A] Alaska Airlines 1 800 252 7522\nAmerican Airlines"));
		page("PhoneFlightActivity").findViewById(R.id.phone_flights_agencies).performClick();
		assertEquals(3, PhoneGroup.phonegroup.phoneflipper.getDisplayedChild());
		page("PhoneAgenciesActivity").findViewById(R.id.phone_agencies_cars).performClick();
		assertEquals("[A] Avis 1 800 331 1212\n[B] Budget 1 800 218 7992\n[E] Enterprise 1 855 266 9565\n[H] Hertz 1 800 654 3131\n",
				rows(page("PhoneCarsActivity")));
	}

	@Test
	public void theSearchBoxNarrowsTheList() {
		Host.launch();
		Tabviewapp.tabHost.setCurrentTab(3);
		Host.idle();
		EditText search = page("PhoneHotelsActivity").findViewById(R.id.searchbar_hotel);
		// "h" keeps Hilton and Hyatt; "hy" keeps only Hyatt, which then starts the H group and
		// shows its header; an empty box shows all five again.
		search.setText("h");
		assertEquals("[H] Hilton 1 800 445 8667\nHyatt 1 800 233 1234\n", rows(page("PhoneHotelsActivity")));
		search.setText("hy");
		assertEquals("[H] Hyatt 1 800 233 1234\n", rows(page("PhoneHotelsActivity")));
		search.setText("");
		assertEquals(5, page("PhoneHotelsActivity").getListView().getCount());
	}

	@Test
	public void aRowsPopupOpensTheSiteCallsAndShowsFlightStatus() {
		Host.launch();
		Tabviewapp.tabHost.setCurrentTab(3);
		PhoneGroup.phonegroup.phoneflipper.setDisplayedChild(0);
		Host.idle();
		ViewGroup actions = tap(page("PhoneFlightActivity"), 2);
		assertEquals("safari phone flight_status delete", icons(actions));
		actions.getChildAt(0).performClick();
		// Host.started() takes the next intent off Robolectric's queue, so each check reads what
		// the click just before it started.
		Intent site = Host.started();
		assertEquals(Webview.class.getName(), site.getComponent().getClassName());
		assertEquals("Back", site.getStringExtra("title"));
		assertEquals("https://www.delta.com", site.getStringExtra("url"));
		actions.getChildAt(1).performClick();
		Intent call = Host.started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:18002211212", call.getDataString());
		actions.getChildAt(2).performClick();
		assertEquals("https://www.delta.com/flightstatus", Host.started().getStringExtra("url"));

		// Flight row 3 has no flight status icon, and hotel row 4, Motel 6, has no site icon.
		assertEquals("safari phone delete", icons(tap(page("PhoneFlightActivity"), 3)));
		PhoneGroup.phonegroup.phoneflipper.setDisplayedChild(1);
		ViewGroup motel = tap(page("PhoneHotelsActivity"), 4);
		assertEquals("phone delete", icons(motel));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, opening a site shows a dialog and starts nothing, so
		// Host.started() returns null.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(page("PhoneHotelsActivity"), 0).getChildAt(0).performClick();
		assertEquals("No Network Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(null, Host.started());
	}

	@Test
	public void deleteRemovesTheEntryFromTheRegionsTable() {
		Host.launch();
		Tabviewapp.tabHost.setCurrentTab(3);
		Host.idle();
		ViewGroup actions = tap(page("PhoneHotelsActivity"), 1);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// A row bound while the popup is open moves the list's cursor.
		ListView list = page("PhoneHotelsActivity").getListView();
		// Binding row 4 while the popup is open checks that delete removes the tapped Hilton, not
		// the entry the cursor moved to.
		list.getAdapter().getView(4, null, list);
		actions.getChildAt(actions.getChildCount() - 1).performClick();
		Host.idle();
		assertFalse(popup.isShowing());
		assertEquals("[B] Best Western 1 800 780 7234\n[H] Hyatt 1 800 233 1234\n"
				+ "[M] Marriott 1 888 236 2427\nMotel 6 1 800 899 9841\n", rows(page("PhoneHotelsActivity")));
		// The entry must also be gone from the phone_us table, not only from the list.
		android.database.sqlite.SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(DataBaseHelper.DB_NAME, 0, null);
		android.database.Cursor c = db.rawQuery("SELECT count(*) FROM phone_us WHERE s_title = ?", new String[] { "Hilton" });
		c.moveToFirst();
		assertEquals(0, c.getInt(0));
		c.close();
	}

	@Test
	public void moreThanTwentySixFirstCharactersAllFit() {
		Host.launch();
		Tabviewapp.tabHost.setCurrentTab(3);
		Host.idle();
		android.database.sqlite.SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(DataBaseHelper.DB_NAME, 0, null);
		// The 24 new hotels start with 10 digits and 14 letters other than B, H and M; with the
		// five existing hotels that makes 27 different first characters, more than 26.
		for (char c : "0123456789ACDEFGIJKLNOPQ".toCharArray())
			db.execSQL("INSERT INTO phone_us (s_title, s_phone, type) VALUES (?, '1', 'hotel')", new Object[] { c + " Inn" });
		// Launching again makes the hotels page read the table anew: 5 + 24 = 29 rows.
		Host.launch();
		Tabviewapp.tabHost.setCurrentTab(3);
		Host.idle();
		assertEquals(29, page("PhoneHotelsActivity").getListView().getCount());
	}

	@Test
	public void anotherRegionShowsItsOwnEntries() {
		Host.launch();
		AppTest.prefs().edit().putString("region", "uk").commit();
		// The region is stored after the first launch, so this second launch is the one that shows
		// the UK hotels.
		Host.launch();
		Tabviewapp.tabHost.setCurrentTab(3);
		Host.idle();
		assertEquals("[P] Premier Inn 033 377 73777\n[T] Travelodge 087 198 48484\n", rows(page("PhoneHotelsActivity")));
	}
}
