/*
 * Meeting edit screen; its factory passes a new instance and the action's parameters to
 * withParameters and returns what that gives.
 */
package com.talnora.android.followme;

import android.support.v4.app.Fragment;
import java.util.HashMap;

public class ArbitraryMeetingEditFragment extends TimedFragment {
	public ArbitraryMeetingEditFragment() {
		// Used by PhoneDelegate as the tag and back stack entry name.
		fragmentTag = "ArbitraryMeetingEditFragment";
	}

	public static Fragment handleMeetingEditAction(HashMap<String, String> params) {
		return withParameters(new ArbitraryMeetingEditFragment(), params);
	}
}
