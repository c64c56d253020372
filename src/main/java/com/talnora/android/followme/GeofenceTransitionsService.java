package com.talnora.android.followme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GeofenceTransitionsService extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		throw new UnsupportedOperationException("gap");
	}
}
