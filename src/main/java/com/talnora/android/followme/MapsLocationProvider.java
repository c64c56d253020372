package com.talnora.android.followme;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * The app's one source of location updates; the legacy GeofenceService listens through it.
 */
public class MapsLocationProvider {
	/**
	 * Holds only the application context's LocationManager, so the shared instance keeps no
	 * activity alive.
	 */
	private static MapsLocationProvider instance;
	private LocationManager locationManager;
	private LocationListener listener;

	private MapsLocationProvider(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized MapsLocationProvider getInstance(Context context) {
		if (instance == null) {
			instance = new MapsLocationProvider(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Sends the updates of the best enabled fine-accuracy provider to the listener, which takes
	 * the place of any earlier one. Interval in milliseconds, distance in metres.
	 */
	void startUpdatingLocation(LocationListener listener, long interval, float distance) {
		// The earlier listener is removed first, so it stops getting updates even when no provider
		// is found below.
		stopUpdatingLocation();
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		String provider = locationManager.getBestProvider(criteria, true);
		// No enabled provider meets the criteria, so nothing is requested and no listener is kept.
		if (provider == null) {
			return;
		}
		try {
			locationManager.requestLocationUpdates(provider, interval, distance, listener);
			// Kept only after the request succeeded, so stopUpdatingLocation removes only a
			// registered listener.
			this.listener = listener;
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public void stopUpdatingLocation() {
		if (listener != null) {
			locationManager.removeUpdates(listener);
			listener = null;
		}
	}
}
