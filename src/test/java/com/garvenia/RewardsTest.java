/*
 * Drives the Rewards screens under Robolectric. It covers setting and changing the PIN in
 * Settings, the PIN gate and lockout on Rewards, adding, editing and deleting accounts, and using
 * a saved account to open a site, place a call, sign in, fill an offer row or send an email. The
 * helpers chain together: openRewards builds a RewardsGroup and types the PIN only when the
 * "logged_in" preference is not set, and page fetches a tab's RewardHomeActivity from the static
 * RewardsGroup.rewardsgroup. addAccount walks the add form and its program picker, then resumes
 * the same Rewards controller held in the static field rewards. Tests read shared preferences
 * through AppTest.prefs() and read the rewards table directly through accounts(), so each step's
 * stored result is checked by the next one.
 */
package com.garvenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvenia.utils.WebkeysEncryption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

	/**
	 * Main activity controller from start(); one test pauses and stops it so that the app itself
	 * is no longer in front.
	 */
	ActivityController<Tabviewapp> app;

	@Before
	public void start() {
		app = Host.launch();
	}

	/** Types a PIN into the four boxes of the latest dialog. */
	static void typePin(Dialog dialog, String pin, int... boxes) {
		// Each box gets one character, so for "1234" the first box gets "1" and the fourth gets
		// "4"; pin needs at least four characters and boxes at least four ids, or substring or the
		// array index throws. Host.idle() follows so that the dialog's response to the last digit
		// is handled before callers assert on it.
		for (int i = 0; i < 4; i++) ((EditText) dialog.findViewById(boxes[i])).setText(pin.substring(i, i + 1));
		Host.idle();
	}

	static void enterPin(String pin) {
		// Fills the password_edit boxes of the latest AlertDialog, which is the PIN prompt opened
		// by Rewards, by the offer page and by the email action in the tests below.
		typePin(ShadowAlertDialog.getLatestAlertDialog(), pin, R.id.password_edit1, R.id.password_edit2, R.id.password_edit3, R.id.password_edit4);
	}

	static SettingsActivity settings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/**
	 * The order of steps matters, because each dialog is taken as the latest one after a click:
	 * the change dialog takes the current PIN (skipped when current is null, as when no PIN is
	 * stored) and the new PIN, and its save opens a confirmation dialog whose own save commits the
	 * new PIN.
	 */
	static void setPin(SettingsActivity settings, String current, String pin, String confirm) {
		settings.findViewById(R.id.layout_changepin).performClick();
		Dialog change = ShadowDialog.getLatestDialog();
		if (current != null) typePin(change, current, R.id.pin_edit1, R.id.pin_edit2, R.id.pin_edit3, R.id.pin_edit4);
		typePin(change, pin, R.id.newpassword_edit1, R.id.newpassword_edit2, R.id.newpassword_edit3, R.id.newpassword_edit4);
		change.findViewById(R.id.storepin_save).performClick();
		Dialog confirmation = ShadowDialog.getLatestDialog();
		typePin(confirmation, confirm, R.id.confrimpassword_edit1, R.id.confrimpassword_edit2, R.id.confrimpassword_edit3, R.id.confrimpassword_edit4);
		confirmation.findViewById(R.id.storepin_save).performClick();
	}

	/** The last Rewards opened, which the add form covers and uncovers. */
	static ActivityController<RewardsGroup> rewards;

	/** Opens Rewards with the PIN and returns the group. */
	static RewardsGroup openRewards(String pin) {
		// Read before building, because a group built while logged in shows no PIN prompt, and
		// typing would then go into whichever alert dialog came last.
		boolean loggedin = AppTest.prefs().getBoolean("logged_in", false);
		rewards = Robolectric.buildActivity(RewardsGroup.class).setup();
		if (!loggedin) enterPin(pin);
		return rewards.get();
	}

	static RewardHomeActivity page(String id) throws InterruptedException {
		// id is the local activity id of a tab page ("RewardHomeActivity", "RewardsHotelsActivity"
		// or "RewardsCarsActivity").
		RewardHomeActivity page = (RewardHomeActivity) RewardsGroup.rewardsgroup.getLocalActivityManager().getActivity(id);
		// A page counts as loaded once it has either a list adapter or a visible empty view;
		// callers then read one or the other.
		Host.until(() -> page.getListAdapter() != null || page.findViewById(R.id.reward_empty).getVisibility() == View.VISIBLE);
		return page;
	}

	/** Adds an account through a page's Add form, then comes back to the same Rewards, which lists it. */
	static void addAccount(RewardsGroup group, String page, int program, String account, String password) throws InterruptedException {
		// Add is pressed on the page that is already shown, and the intent it starts is used to
		// build the form by hand.
		RewardsGroup.rewardsgroup.getLocalActivityManager().getActivity(page).findViewById(R.id.reward_add).performClick();
		Intent add = Host.started();
		RewardsAdd form = Robolectric.buildActivity(RewardsAdd.class, add).setup().get();
		// Pausing and stopping the Rewards controller mimics the form covering it; the
		// restart().resume() below then makes the pages reload.
		rewards.pause().stop();
		form.findViewById(R.id.rewardsadd_selectairline).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		SelectAirlines select = Robolectric.buildActivity(SelectAirlines.class, pick).setup().get();
		// program is a row position in the picker; the picker's result is handed back to the form
		// by hand through receiveResult, because the two activities are built separately.
		select.getListView().performItemClick(null, program, 0);
		shadowOf(form).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		((EditText) form.findViewById(R.id.accountnumber_reward)).setText(account);
		((EditText) form.findViewById(R.id.password_reward)).setText(password);
		form.findViewById(R.id.rewards_save).performClick();
		// The form finishes only once the save has gone through.
		assertTrue(form.isFinishing());
		rewards.restart().resume();
		RewardHomeActivity shown = (RewardHomeActivity) RewardsGroup.rewardsgroup.getLocalActivityManager().getActivity(page);
		// The check is repeated through Host.until until the reloaded page lists the new account.
		Host.until(() -> lists(shown, account));
	}

	static boolean lists(RewardHomeActivity page, String account) {
		ListView list = page.getListView();
		// Each row is inflated through the adapter and its account_value text is compared; while
		// no adapter is set, the loop does not run and the method returns false.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (account.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.account_value)).getText().toString())) return true;
		return false;
	}

	static Cursor accounts() {
		// Opens the app's database file by name to read the stored values directly; ordering by
		// _id makes the first row the first account added.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(DataBaseHelper.DB_NAME, 0, null);
		return db.rawQuery("SELECT s_code, username, password, miles_expirydate FROM rewards ORDER BY _id", null);
	}

	@Test
	public void settingsStoreTheRegionThePinAndTheDefaultAirport() {
		// The From field is cleared first, so the later check shows that picking a default airport
		// fills it in.
		Tabviewapp.tabHost.setCurrentTab(1);
		FlightsActivity.textViewfrom.setText("");
		SettingsActivity settings = settings();
		((Spinner) settings.findViewById(R.id.spinner_region)).setSelection(1);
		Host.idle();
		assertEquals("uk", AppTest.prefs().getString("region", ""));
		setPin(settings, null, "1234", "1234");
		assertEquals("1234", AppTest.prefs().getString("pin_value", ""));
		setPin(settings, "1234", "5678", "5678");
		assertEquals("5678", AppTest.prefs().getString("pin_value", ""));
		settings.findViewById(R.id.layoutdefault_airport).performClick();
		Host.pickPlace("bos", 0);
		assertEquals("BOS, Boston, United States", AppTest.prefs().getString("defaultairport", ""));
		assertEquals("BOS", AppTest.prefs().getString("defaultairportcode", ""));
		assertEquals("BOS, Boston, United States", FlightsActivity.textViewfrom.getText().toString());
		assertEquals("BOS", FlightsActivity.flightfromcode);
		settings.findViewById(R.id.settings_back).performClick();
		assertTrue(settings.isFinishing());

		// A fresh launch refills From from the stored default airport.
		Host.launch();
		Tabviewapp.tabHost.setCurrentTab(1);
		assertEquals("BOS, Boston, United States", FlightsActivity.textViewfrom.getText().toString());
	}

	@Test
	public void aWrongPinIsRefusedAndAWrongConfirmationStoresNothing() {
		SettingsActivity settings = settings();
		// The confirmation differs from the new PIN, so nothing is stored and the confirmation
		// dialog shows the mismatch message.
		setPin(settings, null, "1234", "1243");
		assertFalse(AppTest.prefs().contains("pin_value"));
		assertEquals("The PINs do not match", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.no_attempts)).getText().toString());
		setPin(settings, null, "1234", "1234");
		settings.findViewById(R.id.layout_changepin).performClick();
		Dialog change = ShadowDialog.getLatestDialog();
		// A wrong current PIN leaves the stored "1234" in place even though a new PIN is typed.
		typePin(change, "9999", R.id.pin_edit1, R.id.pin_edit2, R.id.pin_edit3, R.id.pin_edit4);
		typePin(change, "4321", R.id.newpassword_edit1, R.id.newpassword_edit2, R.id.newpassword_edit3, R.id.newpassword_edit4);
		change.findViewById(R.id.storepin_save).performClick();
		assertEquals("The current PIN is wrong", ((TextView) change.findViewById(R.id.no_attempts)).getText().toString());
		assertEquals("1234", AppTest.prefs().getString("pin_value", ""));
	}

	@Test
	public void sixWrongPinsLockRewardsForTenHours() {
		// The PIN is written to preferences directly, so the Rewards gate asks for it without
		// going through Settings.
		AppTest.prefs().edit().putString("pin_value", "1234").commit();
		// The PIN dialog is still up when the app is left and resumed.
		Robolectric.buildActivity(RewardsGroup.class).setup().pause().resume();
		enterPin("1111");
		// After the first wrong PIN, five chances are left, so six wrong PINs in all cause the
		// lock.
		assertEquals("Invalid pin!\n You have 5 chances left", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.no_attempts)).getText().toString());
		for (int i = 0; i < 5; i++) enterPin("1111");
		assertTrue(AppTest.prefs().getBoolean("acess_denied", false));
		long left = AppTest.prefs().getLong("disabledtime", 0) - System.currentTimeMillis();
		// disabledtime is an absolute time in ms. It is expected to fall within the next ten hours
		// and more than nine hours ahead; for example, a lock set 10 h ahead, checked a few ms
		// later, leaves just under 10 h.
		assertTrue(left > 9 * 3600_000L && left <= 10 * 3600_000L);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_dialog_acessdenied),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// While locked, a new group shows the access-denied alert again and never builds its
		// flipper.
		RewardsGroup locked = Robolectric.buildActivity(RewardsGroup.class).setup().get();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_dialog_acessdenied),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(null, locked.rewardsflipper);

		// Moving disabledtime 1 ms into the past lifts the lock, so the correct PIN opens Rewards
		// with its four flipper pages.
		AppTest.prefs().edit().putLong("disabledtime", System.currentTimeMillis() - 1).commit();
		ActivityController<RewardsGroup> open = Robolectric.buildActivity(RewardsGroup.class).setup();
		enterPin("1234");
		assertTrue(AppTest.prefs().getBoolean("logged_in", false));
		assertEquals(4, open.get().rewardsflipper.getChildCount());
		// Another app comes to the front: leaving logs out.
		android.app.ActivityManager.RunningTaskInfo other = new android.app.ActivityManager.RunningTaskInfo();
		other.topActivity = new android.content.ComponentName("org.example.other", "org.example.other.Main");
		// The activity manager's task list is set to hold only a task whose top activity belongs
		// to another package; pausing Rewards then clears logged_in.
		shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE))
				.setTasks(java.util.Collections.singletonList(other));
		open.pause();
		assertFalse(AppTest.prefs().getBoolean("logged_in", true));
	}

	@Test
	public void leavingTheAppDropsTheLoginWhereOnlyItsOwnTaskIsListed() {
		AppTest.prefs().edit().putString("pin_value", "1234").commit();
		// The main activity is stopped first, so only Rewards and the add screen remain running.
		app.pause().stop();
		ActivityController<RewardsGroup> open = Robolectric.buildActivity(RewardsGroup.class).setup();
		enterPin("1234");
		// Opening another screen of the app keeps the login.
		ActivityController<RewardsAdd> add = Robolectric.buildActivity(RewardsAdd.class, new Intent().putExtra("type", "airline")).setup();
		// With the add screen still running, stopping Rewards keeps the login; stopping the add
		// screen as well drops it.
		open.pause().stop();
		assertTrue(AppTest.prefs().getBoolean("logged_in", false));
		add.pause().stop();
		assertFalse(AppTest.prefs().getBoolean("logged_in", true));
	}

	@Test
	public void addViewEditAndDeleteAccounts() throws Exception {
		AppTest.prefs().edit().putString("pin_value", "1234").commit();
		RewardsGroup group = openRewards("1234");
		RewardHomeActivity airlines = page("RewardHomeActivity");
		// With no accounts saved, the airline page shows its empty view instead of a list.
		assertEquals(View.VISIBLE, airlines.findViewById(R.id.reward_empty).getVisibility());
		// The hotel and flight buttons on a page switch the group's flipper between child 1 and
		// child 0.
		airlines.findViewById(R.id.reward_hotels).performClick();
		assertEquals(1, group.rewardsflipper.getDisplayedChild());
		page("RewardsHotelsActivity").findViewById(R.id.reward_flights).performClick();
		assertEquals(0, group.rewardsflipper.getDisplayedChild());
		airlines.findViewById(R.id.reward_add).performClick();
		RewardsAdd noprogram = Robolectric.buildActivity(RewardsAdd.class, Host.started()).setup().get();
		// Saving before a program is picked keeps the form open.
		noprogram.findViewById(R.id.rewards_save).performClick();
		assertFalse(noprogram.isFinishing());

		addAccount(group, "RewardHomeActivity", 0, "AA123", "secret1");
		addAccount(group, "RewardsHotelsActivity", 0, "H77", "hotelpw");
		Cursor c = accounts();
		c.moveToFirst();
		// Program 0 of the airline picker is stored with s_code "AA".
		assertEquals("AA", c.getString(0));
		// The password is stored as ciphertext, and WebkeysEncryption turns it back into
		// "secret1".
		assertNotEquals("secret1", c.getString(2));
		assertEquals("secret1", WebkeysEncryption.getInstance().decrypt(c.getString(2)));
		c.close();

		group = openRewards("1234");
		airlines = page("RewardHomeActivity");
		ListView list = airlines.getListView();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("American AAdvantage", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// Rows are grouped under a header built from a space and a letter, here " A".
		assertEquals(" A", ((TextView) row.findViewById(R.id.list_headerrewards)).getText().toString());
		assertEquals(1, page("RewardsHotelsActivity").getListView().getAdapter().getCount());
		assertEquals(View.VISIBLE, page("RewardsCarsActivity").findViewById(R.id.reward_empty).getVisibility());

		list.performItemClick(null, 0, 0);
		RewardEditActivity account = Robolectric.buildActivity(RewardEditActivity.class, Host.started()).setup().get();
		assertEquals("secret1", ((TextView) account.findViewById(R.id.passwordedit_reward)).getText().toString());
		assertEquals("Login to My Account", ((TextView) account.findViewById(R.id.login_account)).getText().toString());
		// The first rewards_edit click comes before the edits, and the second one writes the new
		// password and expiry date to the table.
		account.findViewById(R.id.rewards_edit).performClick();
		((EditText) account.findViewById(R.id.passwordedit_reward)).setText("secret2");
		RewardEditActivity.miles_expire.performClick();
		// Picks the day 30 days ahead in the group's calendar; the shown text and the stored
		// column both equal AppTest.inDays(30).
		Host.pickDay(RewardsGroup.rewardsgroup, 30);
		assertEquals(AppTest.inDays(30), RewardEditActivity.miles_expire.getText().toString());
		account.findViewById(R.id.rewards_edit).performClick();
		c = accounts();
		c.moveToFirst();
		assertEquals("secret2", WebkeysEncryption.getInstance().decrypt(c.getString(2)));
		assertEquals(AppTest.inDays(30), c.getString(3));
		c.close();

		group = openRewards("1234");
		RewardHomeActivity hotels = page("RewardsHotelsActivity");
		// A menu item with id 1, whose menu info points at row 0, drives the page's context-menu
		// delete of the first account without a long press.
		RoboMenuItem delete = new RoboMenuItem(1) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return new android.widget.AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		};
		hotels.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, delete);
		Host.until(() -> hotels.findViewById(R.id.reward_empty).getVisibility() == View.VISIBLE);
		// The page's back button finishes the whole group.
		hotels.findViewById(R.id.back).performClick();
		assertTrue(group.isFinishing());
	}

	@Test
	public void anAccountCallsLaunchesItsSiteAndSignsIn() throws Exception {
		AppTest.prefs().edit().putString("pin_value", "1234").commit();
		RewardsGroup group = openRewards("1234");
		addAccount(group, "RewardsCarsActivity", 0, "AV9", "carpw");
		// A program holds one account, so the picker leaves Avis out now.
		SelectAirlines picker = Robolectric.buildActivity(SelectAirlines.class, new Intent().putExtra("type", "car")).setup().get();
		// After one car account is added, the car picker lists only one program.
		assertEquals(1, picker.getListAdapter().getCount());
		// The password holds both a single and a double quote, so the sign-in script must escape
		// them.
		addAccount(group, "RewardsCarsActivity", 0, "HZ1", "o'k\"pw");
		openRewards("1234");
		RewardHomeActivity cars = page("RewardsCarsActivity");
		cars.getListView().performItemClick(null, 0, 0);
		Intent avis = Host.started();
		// The Avis row starts the edit screen with an empty "userid" extra. That screen then
		// offers "Launch Site", which opens the Webview activity on the program's site instead of
		// signing in.
		assertEquals("", avis.getStringExtra("userid"));
		RewardEditActivity account = Robolectric.buildActivity(RewardEditActivity.class, avis).setup().get();
		assertEquals("Launch Site", ((TextView) account.findViewById(R.id.login_account)).getText().toString());
		account.findViewById(R.id.login_account).performClick();
		Intent site = Host.started();
		assertEquals(Webview.class.getName(), site.getComponent().getClassName());
		assertEquals("https://www.avis.com", site.getStringExtra("url"));
		account.findViewById(R.id.phone_layout).performClick();
		// Confirming the call dialog starts a tel: intent with the program's phone number.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("tel:18003311212", Host.started().getDataString());

		openRewards("1234");
		// Row 1 of the cars page is the second account added, the Hertz one.
		page("RewardsCarsActivity").getListView().performItemClick(null, 1, 0);
		RewardEditActivity hertz = Robolectric.buildActivity(RewardEditActivity.class, Host.started()).setup().get();
		hertz.findViewById(R.id.login_account).performClick();
		Intent login = Host.started();
		assertEquals(web.class.getName(), login.getComponent().getClassName());
		web page = Robolectric.buildActivity(web.class, login).setup().get();
		WebView view = page.findViewById(R.id.helloWebView);
		assertEquals("https://www.hertz.com/login", shadowOf(view).getLastLoadedUrl());
		// Firing onPageFinished makes the page load its sign-in script as a javascript URL, which
		// is then read back as the last loaded URL.
		shadowOf(view).getWebViewClient().onPageFinished(view, "https://www.hertz.com/login");
		String js = shadowOf(view).getLastLoadedUrl();
		// A WebView joins the URL's lines, so the script can hold no line comment.
		assertFalse(js, js.contains("//"));
		// The script passes the account, the escaped password, the program name and an empty last
		// argument; o'k"pw becomes o\'k\"pw.
		assertTrue(js, js.endsWith("startScript('HZ1','o\\'k\\\"pw','Hertz Gold Plus Rewards','');"));
	}

	@Test
	public void anOfferPageShowsTheSavedAccountAfterThePin() throws Exception {
		AppTest.prefs().edit().putString("pin_value", "1234").commit();
		addAccount(openRewards("1234"), "RewardHomeActivity", 0, "AA123456789", "secret1");
		// The login is dropped, so tapping the account label on the offer page asks for the PIN.
		AppTest.prefs().edit().putBoolean("logged_in", false).commit();
		Host.startOffers();
		OffersTest.searchFlights("jfk", "lax");
		OffersTest.tap(0);
		TextView account = ListGroup.lflipper.getCurrentView().findViewById(R.id.to_subtitleright);
		// Long account numbers are cut to six characters plus "..": "AA123456789" becomes
		// "AA1234..".
		assertEquals("AA1234..", account.getText().toString());
		OffersTest.tap(1);
		// The other offer row tapped shows no account label.
		assertEquals(View.GONE, ListGroup.lflipper.getCurrentView().findViewById(R.id.to_subtitleright).getVisibility());
		account.performClick();
		enterPin("1234");
		Dialog reward = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("American AAdvantage", ((TextView) reward.findViewById(R.id.airlineeditname)).getText().toString());
		assertEquals("AA123456789", ((TextView) reward.findViewById(R.id.accountnumberedit_reward)).getText().toString());
		assertEquals("secret1", ((TextView) reward.findViewById(R.id.passwordedit_reward)).getText().toString());
	}

	@Test
	public void emailRewardsNeedsThePin() throws Exception {
		AppTest.prefs().edit().putString("pin_value", "1234").commit();
		Tabviewapp.tabHost.setCurrentTab(4);
		Activity more = ((Tabviewapp) Tabviewapp.tabHost.getContext()).getLocalActivityManager().getActivity("more");
		more.findViewById(R.id.layout_emailreward).performClick();
		enterPin("1234");
		Host.idle();
		// With no accounts saved, the PIN leads to a "Rewards empty" alert and starts no activity.
		assertEquals("Rewards empty", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(null, Host.started());

		RewardsGroup group = openRewards("1234");
		addAccount(group, "RewardHomeActivity", 0, "DL55", "pw");
		more.findViewById(R.id.layout_emailreward).performClick();
		enterPin("1234");
		Host.idle();
		Intent chooser = Host.started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent is wrapped in a chooser; its text holds the account number and the
		// decrypted password.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("DL55"));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("Password:pw\n"));
	}
}
