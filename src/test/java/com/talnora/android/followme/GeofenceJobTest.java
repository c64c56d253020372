/*
 * Tests GeofenceJobService against show packages served by TestServer. A sync schedules the job at
 * the show's geofenceSleepInterval. Each run returns true from onStartJob and waits for a
 * location, which moveTo feeds through the shadow LocationManager. Entering and leaving a fence is
 * logged under the tag Geofence, and entering posts the fence's alert. Rows are served encrypted
 * by row(), and AsyncTasks run inline so each run's work ends inside moveTo.
 */
package com.talnora.android.followme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class GeofenceJobTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;

	/**
	 * The server is null when a test failed before serve.
	 */
	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void theSyncSchedulesTheJobWithTheShowsPeriodAndRemoveCancelsIt() throws Exception {
		JobScheduler scheduler = app.getSystemService(JobScheduler.class);
		serve(new JSONObject().put("show", new JSONObject().put("abbreviation", "nrashow2016").put("features", new JSONObject().put("geofenceSleepInterval", 900)))
				.put("tables", new JSONObject()));
		// Cancels any job left over, so the pending job checked below is the one this sync
		// schedules.
		GeofenceManager.removeGeofences(app);
		assertTrue(SyncEngine.performSync(app));
		JobInfo job = scheduler.getPendingJob(GeofenceJobService.JOB_ID);
		assertEquals(GeofenceJobService.class.getName(), job.getService().getClassName());
		// A geofenceSleepInterval of 900 seconds becomes 900 × 1000 = 900000 ms.
		assertEquals(900000, job.getIntervalMillis());
		GeofenceManager.removeGeofences(app);
		assertFalse(GeofenceJobService.isJobServiceOn(app));
	}

	@Test
	public void jobRunsFireEnterWithTheFenceAlertThenExit() throws Exception {
		JSONObject inside = new JSONObject().put("name", "Hall A").put("latitude", 41.85).put("longitude", -87.61).put("radius", 100);
		// One live fence, one marked deleted and one without a key; only fenceA produces a
		// notification and log lines.
		JSONArray fences = new JSONArray()
				.put(row("fenceA", "k1", inside))
				.put(row("fenceGone", "k2", new JSONObject(inside.toString()).put("deleted", true)))
				.put(row("fenceNull", null, inside));
		JSONArray alerts = new JSONArray()
				.put(row("alertA", "k3", new JSONObject().put("message", "Welcome to Hall A")).put("geofenceId", "fenceA"))
				.put(row("alertGone", "k4", new JSONObject().put("message", "Gone")).put("geofenceId", "fenceGone"))
				.put(row("alertNull", "k5", new JSONObject().put("message", "Null")).put("geofenceId", "fenceNull"));
		serve(new JSONObject().put("show", new JSONObject().put("abbreviation", "nrashow2016").put("name", "NRA Show").put("features", new JSONObject()))
				.put("tables", new JSONObject().put("geofences", fences).put("beaconAlerts", alerts)
						.put("screens", new JSONArray().put(new JSONObject().put("name", "dashboard").put("title", "Show")))));
		assertTrue(SyncEngine.performSync(app));
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Runs AsyncTasks on the calling thread, so their results exist as soon as the looper is
		// idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		GeofenceJobService service = Robolectric.setupService(GeofenceJobService.class);
		// True means the job stays running until a location arrives.
		assertTrue(service.onStartJob(null));
		// Moving 0.0001° in latitude is about 11 m, and 0.0001° in longitude is about 8 m at this
		// latitude, so the point lies about 14 m from the centre, inside the radius of 100.
		moveTo(service, 41.8501, -87.6101);
		List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Welcome to Hall A", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
		// Posting the alert leaves it unread.
		assertEquals(0, alertRead("alertA"));
		// The job finishes once the location has been handled.
		assertTrue(shadowOf(service).getIsJobFinished());

		assertTrue(service.onStartJob(null));
		// 0.1° north is about 11 km away, far outside the fence.
		moveTo(service, 41.95, -87.61);
		assertEquals(List.of("Geofence Entered: fenceA", "Geofence Exited: fenceA"), geofenceLogs());

		// the alert's link marks it read
		PanesURILauncher.launchUri(Robolectric.buildActivity(ScreenRendererActivity.class).setup().get(), Uri.parse("nrashow2016://alert?ibeaconalertid=alertA"), null);
		// Opening the alert's link sets read to 1.
		assertEquals(1, alertRead("alertA"));
	}

	@Test
	public void eachRunIsANewServiceYetTheFenceEntersAndExitsOnce() throws Exception {
		JSONObject hall = new JSONObject().put("name", "Hall A").put("latitude", 41.85).put("longitude", -87.61).put("radius", 100);
		serve(new JSONObject().put("show", new JSONObject().put("abbreviation", "nrashow2016").put("features", new JSONObject()))
				.put("tables", new JSONObject().put("geofences", new JSONArray().put(row("fenceA", "k1", hall)))));
		assertTrue(SyncEngine.performSync(app));
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The second point is inside again, and the fence is not entered twice, so the inside
		// state outlives each service instance.
		for (double latitude : new double[]{41.8501, 41.8502, 41.95}) {
			GeofenceJobService service = Robolectric.setupService(GeofenceJobService.class);
			assertTrue(service.onStartJob(null));
			moveTo(service, latitude, -87.6101);
		}
		assertEquals(List.of("Geofence Entered: fenceA", "Geofence Exited: fenceA"), geofenceLogs());
	}

	private void moveTo(GeofenceJobService service, double latitude, double longitude) {
		// The location uses the service's current provider, so it reaches the listener the service
		// registered.
		Location location = new Location(service.currentProvider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> geofenceLogs() {
		List<String> logs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Geofence")) {
			// Keeps only the "Geofence Entered"/"Geofence Exited" lines.
			if (item.msg.startsWith("Geofence E")) {
				logs.add(item.msg);
			}
		}
		return logs;
	}

	private int alertRead(String serverId) {
		Cursor cursor = UserDatabase.getDatabase(app).rawQuery("SELECT read FROM alerts WHERE serverId = ? AND type = ?", new String[]{serverId, "geofencedAlert"});
		assertTrue(cursor.moveToFirst());
		int read = cursor.getInt(0);
		cursor.close();
		return read;
	}

	private static JSONObject row(String serverId, String decryptKey, JSONObject plain) throws Exception {
		// The key is serverId followed by decryptKey: "fenceA" and "k1" give "fenceAk1", and a
		// null key gives "fenceNullnull". The null key itself is sent as JSON null.
		String encrypted = TestServer.encrypt(serverId + decryptKey, plain.toString());
		return new JSONObject().put("serverId", serverId).put("decryptKey", decryptKey == null ? JSONObject.NULL : decryptKey).put("encryptedAsJson", encrypted);
	}

	/**
	 * Every request is answered with the same package.
	 */
	private void serve(JSONObject showPackage) throws Exception {
		server = TestServer.start(app, exchange -> showPackage.toString());
	}
}
