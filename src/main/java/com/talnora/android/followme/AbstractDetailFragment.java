package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class AbstractDetailFragment extends TimedFragment {
	public AbstractDetailFragment() {
	}

	public static void handleAbstractDownload(Activity activity, Fragment fragment, String s) {
		throw new UnsupportedOperationException("gap");
	}
}
