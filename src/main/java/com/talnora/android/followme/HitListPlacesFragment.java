/*
 * A tag-only fragment. Its static handler builds a new instance with the link params through
 * withParameters and launches it, passing on the calling fragment.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class HitListPlacesFragment extends TimedFragment {
	public HitListPlacesFragment() {
		fragmentTag = "HitListPlacesFragment";
	}

	public static void handleHitListAction(Activity activity, HashMap<String, String> params, Fragment fromFragment) {
		PanesURILauncher.launchFragment(activity, withParameters(new HitListPlacesFragment(), params), fromFragment);
	}
}
