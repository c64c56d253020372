/*
 * Each intent carries one transition type shared by all its triggering fences, so a single check
 * picks enter or exit for the whole batch.
 */
package com.talnora.android.followme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

/**
 * Receives the Play Services geofence transitions that GeofenceManager registered with a broadcast
 * PendingIntent, and reports each triggering fence to GeofenceManager.
 */
public class GeofenceTransitionsService extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		GeofencingEvent event = GeofencingEvent.fromIntent(intent);
		// An intent without geofencing data, an error event, or a missing fence list is logged and
		// dropped, and no manager call happens.
		if (event == null || event.hasError() || event.getTriggeringGeofences() == null) {
			Log.e("Geofence", "No geofence transition in the intent.");
			return;
		}
		int transition = event.getGeofenceTransition();
		for (Geofence fence : event.getTriggeringGeofences()) {
			// Other transition types, such as dwell, match neither branch and are ignored.
			if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
				GeofenceManager.onEnterGeofence(context, fence.getRequestId());
			}
			else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
				GeofenceManager.onExitGeofence(context, fence.getRequestId());
			}
		}
	}
}
