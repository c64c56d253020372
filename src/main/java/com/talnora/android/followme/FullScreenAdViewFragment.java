package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class FullScreenAdViewFragment {
	public static Fragment handleOfferAction(Activity activity, HashMap<String, String> hashMap) {
		throw new UnsupportedOperationException("gap");
	}
}
