package com.talnora.android.followme;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

public class FMApplication extends Application {
	public static boolean isIntentAvailable(Context context, String s) {
		throw new UnsupportedOperationException("gap");
	}

	public static void activityPaused() {
		throw new UnsupportedOperationException("gap");
	}

	public static void activityResumed(Activity activity, boolean b) {
		throw new UnsupportedOperationException("gap");
	}

	public static void activityStopped(Activity activity) {
		throw new UnsupportedOperationException("gap");
	}

	public static void handleSilentException(Throwable throwable) {
		Log.e("FMApplication", "Silent exception", throwable);
	}
}
