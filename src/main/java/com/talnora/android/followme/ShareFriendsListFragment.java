/*
 * A TimedFragment, tagged with its class name, that a share action opens with the action's
 * parameters.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class ShareFriendsListFragment extends TimedFragment {
	public ShareFriendsListFragment() {
		fragmentTag = "ShareFriendsListFragment";
	}

	/**
	 * Shows the new pane itself through PanesURILauncher, with params attached by withParameters,
	 * instead of returning it.
	 */
	public static void handleShareAction(Activity activity, HashMap<String, String> params, Fragment fromFragment) {
		PanesURILauncher.launchFragment(activity, withParameters(new ShareFriendsListFragment(), params), fromFragment);
	}
}
