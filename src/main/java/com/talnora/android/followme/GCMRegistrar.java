package com.talnora.android.followme;

import android.content.Context;

public class GCMRegistrar {
	public static boolean isRegistered(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static void onDestroy(Context context) {
		throw new UnsupportedOperationException("gap");
	}
}
