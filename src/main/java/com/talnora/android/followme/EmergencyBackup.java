package com.talnora.android.followme;

import android.app.Activity;

public class EmergencyBackup {
	public static void createEmergencyBackup(Activity activity) {
		throw new UnsupportedOperationException("gap");
	}
}
