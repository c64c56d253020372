package com.talnora.android.followme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class HitListPlacesFragment extends TimedFragment {
	public HitListPlacesFragment() {
		fragmentTag = "HitListPlacesFragment";
	}

	public static void handleHitListAction(Activity activity, HashMap<String, String> params, Fragment fromFragment) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		HitListPlacesFragment fragment = new HitListPlacesFragment();
		fragment.setArguments(args);
		PanesURILauncher.launchFragment(activity, fragment, fromFragment);
	}
}
