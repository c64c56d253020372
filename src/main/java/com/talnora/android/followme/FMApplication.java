package com.talnora.android.followme;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Starts the app's background parts and follows its activities, to tell a return from the background
 * (SplashScreenFragment reads returnedFromBackground).
 */
public class FMApplication extends Application {
	private static Activity resumedActivity;
	private static boolean inBackground;
	static boolean returnedFromBackground;

	@Override
	public void onCreate() {
		super.onCreate();
		ListUtils.init(this);
		GeofenceManager.initGeofenceService(this);
		ConnectivityCheck.startServiceIfNeeded(this);
	}

	public static boolean isIntentAvailable(Context context, String action) {
		// MATCH_DEFAULT_ONLY counts only activities in the default category, the ones
		// startActivity can reach.
		return !context.getPackageManager().queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public static void activityPaused() {
		// The next activity resumes before this one stops, so moving between activities never
		// marks the app as in the background.
		resumedActivity = null;
	}

	// checkBackground false: this resume does not count as a return from the background
	public static void activityResumed(Activity activity, boolean checkBackground) {
		// Set on every resume, so it is true only on the first resume after the app went to the
		// background.
		returnedFromBackground = checkBackground && inBackground;
		inBackground = false;
		resumedActivity = activity;
	}

	// a stop with no other activity resumed since the pause sends the app to the background
	public static void activityStopped(Activity activity) {
		if (resumedActivity == null) {
			inBackground = true;
		}
	}

	public static void handleSilentException(Throwable throwable) {
		Log.e("FMApplication", "Silent exception", throwable);
	}
}
