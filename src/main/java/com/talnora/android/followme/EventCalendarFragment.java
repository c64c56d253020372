/*
 * Calendar screen; getNewInstance records in leftPaneFragment whether it belongs in the left pane.
 */
package com.talnora.android.followme;

import android.support.v4.app.Fragment;

public class EventCalendarFragment extends TimedFragment {
	public EventCalendarFragment() {
		fragmentTag = "EventCalendarFragment";
	}

	public static Fragment getNewInstance(boolean leftPosition) {
		EventCalendarFragment fragment = new EventCalendarFragment();
		fragment.leftPaneFragment = leftPosition;
		return fragment;
	}
}
