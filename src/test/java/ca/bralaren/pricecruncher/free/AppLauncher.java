package ca.bralaren.pricecruncher.free;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a user does: the manifest's launcher activity, then a navigation entry.
 */
public class AppLauncher {

	/** Starts the activity that the manifest declares as MAIN/LAUNCHER. */
	public static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		idle();
		return activity;
	}

	/** Picks a navigation entry (0 shopping lists, 1 items, 2 quick compare, 3 discount
	 * calculator, 4 settings, 5 data management) and returns the fragment shown. */
	public static Fragment navigate(Activity activity, int position) {
		activity.getActionBar().setSelectedNavigationItem(position);
		idle();
		return shown(activity);
	}

	/** Builds the activity that the caller started last, as the system would. */
	public static Activity next(Activity caller) throws Exception {
		Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
		Class<? extends Activity> started = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(started, intent);
		// The started screen knows its caller, as after startActivityForResult on a device.
		shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
		Activity activity = controller.setup().get();
		idle();
		return activity;
	}

	/** Hands the result of a finished activity back to the caller that started it. */
	public static void back(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		idle();
	}

	public static Fragment shown(Activity activity) {
		return activity.getFragmentManager().findFragmentById(android.R.id.content);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
