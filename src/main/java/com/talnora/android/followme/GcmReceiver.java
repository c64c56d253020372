package com.talnora.android.followme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives com.google.android.c2dm.intent.RECEIVE pushes and hands them to GcmJob, which handles
 * them in a job.
 */
public class GcmReceiver extends BroadcastReceiver {
	/**
	 * All work is in GcmJob; this receiver only hands the intent on.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		GcmJob.handleGcmMessage(context, intent);
	}
}
