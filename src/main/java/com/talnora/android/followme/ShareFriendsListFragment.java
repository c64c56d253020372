package com.talnora.android.followme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class ShareFriendsListFragment extends TimedFragment {
	public ShareFriendsListFragment() {
		fragmentTag = "ShareFriendsListFragment";
	}

	public static void handleShareAction(Activity activity, HashMap<String, String> params, Fragment fromFragment) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		ShareFriendsListFragment fragment = new ShareFriendsListFragment();
		fragment.setArguments(args);
		PanesURILauncher.launchFragment(activity, fragment, fromFragment);
	}
}
