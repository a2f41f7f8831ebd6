package com.garvenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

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

	public static void idle() {
		ShadowLooper.idleMainLooper();
	}
}
