package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class ShareFriendsListFragment {
	public static void handleShareAction(Activity activity, HashMap<String, String> hashMap, Fragment fragment) {
		throw new UnsupportedOperationException("gap");
	}
}
