package com.talnora.android.followme;

import android.support.v4.app.Fragment;
import java.util.HashMap;

public class LocalPlaceDetailFragment {
	public static Fragment handleLocalPlace(HashMap<String, String> hashMap) {
		throw new UnsupportedOperationException("gap");
	}
}
