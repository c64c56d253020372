package com.talnora.android.followme;

import android.content.Context;

public class MapsLocationProvider {
	public static MapsLocationProvider getInstance(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public void stopUpdatingLocation() {
		throw new UnsupportedOperationException("gap");
	}
}
