package com.talnora.android.followme;

import android.support.v4.app.Fragment;
import java.util.HashMap;

public class PhotosGridViewFragment {
	public static Fragment handlePhotosAction(HashMap<String, String> hashMap) {
		throw new UnsupportedOperationException("gap");
	}
}
