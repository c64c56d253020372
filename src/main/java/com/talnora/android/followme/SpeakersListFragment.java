/*
 * A TimedFragment, tagged with its class name, built for the speakers action.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class SpeakersListFragment extends TimedFragment {
	public SpeakersListFragment() {
		fragmentTag = "SpeakersListFragment";
	}

	/**
	 * Returns the new pane with params attached, and the caller shows it.
	 */
	public static Fragment handleSpeakersFragmentAction(Activity activity, HashMap<String, String> params) {
		return withParameters(new SpeakersListFragment(), params);
	}
}
