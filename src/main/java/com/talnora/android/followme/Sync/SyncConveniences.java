package com.talnora.android.followme.Sync;

import android.app.Activity;
import com.talnora.android.followme.SyncEngine;

public class SyncConveniences {
	public static boolean useBackgroundSync(Activity activity) {
		throw new UnsupportedOperationException("gap");
	}

	public static void handleSyncComplete(Activity activity) {
		throw new UnsupportedOperationException("gap");
	}

	public static void performBackgroundSync(Activity activity, SyncEngine.Delegate delegate, boolean b) {
		throw new UnsupportedOperationException("gap");
	}
}
