package com.talnora.android.followme.scanner;

import com.talnora.android.followme.TimedFragment;

public class ActivityCaptureFragment extends TimedFragment {
	public ActivityCaptureFragment() {
	}

	public void handleDecode(byte[] data) {
		throw new UnsupportedOperationException("gap");
	}
}
