package com.talnora.android.followme;

import android.app.Activity;
import java.util.HashMap;

public class PresentationViewer {
	public static void handlePresentationAction(Activity activity, HashMap<String, String> hashMap) {
		throw new UnsupportedOperationException("gap");
	}
}
