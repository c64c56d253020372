/*
 * Meeting detail screen; its factory passes a new instance and the action's parameters to
 * withParameters and returns what that gives.
 */
package com.talnora.android.followme;

import android.support.v4.app.Fragment;
import java.util.HashMap;

public class ArbitraryMeetingDetailFragment extends TimedFragment {
	public ArbitraryMeetingDetailFragment() {
		// Used by PhoneDelegate as the tag and back stack entry name.
		fragmentTag = "ArbitraryMeetingDetailFragment";
	}

	public static Fragment handleMeetingAction(HashMap<String, String> params) {
		return withParameters(new ArbitraryMeetingDetailFragment(), params);
	}
}
