package com.talnora.android.followme;

import android.app.Activity;
import java.util.HashMap;

public class EventRatingFragment {
	public static void handleEventRatingAction(Activity activity, HashMap<String, String> hashMap) {
		throw new UnsupportedOperationException("gap");
	}
}
