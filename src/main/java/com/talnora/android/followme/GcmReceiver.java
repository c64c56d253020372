package com.talnora.android.followme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The push receiver: hands each com.google.android.c2dm.intent.RECEIVE intent to GcmJob.
 */
public class GcmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		GcmJob.handleGcmMessage(context, intent);
	}
}
