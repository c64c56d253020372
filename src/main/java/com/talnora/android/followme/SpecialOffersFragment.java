package com.talnora.android.followme;

import android.app.Activity;
import java.util.HashMap;

public class SpecialOffersFragment {
	public static TimedFragment handleSpecialOffersAction(Activity activity, HashMap<String, String> hashMap) {
		throw new UnsupportedOperationException("gap");
	}
}
