package com.talnora.android.followme;

import com.mivarix.paneslayout.PanesActivity;

public class SplashScreenFragment {
	public static void handleResume(PanesActivity panesActivity) {
		throw new UnsupportedOperationException("gap");
	}
}
