/*
 * A fragment with only a tag. Its static factory passes a new instance and the params to
 * withParameters and returns that call's result.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class FullScreenAdViewFragment extends TimedFragment {
	public FullScreenAdViewFragment() {
		fragmentTag = "FullScreenAdViewFragment";
	}

	public static Fragment handleOfferAction(Activity activity, HashMap<String, String> params) {
		return withParameters(new FullScreenAdViewFragment(), params);
	}
}
