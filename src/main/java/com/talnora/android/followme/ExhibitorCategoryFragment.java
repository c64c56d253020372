package com.talnora.android.followme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class ExhibitorCategoryFragment extends TimedFragment {
	public ExhibitorCategoryFragment() {
		fragmentTag = "ExhibitorCategoryFragment";
	}

	public static Fragment handleExhibitorsFragmentAction(Activity activity, HashMap<String, String> params) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		ExhibitorCategoryFragment fragment = new ExhibitorCategoryFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
