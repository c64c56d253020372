/*
 * A timed fragment with its tag; the people route handler returns a new instance without
 * arguments.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class PeopleListFragment extends TimedFragment {
	public PeopleListFragment() {
		fragmentTag = "PeopleListFragment";
	}

	public static Fragment handlePeopleFragmentAction(Activity activity) {
		return new PeopleListFragment();
	}
}
