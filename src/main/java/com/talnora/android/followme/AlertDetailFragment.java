package com.talnora.android.followme;

import android.support.v4.app.Fragment;
import java.util.HashMap;

public class AlertDetailFragment extends Fragment {
	public static Fragment handleAlertFragmentAction(HashMap<String, String> hashMap) {
		throw new UnsupportedOperationException("gap");
	}
}
