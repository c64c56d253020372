/*
 * A TimedFragment, tagged with its class name, built for a speaker action.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class SpeakerDetailFragment extends TimedFragment {
	public SpeakerDetailFragment() {
		fragmentTag = "SpeakerDetailFragment";
	}

	/**
	 * Returns the new pane with params attached, and the caller shows it.
	 */
	public static Fragment handleSpeakerAction(Activity activity, HashMap<String, String> params, Fragment fromFragment) {
		return withParameters(new SpeakerDetailFragment(), params);
	}
}
