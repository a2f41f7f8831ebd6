package com.garvenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.ForType;
import android.os.Bundle;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.util.Collections;

/**
 * The host's part, as a device plays it: the real TabHost, TabActivity and ActivityGroup code
 * runs (Robolectric's own shadows of them start no tab content), the SDK-sandbox question that
 * LocalActivityManager asks is answered, and the app's own task is listed as running.
 */
public class Host {
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {}

	/** A child that a LocalActivityManager started answers getParent() with its group, as on a device. */
	@Implements(Activity.class)
	public static class RealParent extends ShadowActivity {
		@RealObject
		Activity real;

		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(real, "mParent");
		}

		/** A child's finish asks its group, as Activity.finish does on a device. */
		@Implementation
		protected void finish() {
			Activity parent = getParent();
			if (parent != null) parent.finishFromChild(real);
			else super.finish();
		}

		// Managed dialogs run the framework's own code, which asks onCreateDialog(id, args).
		@Implementation
		protected void showDialog(int id) {
			reflector(Direct.class, real).showDialog(id);
		}

		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			return reflector(Direct.class, real).showDialog(id, args);
		}

		@Implementation
		protected void dismissDialog(int id) {
			reflector(Direct.class, real).dismissDialog(id);
		}

		@Implementation
		protected void removeDialog(int id) {
			reflector(Direct.class, real).removeDialog(id);
		}
	}

	@ForType(Activity.class)
	interface Direct {
		@org.robolectric.util.reflector.Direct
		void showDialog(int id);

		@org.robolectric.util.reflector.Direct
		boolean showDialog(int id, Bundle args);

		@org.robolectric.util.reflector.Direct
		void dismissDialog(int id);

		@org.robolectric.util.reflector.Direct
		void removeDialog(int id);
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealParent {}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealParent {}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
			return false;
		}
	}

	/** Starts the stand-in offers server and points the app's three services at it. */
	public static String startOffers() throws Exception {
		String base = com.garvenia.stubs.OffersServer.start("stubs/offers.json");
		Constants.FLIGHTS_BASE = base;
		Constants.HOTELS_BASE = base;
		Constants.CARS_BASE = base;
		return base;
	}

	/** Lists the app's own task, which the app asks for when it pauses. */
	public static void listOwnTask() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.garvenia", Tabviewapp.class.getName());
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/** Starts the app as its launcher does and lets pending work run. */
	public static ActivityController<Tabviewapp> launch() {
		listOwnTask();
		// AsyncTasks run their background step at once, so a test reads their result after idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<Tabviewapp> app = Robolectric.buildActivity(Tabviewapp.class).setup();
		idle();
		return app;
	}

	/** Runs what is due on the main thread, a frame included (layout, spinner selections). */
	public static void idle() {
		ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** The next activity that the app started, or null. */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for work that the app hands to its own threads. */
	public static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		if (!done.getAsBoolean()) throw new AssertionError("timed out");
	}

	/** Types into the open place search and picks the row at index. */
	public static void pickPlace(String typed, int index) {
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.autocompleteFr)).setText(typed);
		ListView places = search.findViewById(R.id.autocompletelist);
		places.performItemClick(null, index, 0);
		idle();
	}

	/** The day buttons of the calendar that a group's LocalActivityManager holds, for a date in days from today. */
	public static Button dayButton(ActivityGroup group, int days) {
		Activity calendar = group.getLocalActivityManager().getActivity("Calendar");
		Calendar day = Calendar.getInstance(Locale.US);
		day.add(Calendar.DAY_OF_MONTH, days);
		String month = new SimpleDateFormat("MMMM yyyy", Locale.US).format(day.getTime());
		TextView shown = calendar.findViewById(R.id.currentMonth);
		for (int i = 0; i < 24 && !month.equals(shown.getText().toString()); i++) calendar.findViewById(R.id.nextMonth).performClick();
		GridView grid = calendar.findViewById(R.id.calendar);
		for (int p = 0; p < grid.getAdapter().getCount(); p++) {
			Button b = grid.getAdapter().getView(p, null, grid).findViewById(R.id.calendar_day_gridcell);
			if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)))) return b;
		}
		throw new AssertionError("no day " + days);
	}

	public static void pickDay(ActivityGroup group, int days) {
		dayButton(group, days).performClick();
		idle();
	}
}
