/*
 * Exhibitor category screen; its factory passes a new instance and the action's parameters to
 * withParameters and returns the result.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class ExhibitorCategoryFragment extends TimedFragment {
	public ExhibitorCategoryFragment() {
		fragmentTag = "ExhibitorCategoryFragment";
	}

	public static Fragment handleExhibitorsFragmentAction(Activity activity, HashMap<String, String> params) {
		return withParameters(new ExhibitorCategoryFragment(), params);
	}
}
