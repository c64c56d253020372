package com.talnora.android.followme;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.location.Location;

public class GeofenceService extends Service {
	public static boolean serviceRunning;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static float getFloatValue(Context context, String s, float f) {
		throw new UnsupportedOperationException("gap");
	}

	public static long getIntervalValue(Context context, String s, int i) {
		throw new UnsupportedOperationException("gap");
	}

	public static void removeGeofences(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static void setGeofences(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static void updateSettings(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static class Geofence {
		public Geofence() {
		}

		public String id;

		public Location location;

		public double radius;
	}
}
