package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class PeopleListFragment {
	public static Fragment handlePeopleFragmentAction(Activity activity) {
		throw new UnsupportedOperationException("gap");
	}
}
