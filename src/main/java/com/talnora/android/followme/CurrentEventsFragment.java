package com.talnora.android.followme;

import android.app.Activity;

public class CurrentEventsFragment extends TimedFragment {
	public CurrentEventsFragment() {
	}

	public static int getEventsCount(Activity activity) {
		throw new UnsupportedOperationException("gap");
	}
}
