package com.talnora.android.followme;

import android.support.v4.app.Fragment;

public class EventCalendarFragment {
	public static Fragment getNewInstance(boolean b) {
		throw new UnsupportedOperationException("gap");
	}
}
