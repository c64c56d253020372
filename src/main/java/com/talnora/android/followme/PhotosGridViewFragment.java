package com.talnora.android.followme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class PhotosGridViewFragment extends TimedFragment {
	public PhotosGridViewFragment() {
		fragmentTag = "PhotosGridViewFragment";
	}

	public static Fragment handlePhotosAction(HashMap<String, String> params) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		PhotosGridViewFragment fragment = new PhotosGridViewFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
