/*
 * Chooses one of three geofencing mechanisms, drives it, and handles what happens when a fence is
 * entered. Below API 23 it uses the legacy GeofenceService. On newer devices it registers fences
 * with the Google Play geofencing client. It falls back to the periodic GeofenceJobService when
 * Play services are unavailable or an add request has failed. Fences are read from the encrypted
 * geofences table and alerts from BeaconAlert rows. An entry logs the action and triggers that
 * fence's alerts on a background task; an exit is only logged.
 */
package com.talnora.android.followme;

import android.Manifest;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.talnora.android.followme.DataClasses.BeaconAlert;
import com.talnora.android.followme.DataClasses.CoreAppsDatabase;
import com.talnora.android.followme.DataClasses.QueryResults;
import com.talnora.android.followme.DataClasses.ShowDatabase;
import com.talnora.android.followme.DataTypes.FMGeofence;
import com.talnora.android.followme.DataTypes.GeofenceAlert;
import com.talnora.android.followme.DataTypes.IBeaconAlert;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GeofenceManager {
	private static PendingIntent geofencePendingIntent;
	/**
	 * Set once an add request fails and never cleared here. For the rest of the process every call
	 * takes the job-service branch, even when Play services report success.
	 */
	private static boolean googleServicesFailed;

	public static void initGeofenceService(Context ctx) {
		// below API 23, use the legacy geofence service
		if (! Utils.apiLevelCheck(Build.VERSION_CODES.M)) {
			if (!GeofenceService.serviceRunning) {
				Intent intent = new Intent(ctx, GeofenceService.class);
				ctx.startService(intent);
			}
		}
		else {
			if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS && !googleServicesFailed) {
				// Google Play Services are available and have not failed
				initGooglePlayGeofenceService(ctx);
			}
			else {
				GeofenceJobService.scheduleJob(ctx);
			}
		}
	}

	public static void updateGeofences(Context ctx) {
		// below API 23, use the legacy geofence service
		if (! Utils.apiLevelCheck(Build.VERSION_CODES.M)) {
			if (!GeofenceService.serviceRunning) {
				Intent intent = new Intent(ctx, GeofenceService.class);
				ctx.startService(intent);
			} else {
				// A running legacy service is refreshed in place: its settings first, then its
				// fence list.
				GeofenceService.updateSettings(ctx);
				GeofenceService.setGeofences(ctx);
			}
		}
		else if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS && !googleServicesFailed) {
			// Google Play Services are available and have not failed
			initGooglePlayGeofenceService(ctx);
		}
		else {
			// A pending job is not rescheduled. Each run reloads the fences from the database, so
			// changes show up on the job's next run.
			GeofenceJobService.scheduleJob(ctx);
		}
	}

	public static void removeGeofences(Context ctx){
		// below API 23, use the legacy geofence service
		if (! Utils.apiLevelCheck(Build.VERSION_CODES.M)) {
			try {
				MapsLocationProvider mapsProvider = MapsLocationProvider.getInstance(ctx);
				if (mapsProvider != null) {
					mapsProvider.stopUpdatingLocation();
				}
				GeofenceService.removeGeofences(ctx);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS && !googleServicesFailed) {
			// Google Play Services are available and have not failed
			GeofencingClient geofencingClient = LocationServices.getGeofencingClient(ctx);
			// Removal uses the cached PendingIntent, which drops every fence registered with that
			// intent.
			geofencingClient.removeGeofences(getGeofenceIntent(ctx));
		}
		else {
			JobScheduler scheduler = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			// Cancelling this id stops all further periodic runs of the job service.
			scheduler.cancel(GeofenceJobService.JOB_ID);
		}
	}

	public static void initGooglePlayGeofenceService(final Context ctx){
		try {
			GeofencingClient geofencingClient = LocationServices.getGeofencingClient(ctx);
			// If we don't have the correct permissions, there's nothing to do
			if (!PermissionHandler.hasAnyPermission(ctx, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
				return;
			}
			// If no show is installed, don't waste any time looking for geofences.
			if (SyncEngine.abbreviation(ctx) == null || SyncEngine.abbreviation(ctx).length() < 1) {
				return;
			}
			// If there is no geofences table, there's nothing to do.
			if (!FMDatabase.hasTable(ctx, "geofences")) {
				return;
			}
			// Always remove the old geofences, if there were any, we're now registering the new ones.
			geofencingClient.removeGeofences(getGeofenceIntent(ctx));

			// The old fences are removed even when the table is now empty, so an empty list leaves
			// nothing registered.
			ArrayList<FMGeofence> clientFences = getAllGeofences(ctx, false);
			if (clientFences.size() > 0) {
				List<Geofence> serviceFences = new ArrayList<Geofence>();
				for (FMGeofence clientFence : clientFences) {
					// Each fence is registered under its server id as the request id. It reports
					// both enter and exit and never expires.
					serviceFences.add(new Geofence.Builder()
							.setRequestId(clientFence.getFenceId())
							.setCircularRegion(
									clientFence.getLatitude(),
									clientFence.getLongitude(),
									(float) clientFence.getRadius()
							).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
							.setExpirationDuration(Geofence.NEVER_EXPIRE).build());
				}
				GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
				// With the enter initial trigger, a device that is already inside a fence when it
				// is registered gets an enter event straight away.
				builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
				builder.addGeofences(serviceFences);
				builder.build();
				 try {
					geofencingClient.addGeofences(builder.build(), getGeofenceIntent(ctx)).addOnSuccessListener(new OnSuccessListener<Void>() {
						@Override
						public void onSuccess(Void aVoid) {
							Log.d("Geofence","Added geofence(s)");
						}
					}).addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(@NonNull Exception e) {
							Log.d("Geofence","unable to add geofence(s)");

							e.printStackTrace();
							// Setting the flag makes the retry take the job-service branch. For
							// example, on API 23+ with Play services present, initGeofenceService
							// then schedules GeofenceJobService instead of calling back into this
							// method.
							googleServicesFailed = true;

							// try it again in the old way of doing geofences
							initGeofenceService(ctx);
						}
					});
				} catch (SecurityException securityException) {
					 // A permission lost between the check and this request surfaces here and is
					 // only printed.
					 securityException.printStackTrace();
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Cached so that removeGeofences matches the same PendingIntent that addGeofences registered.
	 * Request code 0 with FLAG_UPDATE_CURRENT reuses one intent for the whole app. It is mutable,
	 * since Play services adds the geofencing event to it.
	 */
	public static PendingIntent getGeofenceIntent(Context ctx) {
		// lazy init
		if (geofencePendingIntent != null) {
			return geofencePendingIntent;
		}
		Intent intent = new Intent(ctx, GeofenceTransitionsService.class);
		geofencePendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		return geofencePendingIntent;
	}

	public static ArrayList<FMGeofence> getAllGeofences(Context ctx, boolean includeDeletedGeofences){
		ArrayList<FMGeofence> fences = new ArrayList<>();

		// An invalid database yields an empty list; this method never returns null.
		if (!FMDatabase.isValidDatabase(ctx)) {
			return fences;
		}
		try {
			ShowDatabase mDatabase = FMDatabase.getDatabase(ctx);
			if (mDatabase != null) {
				QueryResults res = mDatabase.rawQuery("SELECT serverId, decryptKey, encryptedAsJson FROM geofences", null);
				while (res.moveToNext()) {
					// Rows with any null column are skipped rather than decrypted.
					if(!res.isNull(0) && !res.isNull(1) && !res.isNull(2)) {
						JSONObject fenceJson = Utils.decryptServerJson(ctx, res.getString(0), res.getString(1), res.getString(2));

						// Fences marked deleted are skipped unless the caller asks for them. The
						// job service and the Play registration both pass false.
						if (!includeDeletedGeofences && fenceJson.optBoolean("deleted", false)) {
							continue;
						}

						FMGeofence geofence = new FMGeofence(fenceJson);
						// The id always comes from the serverId column, whatever the decrypted
						// JSON holds.
						geofence.setFenceId(res.getString(0));
						fences.add(geofence);
					}
				}
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			FMApplication.handleSilentException(e);
		}
		return fences;
	}

	public static FMGeofence getGeofenceById(Context ctx, String fenceId){
		FMGeofence geofence = null;
		try {
			ShowDatabase db = FMDatabase.getDatabase(ctx);
			QueryResults res = db.rawQuery(
					"SELECT serverId, decryptKey, encryptedAsJson FROM geofences WHERE serverId = ?",
					new String[]{fenceId}
			);
			// Returns null when no row matches or when anything throws.
			if (res.moveToFirst()) {
				JSONObject fenceJson = Utils.decryptServerJson(ctx, res.getString(0), res.getString(1), res.getString(2));
				geofence = new FMGeofence(fenceJson);
				geofence.setFenceId(res.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
			FMApplication.handleSilentException(e);
		}
		return geofence;
    }


	public static List<GeofenceAlert> getGeofenceAlertsById(Context ctx, String geofenceId) {
		ArrayList<GeofenceAlert> alerts = new ArrayList<>();

		try {
            CoreAppsDatabase db = CoreAppsDatabase.getInstance(ctx);
            List<BeaconAlert> geofenceAlerts = db.query(
					BeaconAlert.class,
					"geofenceId = ?",
                    new String[]{geofenceId},
					null,
					null
			);

			// Each alert row is decrypted and converted. Rows that getBeaconAlert cannot turn into
			// an alert, and alerts marked deleted, are left out.
			for (BeaconAlert geofenceAlertData : geofenceAlerts) {
				final JSONObject decrypted = Utils.decryptServerJson(ctx, geofenceAlertData.serverId, geofenceAlertData.decryptKey, geofenceAlertData.encryptedAsJson);
				IBeaconAlert tmp = IBeaconManger.getBeaconAlert(geofenceAlertData.serverId, decrypted);
                if (tmp == null) {
                    continue;
                }
				GeofenceAlert geofenceAlert = new GeofenceAlert(tmp);
				if (!geofenceAlert.deleted) {
					// The raw row is kept on the alert alongside the decrypted data.
					geofenceAlert.data = geofenceAlertData;
					alerts.add(geofenceAlert);
				}
			}
		} catch (Exception e) {
			// On a failure partway through, the alerts collected so far are still returned.
			e.printStackTrace();
			FMApplication.handleSilentException(e);
		}

		return alerts;
	}

	public static void onEnterGeofence(Context ctx, String fenceId) {
		UserDatabase.logAction(ctx, "Geofence Entered", fenceId);
		Log.d("Geofence", "Geofence Entered: " + fenceId);
		// Alert lookup, decryption and triggering run on the AsyncTask, so this call returns at
		// once.
		new HandleGeofenceEntryTask(ctx, fenceId).execute();
	}

	/**
	 * Exits are only recorded; no alerts are triggered on exit.
	 */
	public static void onExitGeofence(Context ctx, String fenceId) {
		UserDatabase.logAction(ctx, "Geofence Exited", fenceId);
		Log.d("Geofence", "Geofence Exited: " + fenceId);
	}

	/**
	 * Loads and triggers the alerts of one entered fence on a background thread.
	 */
	private static class HandleGeofenceEntryTask extends AsyncTask<Void,Void,Void> {

		private Context ctx;
		private String geofenceId;

		public HandleGeofenceEntryTask(Context ctx, String geofenceId) {
			this.ctx = ctx;
			this.geofenceId = geofenceId;
		}

		@Override
		protected Void doInBackground(Void... voids) {

			// Without an installed show there are no alerts to look up.
			if (SyncEngine.abbreviation(ctx) == null || SyncEngine.abbreviation(ctx).length() < 1) {
				Log.e("Geofence", "No show with geofence alerts installed.");
				return null;
			}

			List<GeofenceAlert> alerts = getGeofenceAlertsById(ctx, geofenceId);
			if(alerts != null && alerts.size() > 0) {
				Log.e("Geofence", "Geofence alerts found, triggering.");
				for (GeofenceAlert alert : alerts) {
					if (alert != null) {
						// Every non-null alert found is triggered, in the order the query returned
						// them.
						alert.triggerAlert(ctx, false, "geofencedAlert");
					}
				}
			} else {
				Log.e("Geofence", "No geofence alerts were found.");
			}
			return null;
		}
	}
}
