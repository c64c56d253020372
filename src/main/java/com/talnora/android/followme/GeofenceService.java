package com.talnora.android.followme;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.IBinder;

import com.talnora.android.followme.DataTypes.FMGeofence;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Geofencing below API 23: while the service runs, each location update from MapsLocationProvider
 * is compared with the show's fences, and enter and exit events go to GeofenceManager. Its
 * settings live in the "geofence_prefs" preferences, which GeofenceJobService reads as well.
 */
public class GeofenceService extends Service {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is true only while this service exists.
	 */
	public static boolean serviceRunning;
	/**
	 * The show's fences and the ones the device is inside, guarded by the class lock: setGeofences
	 * runs on its caller's thread.
	 */
	private static List<Geofence> geofenceList = new ArrayList<Geofence>();
	private static List<Geofence> currentFences = new ArrayList<Geofence>();
	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Goes through handleLocationUpdate, which holds the class lock.
			handleLocationUpdate(getApplicationContext(), location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		serviceRunning = true;
		// Settings are copied first, so the interval and distance read below are the show's
		// values, not the defaults.
		updateSettings(this);
		setGeofences(this);
		// Interval in milliseconds (default 10 s = 10000 ms), distance in metres (default 5).
		MapsLocationProvider.getInstance(this).startUpdatingLocation(locationListener,
				getIntervalValue(this, "geofenceUpdateInterval", 10), getFloatValue(this, "geofenceUpdateDistance", 5));
	}

	@Override
	public void onDestroy() {
		MapsLocationProvider.getInstance(this).stopUpdatingLocation();
		serviceRunning = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	static float getFloatValue(Context context, String name, float defaultValue) {
		return context.getSharedPreferences("geofence_prefs", Context.MODE_PRIVATE).getFloat(name, defaultValue);
	}

	/**
	 * The preference is in seconds; the result is in milliseconds.
	 */
	static long getIntervalValue(Context context, String name, int defaultSeconds) {
		// E.g. 10 seconds gives 10.0f * 1000 = 10000 ms; a fraction such as 2.5 s gives 2500 ms.
		return (long) (getFloatValue(context, name, defaultSeconds) * 1000);
	}

	/**
	 * Forgets the fences and stops the service.
	 */
	static void removeGeofences(Context context) {
		synchronized (GeofenceService.class) {
			geofenceList = new ArrayList<Geofence>();
			// No exit events fire for fences the device was inside.
			currentFences.clear();
		}
		// Stopped after the fences are cleared; onDestroy then stops the location updates.
		context.stopService(new Intent(context, GeofenceService.class));
	}

	/**
	 * Loads the show's fences. Active fences that no longer exist are dropped without an exit
	 * event.
	 */
	static void setGeofences(Context context) {
		// Built outside the lock, so the database read does not hold up location updates.
		List<Geofence> list = new ArrayList<Geofence>();
		for (FMGeofence geofence : GeofenceManager.getAllGeofences(context, false)) {
			Geofence fence = new Geofence();
			fence.id = geofence.getFenceId();
			fence.location = new Location(geofence.getName());
			fence.location.setLatitude(geofence.getLatitude());
			fence.location.setLongitude(geofence.getLongitude());
			fence.radius = geofence.getRadius();
			list.add(fence);
		}
		synchronized (GeofenceService.class) {
			geofenceList = list;
			// retainAll compares by id (see Geofence.equals), so an active fence still in the show
			// stays active and fires no new enter.
			currentFences.retainAll(list);
		}
	}

	/**
	 * Copies the show's geofence features (seconds and metres) into geofence_prefs.
	 */
	static void updateSettings(Context context) {
		// Defaults: sleep interval 1800 s, update interval 10 s, update distance 5 m.
		context.getSharedPreferences("geofence_prefs", Context.MODE_PRIVATE).edit()
				.putFloat("geofenceSleepInterval", SyncEngine.positiveFloatNamed(context, "geofenceSleepInterval", 1800))
				.putFloat("geofenceUpdateInterval", SyncEngine.positiveFloatNamed(context, "geofenceUpdateInterval", 10))
				.putFloat("geofenceUpdateDistance", SyncEngine.positiveFloatNamed(context, "geofenceUpdateDistance", 5))
				.apply();
	}

	/**
	 * Entering fires only for fences not already active and exiting only for active ones.
	 */
	private static synchronized void handleLocationUpdate(Context context, Location location) {
		for (Geofence geofence : geofenceList) {
			// distanceTo is in metres, so radius is too; a point exactly on the edge counts as
			// inside.
			boolean inside = location.distanceTo(geofence.location) <= geofence.radius;
			if (inside && !currentFences.contains(geofence)) {
				currentFences.add(geofence);
				// GeofenceManager is called while the class lock is held, so setGeofences and
				// removeGeofences wait until it returns.
				GeofenceManager.onEnterGeofence(context, geofence.id);
			}
			else if (!inside && currentFences.contains(geofence)) {
				currentFences.remove(geofence);
				GeofenceManager.onExitGeofence(context, geofence.id);
			}
		}
	}

	/**
	 * A fence is identified by its id alone, so a fence reloaded from the database equals the
	 * active one it replaces.
	 */
	public static class Geofence {
		public Geofence() {
		}

		public String id;

		public Location location;

		public double radius;

		@Override
		public boolean equals(Object other) {
			return other instanceof Geofence && Objects.equals(id, ((Geofence) other).id);
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(id);
		}
	}
}
