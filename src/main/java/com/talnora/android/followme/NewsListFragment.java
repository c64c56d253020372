/*
 * A timed fragment with its tag, plus a news route handler that returns a new instance given the
 * route's parameters through withParameters.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class NewsListFragment extends TimedFragment {
	public NewsListFragment() {
		fragmentTag = "NewsListFragment";
	}

	public static Fragment handleNewsAction(Activity activity, HashMap<String, String> params) {
		return withParameters(new NewsListFragment(), params);
	}
}
