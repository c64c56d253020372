/*
 * Tests push handling. push() broadcasts a c2dm RECEIVE intent to the app, expects a GcmJob to be
 * scheduled, and runs that job's onStartJob directly with the pending job's id and extras. Without
 * a delegate each push posts a notification; with one set, the delegate is called and nothing more
 * is posted. The delegate is static, so tearDown clears it for the next test.
 */
package com.talnora.android.followme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GcmJobTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final JobScheduler scheduler = app.getSystemService(JobScheduler.class);
	private int delegateCalls;

	@After
	public void tearDown() {
		GcmJob.removeDelegate();
	}

	@Test
	public void pushIsHandledByTheJobAndKeepsTheGeofenceJob() {
		// Scheduled first, so the end of the test can show that handling pushes leaves the
		// geofence job pending.
		GeofenceJobService.scheduleJob(app);
		push("alert", "Doors open", "urgent");
		push("message", "See you at booth 4", null);
		List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(2, posted.size());
		assertEquals("Doors open", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
		// The alert pushed with slug "urgent" is posted at high priority.
		assertEquals(Notification.PRIORITY_HIGH, posted.get(0).priority);
		// A message's text gets a prefix that ends in ": ".
		assertTrue(posted.get(1).extras.getString(Notification.EXTRA_TEXT).endsWith(": See you at booth 4"));

		GcmJob.setDelegate(new GcmJob.Delegate() {
			@Override
			public void pushMsgReceived() {
				delegateCalls++;
			}
		});
		push("message", "Lunch moved", null);
		assertEquals(1, delegateCalls);
		// The count stays at 2, so the delegate's push posted nothing.
		assertEquals(2, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());

		assertTrue(GeofenceJobService.isJobServiceOn(app));
		assertEquals(GeofenceJobService.class.getName(), scheduler.getPendingJob(GeofenceJobService.JOB_ID).getService().getClassName());
	}

	@Test
	public void thePushJobEndsWhenItReturns() {
		// False means onStartJob did all its work before returning.
		assertFalse(push("alert", "Doors open", null));
	}

	// a push as the host delivers it, then its job as the scheduler runs it; true while the job still works
	static boolean push(String type, String msg, String slug) {
		Application app = RuntimeEnvironment.getApplication();
		JobScheduler scheduler = app.getSystemService(JobScheduler.class);
		// setPackage limits the broadcast to this app's receivers.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
		intent.putExtra("type", type).putExtra("msg", msg).putExtra("slug", slug);
		app.sendBroadcast(intent);
		// Delivers the broadcast so its receiver can schedule the job.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		JobInfo job = scheduler.getPendingJob(GcmJob.JOBID);
		assertEquals(GcmJob.class.getName(), job.getService().getClassName());
		GcmJob service = Robolectric.setupService(GcmJob.class);
		// Only the pending job's id and extras are passed; every other argument is null, false or
		// 0.
		return service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
	}
}
