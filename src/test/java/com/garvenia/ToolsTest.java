/*
 * Drives the More tab and the Tools screens of the app under Robolectric by clicking rows and
 * checking the intents, dialogs, flipper pages, list rows and saved files that result. Before each
 * test, the app is launched through Host and tab 4 is selected so that the "more" activity exists.
 * The Tools tests then build their own ToolsGroup. The helpers row and shown read the static
 * ToolsGroup.toolsgroup and its flipper, so they only see the group that was set up most recently.
 * Intents that the app starts are read back with Host.started after each click. The Gallery
 * provider feeds a picture file to the passport test.
 */
package com.garvenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	/**
	 * The activity that the app's LocalActivityManager keeps under the id "more"; start sets it
	 * again before every test.
	 */
	Activity more;

	@Before
	public void start() {
		// The tab is selected before getActivity is called because the "more" activity is only
		// created once its tab has been shown; without this step the field would hold null.
		Tabviewapp app = Host.launch().get();
		Tabviewapp.tabHost.setCurrentTab(4);
		more = app.getLocalActivityManager().getActivity("more");
	}

	/**
	 * Each call builds and sets up a new ToolsGroup. Tests call this before row or shown, because
	 * those helpers read the static ToolsGroup.toolsgroup rather than this return value.
	 */
	static ToolsGroup tools() {
		return Robolectric.buildActivity(ToolsGroup.class).setup().get();
	}

	/**
	 * The id is searched only inside the page the flipper is currently showing. After a sub-screen
	 * is pushed, rows of the page underneath are therefore not found and the result is null.
	 */
	static View row(int id) {
		return ToolsGroup.toolsgroup.toolsflipper.getCurrentView().findViewById(id);
	}

	/**
	 * Returns the activity that the tools group started under this id, or null if it started none.
	 */
	static Activity shown(String id) {
		return ToolsGroup.toolsgroup.getLocalActivityManager().getActivity(id);
	}

	/**
	 * Every row is built fresh through getView with no recycled view, and the text of each given
	 * id is followed by '|'. Each row ends with '\n'. For example, columns value1 and value2 on
	 * the first hotel row give "Kimpton Hotels|All pets welcome, no fee|\n". Every id passed in
	 * must name a TextView in every row.
	 */
	static String table(ListView list, int... columns) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View r = list.getAdapter().getView(i, null, list);
			for (int c : columns) rows.append(((TextView) r.findViewById(c)).getText()).append('|');
			rows.append('\n');
		}
		return rows.toString();
	}

	@Test
	public void moreOpensItsPagesReviewAndSharing() {
		int[] rows = { R.id.layout_tutorial, R.id.layout_faq, R.id.layout_about };
		String[] pages = { "wptut1_android.html", "anfaq_android.html", "about_webport.html" };
		// The tutorial, FAQ and about rows all open Webview with the title "More" and a page from
		// the app's assets.
		for (int i = 0; i < 3; i++) {
			more.findViewById(rows[i]).performClick();
			Intent page = Host.started();
			assertEquals(Webview.class.getName(), page.getComponent().getClassName());
			assertEquals("More", page.getStringExtra("title"));
			assertEquals("file:///android_asset/" + pages[i], page.getStringExtra("url"));
		}
		more.findViewById(R.id.layout_writereview).performClick();
		// The review dialog's content view wraps one group of buttons. Child 2 of that group
		// closes the dialog, and child 1 opens the store page; the next lines check both.
		ViewGroup rate = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		ViewGroup buttons = (ViewGroup) rate.getChildAt(0);
		buttons.getChildAt(2).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		more.findViewById(R.id.layout_writereview).performClick();
		((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		assertEquals("market://details?id=com.garvenia", Host.started().getDataString());
		more.findViewById(R.id.layout_tellafriend).performClick();
		// Tell-a-friend starts a wrapper intent. The mail itself, which carries the site link, is
		// the intent stored in its EXTRA_INTENT.
		Intent mail = Host.started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://www.app-site.example/mobile/app/", mail.getStringExtra(Intent.EXTRA_TEXT));
		more.findViewById(R.id.layout_share).performClick();
		Intent share = Host.started();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("text/plain", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		more.findViewById(R.id.layout_getff).performClick();
		assertTrue(Host.started().getDataString().startsWith("market://details?id="));
		more.findViewById(R.id.layout_traveltool).performClick();
		assertEquals(ToolsGroup.class.getName(), Host.started().getComponent().getClassName());
	}

	@Test
	public void webviewKeepsLinksWalksItsHistoryAndCloses() {
		// The title extra becomes the text of the back button, and the url extra is loaded at
		// once.
		Webview page = Robolectric.buildActivity(Webview.class, new Intent(RuntimeEnvironment.getApplication(), Webview.class)
				.putExtra("title", "Tools").putExtra("url", "http://m.yelp.com/")).setup().get();
		WebView web = page.findViewById(R.id.helloWebView);
		assertEquals("Tools", ((TextView) page.findViewById(R.id.web_back)).getText().toString());
		assertEquals("http://m.yelp.com/", shadowOf(web).getLastLoadedUrl());
		// The shadow WebView does not record loads in its history, so the test pushes each page by
		// hand; that is what lets the first Back go back in the page.
		shadowOf(web).pushEntryToHistory("http://m.yelp.com/");
		// The client returns true and loads the link in the same WebView, so followed links stay
		// in the page instead of leaving the app.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.yelp.com/biz"));
		assertEquals("http://m.yelp.com/biz", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory("http://m.yelp.com/biz");

		RoboMenu menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		MenuItem refresh = null;
		// The Refresh item is found by its title, because the test does not rely on an item id.
		for (int i = 0; i < menu.size(); i++) if ("Refresh".equals(menu.getItem(i).getTitle())) refresh = menu.getItem(i);
		page.onMenuItemSelected(0, refresh);
		assertEquals(1, shadowOf(web).getReloadInvocations());
		// With two history entries, the first Back goes back one page and keeps the activity open.
		// The second Back has nothing left to go back to, so it finishes the activity.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		Webview other = Robolectric.buildActivity(Webview.class, new Intent(RuntimeEnvironment.getApplication(), Webview.class)
				.putExtra("title", "More").putExtra("url", "file:///android_asset/about_webport.html")).setup().get();
		// Pressing the back button closes a page that has no history as well.
		other.findViewById(R.id.web_back).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void siteRowsOpenTheirPagesOrSayThereIsNoNetwork() {
		tools();
		// Every site row opens Webview with the title "Tools" and an http URL while a network is
		// present.
		int[] sites = { R.id.layout_calltaxi, R.id.layout_hostels, R.id.layout_home_apartment, R.id.layout_tripadvisory, R.id.layout_weather,
				R.id.layout_googletranslate, R.id.layout_tripadvisor, R.id.layout_worldtime, R.id.layout_currency };
		for (int id : sites) {
			row(id).performClick();
			Intent page = Host.started();
			assertEquals(Webview.class.getName(), page.getComponent().getClassName());
			assertEquals("Tools", page.getStringExtra("title"));
			assertTrue(page.getStringExtra("url").startsWith("http"));
		}
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Setting the active network info to null means there is no network. The same row then
		// shows the "No Network Available" dialog instead of starting a page.
		shadowOf(cm).setActiveNetworkInfo(null);
		row(R.id.layout_weather).performClick();
		Dialog offline = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Network Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(offline.isShowing());
		// The dialog is built on the ToolsGroup itself rather than on a child activity, as its
		// base context shows.
		assertEquals(ToolsGroup.toolsgroup, ((android.content.ContextWrapper) offline.getContext()).getBaseContext());

		row(R.id.layout_restaurants).performClick();
		// A row on a pushed sub-screen (yelp under restaurants) also shows its offline dialog on
		// the group.
		shown("Resturants").findViewById(R.id.layout_yelp).performClick();
		assertEquals("No Network Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(ToolsGroup.toolsgroup, ((android.content.ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
		// The sub-screen's back row pops it without finishing the group, which leaves one page
		// showing at index 0.
		row(R.id.back).performClick();
		assertFalse(ToolsGroup.toolsgroup.isFinishing());
		assertEquals(1, ToolsGroup.toolsgroup.toolsflipper.getChildCount());
		assertEquals(0, ToolsGroup.toolsgroup.toolsflipper.getDisplayedChild());
	}

	@Test
	public void subScreensPushTheirRowsAndBackReturns() {
		ToolsGroup group = tools();
		row(R.id.layout_restaurants).performClick();
		// Opening restaurants pushes a second page, so the flipper shows child 1.
		assertEquals(1, group.toolsflipper.getDisplayedChild());
		row(R.id.layout_zagat).performClick();
		assertEquals("http://zagat.mobi/", Host.started().getStringExtra("url"));
		// Back sent to the group pops the pushed page, leaving only the root page.
		group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, group.toolsflipper.getChildCount());
		row(R.id.layout_theatres).performClick();
		row(R.id.layout_moviephone).performClick();
		assertEquals("http://m.aol.com/moviefone/default/home.do", Host.started().getStringExtra("url"));
		group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		row(R.id.layout_travelguides).performClick();
		assertEquals(2, group.toolsflipper.getChildCount());
		// The pushed page is current now, so row finds its own title view.
		assertEquals("Travel Guides", ((TextView) row(R.id.title)).getText().toString());
		row(R.id.layout_frommers).performClick();
		assertEquals("http://www.frommers.com/", Host.started().getStringExtra("url"));
		// Back sent to the child activity pops its page as well.
		shown("Travelguides").onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, group.toolsflipper.getChildCount());
		assertEquals(0, group.toolsflipper.getDisplayedChild());
	}

	@Test
	public void petsShowsAirlinesAndHotelsAndCallsAHotel() {
		ToolsGroup group = tools();
		row(R.id.layout_pets).performClick();
		// Pets pushes two pages at once: Pets at index 1 is shown, and PetsHotels already waits at
		// index 2.
		assertEquals(3, group.toolsflipper.getChildCount());
		assertEquals(1, group.toolsflipper.getDisplayedChild());
		Activity pets = shown("Pets");
		// Switching to the hotels page must not finish Pets, since the flights button returns to
		// it later.
		assertFalse("Pets stays alive beside PetsHotels", pets.isFinishing() || pets.isDestroyed());
		assertTrue(table(((ListView) pets.findViewById(android.R.id.list)), R.id.value1).startsWith("Alaska Airlines|\nAmerican Airlines|"));
		pets.findViewById(R.id.hotels).performClick();
		assertEquals(2, group.toolsflipper.getDisplayedChild());
		PetsHotels hotels = (PetsHotels) shown("PetsHotels");
		ListView list = hotels.getListView();
		// Only the first 41 characters are compared, which is exactly the first row: 14 for the
		// name, 1 for '|', 24 for the note, 1 for '|' and 1 for '\n'.
		assertEquals("Kimpton Hotels|All pets welcome, no fee|\n", table(list, R.id.value1, R.id.value2).substring(0, 41));
		Host.idle();
		// Position 2 is the third hotel row. The dialog title shows the number with spaces, while
		// the tel: URI started after OK has the spaces removed (tel:18008999841).
		list.performItemClick(null, 2, 0);
		Dialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Call 1 800 899 9841", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		((android.app.AlertDialog) call).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("tel:18008999841", Host.started().getDataString());
		// The flights button flips back to Pets at index 1.
		hotels.findViewById(R.id.flights).performClick();
		assertEquals(1, group.toolsflipper.getDisplayedChild());
		// Back on Pets removes both pushed pages, so only the root page is left.
		pets.onBackPressed();
		assertEquals(1, group.toolsflipper.getChildCount());
		row(R.id.layout_pets).performClick();
		// Back sent to the group after reopening Pets also drops both pages.
		group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, group.toolsflipper.getChildCount());
	}

	@Test
	public void baggageFeesAreReachedFromTheToolsList() {
		ToolsGroup group = tools();
		row(R.id.layout_baggage).performClick();
		assertEquals(1, group.toolsflipper.getDisplayedChild());
		Activity baggage = shown("BaggageFees");
		assertEquals("Baggage Fees", ((TextView) baggage.findViewById(R.id.reviewtitle)).getText().toString());
		// Index 4 of the split is the fifth list row, with its name and two fee columns.
		assertEquals("Southwest Airlines|Free|Free|", table((ListView) baggage.findViewById(android.R.id.list), R.id.value1, R.id.value2, R.id.value3).split("\n")[4]);
		baggage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, group.toolsflipper.getChildCount());
	}

	/** The gallery, as the host plays it: a picture file named by the DATA column of its Uri. */
	public static class Gallery extends ContentProvider {
		/**
		 * The path is static so that the test can set it before the provider is queried. A null
		 * value gives a null DATA column, which forces the app to read the picture through the
		 * resolver.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		/**
		 * The Uri, projection, selection and order are ignored. Every query returns a one-row
		 * cursor holding path.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void passportPictureIsPickedSavedAndShown() throws Exception {
		tools();
		row(R.id.layout_passport).performClick();
		Intent open = Host.started();
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, open).setup().get();
		assertEquals("Save a copy of your Passport here", ((TextView) camera.findViewById(R.id.camera_emptytext)).getText().toString());
		assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_empty).getVisibility());

		Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		new Canvas(photo).drawColor(Color.BLUE);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = file.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("gallery");
		camera.findViewById(R.id.pickphoto).performClick();
		Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Handing a RESULT_OK result with the picture's Uri back to the camera activity stands in
		// for the user's pick from the gallery.
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));

		File saved = new File(camera.getFilesDir(), "passport.jpg");
		assertTrue(saved.exists());
		DisplayMetrics screen = camera.getResources().getDisplayMetrics();
		Bitmap stored = BitmapFactory.decodeFile(saved.getPath());
		// The 200x300 source is scaled to the screen size before it is saved, so the stored file
		// is widthPixels by heightPixels.
		assertEquals(screen.widthPixels, stored.getWidth());
		assertEquals(screen.heightPixels, stored.getHeight());
		assertEquals(View.VISIBLE, camera.findViewById(R.id.passportimage).getVisibility());
		// After a save, the picture view is shown and the empty placeholder is hidden.
		assertEquals(View.GONE, camera.findViewById(R.id.camera_empty).getVisibility());

		// A provider that gives no file path: the picture is read through the resolver.
		saved.delete();
		Gallery.path = null;
		Uri cloud = Uri.parse("content://gallery/images/2");
		// With no DATA path, the app opens the Uri through the content resolver. The shadow
		// resolver answers that Uri with a stream of the same file.
		shadowOf(camera.getContentResolver()).registerInputStream(cloud, new java.io.FileInputStream(file));
		camera.findViewById(R.id.pickphoto).performClick();
		shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(cloud));
		assertEquals(screen.widthPixels, BitmapFactory.decodeFile(saved.getPath()).getWidth());
	}
}
