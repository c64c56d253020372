/*
 * Event list screen. One factory passes a new EventDetailFragment with the parameters to
 * withParameters for a single event, and the other does the same with a new list.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class EventsListFragment extends TimedFragment {
	public EventsListFragment() {
		fragmentTag = "EventsListFragment";
	}

	public static Fragment handleEventFragmentAction(Activity activity, HashMap<String, String> params) {
		return withParameters(new EventDetailFragment(), params);
	}

	public static Fragment handleEventsFragmentAction(Activity activity, HashMap<String, String> params) {
		return withParameters(new EventsListFragment(), params);
	}
}
