/*
 * A tag-only fragment. Its static handler returns a new instance passed with the params through
 * withParameters, without launching it.
 */
package com.talnora.android.followme;

import android.support.v4.app.Fragment;
import java.util.HashMap;

public class LocalPlaceDetailFragment extends TimedFragment {
	public LocalPlaceDetailFragment() {
		fragmentTag = "LocalPlaceDetailFragment";
	}

	public static Fragment handleLocalPlace(HashMap<String, String> params) {
		return withParameters(new LocalPlaceDetailFragment(), params);
	}
}
