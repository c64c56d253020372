package com.talnora.android.followme;

import android.app.Activity;

public class VideoPlaylistFragment extends TimedFragment {
	public VideoPlaylistFragment() {
	}

	public static void handleVideoFragmentAction(Activity activity, String s1, String s2, String s3, String s4, String s5) {
		throw new UnsupportedOperationException("gap");
	}
}
