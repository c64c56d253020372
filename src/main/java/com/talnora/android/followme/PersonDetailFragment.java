package com.talnora.android.followme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class PersonDetailFragment extends TimedFragment {
	public PersonDetailFragment() {
		fragmentTag = "PersonDetailFragment";
	}

	public static Fragment handlePersonAction(Activity activity, HashMap<String, String> params) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		PersonDetailFragment fragment = new PersonDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
