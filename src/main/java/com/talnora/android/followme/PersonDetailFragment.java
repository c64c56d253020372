/*
 * A timed fragment with its tag, plus a person route handler that returns a new instance given the
 * route's parameters through withParameters.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class PersonDetailFragment extends TimedFragment {
	public PersonDetailFragment() {
		fragmentTag = "PersonDetailFragment";
	}

	public static Fragment handlePersonAction(Activity activity, HashMap<String, String> params) {
		return withParameters(new PersonDetailFragment(), params);
	}
}
