package com.talnora.android.followme;

import android.app.Activity;
import com.talnora.android.followme.DataClasses.QueryResults;

public class CurrentEventsFragment extends TimedFragment {
	public CurrentEventsFragment() {
		fragmentTag = "CurrentEventsFragment";
	}

	/**
	 * The events running now: the show's events table holds startTime and endTime in seconds since
	 * 1970.
	 */
	public static int getEventsCount(Activity activity) {
		// Seconds, to match the table; an event counts from its startTime up to, but not
		// including, its endTime.
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		// CAST lets times stored as text compare as numbers.
		QueryResults results = FMDatabase.getDatabase(activity).rawQuery("SELECT rowId FROM events WHERE CAST(startTime AS INTEGER) <= ? AND CAST(endTime AS INTEGER) > ?", new String[]{now, now});
		int count = results.getCount();
		results.close();
		return count;
	}
}
