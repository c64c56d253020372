package com.talnora.android.followme;

import android.content.Context;

/**
 * Keeps the push registration id, which the push service gives this device, in preferences.
 */
public class GCMRegistrar {
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	/**
	 * Cached for the process after the first read; onDestroy clears it.
	 */
	private static String registrationId;

	public static boolean isRegistered(Context context) {
		if (registrationId == null) {
			// Defaults to "", so a missing id reads as not registered.
			registrationId = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
		}
		return registrationId.length() > 0;
	}

	/**
	 * Drops the id that isRegistered read, so that the next check reads the preferences again.
	 */
	public static void onDestroy(Context context) {
		registrationId = null;
	}
}
