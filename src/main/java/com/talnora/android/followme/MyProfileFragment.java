package com.talnora.android.followme;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * The user's profile is kept in the "Prefs" settings: firstName, lastName.
 */
public class MyProfileFragment extends TimedFragment {
	public MyProfileFragment() {
		fragmentTag = "MyProfileFragment";
	}

	public static boolean profileFilledOut(Activity activity) {
		SharedPreferences prefs = ShellUtils.getSharedPreferences(activity, "Prefs", 0);
		return prefs.getString("firstName", "").length() > 0 && prefs.getString("lastName", "").length() > 0;
	}
}
