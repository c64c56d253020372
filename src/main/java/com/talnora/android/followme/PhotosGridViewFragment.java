/*
 * A timed fragment with its tag; the photos route handler returns a new instance given the route's
 * parameters through withParameters.
 */
package com.talnora.android.followme;

import android.support.v4.app.Fragment;
import java.util.HashMap;

public class PhotosGridViewFragment extends TimedFragment {
	public PhotosGridViewFragment() {
		fragmentTag = "PhotosGridViewFragment";
	}

	public static Fragment handlePhotosAction(HashMap<String, String> params) {
		return withParameters(new PhotosGridViewFragment(), params);
	}
}
