/*
 * Turns an incoming push message into a short delayed job, and then into either a notification or
 * a call to the registered delegate. handleGcmMessage copies the type, slug and msg extras into
 * the job's extras and schedules the job under one fixed id. onStartJob reads those extras back
 * and treats a non-empty slug as urgent. Every run marks an update as available. When no delegate
 * is set, chat messages become notifications; when one is set, they go to the delegate instead.
 */
package com.talnora.android.followme;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class GcmJob extends JobService{
	/**
	 * Scheduling again with this same id replaces a job that is still pending. Two messages
	 * arriving within the one-second delay therefore give a single run that carries only the later
	 * message's extras.
	 */
	public static final int JOBID = 1;
	/**
	 * Static and shared by every job run. It is set and cleared through setDelegate and
	 * removeDelegate, and onStartJob reads it each time the job starts.
	 */
	public static Delegate delegate;
	public static boolean updateAvailable;

	public static void handleGcmMessage(Context ctx, Intent intent){
		ComponentName componentName = new ComponentName(ctx, GcmJob.class);
		JobInfo.Builder builder = new JobInfo.Builder(JOBID, componentName);
		builder.setMinimumLatency(1000);
		PersistableBundle bundle = new PersistableBundle();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String type = extras.getString("type");
            if (type != null) {
                bundle.putString("type", type);
            }
            String slug = extras.getString("slug");
            if (slug != null) {
                bundle.putString("slug", slug);
            }
            String msg = extras.getString("msg");
            if (msg != null) {
                bundle.putString("msg", msg);
            }
        }
		builder.setExtras(bundle);
		JobInfo jobInfo = builder.build();
		JobScheduler scheduler = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(jobInfo);
	}

	public static void setDelegate(Delegate delegate) {
		GcmJob.delegate = delegate;
	}

	public static void removeDelegate() {
		delegate = null;
	}

	@Override
	public boolean onStartJob(JobParameters jobParameters) {
		PersistableBundle bundle = jobParameters.getExtras();
		String type = null;
		String slug = null;
		if(bundle != null){
			type = bundle.getString("type");
		}
		if(bundle != null){
			slug = bundle.getString("slug");
		}
		// Any non-empty slug, e.g. "abc", makes an alert notification urgent. Message
		// notifications ignore it and always pass false.
		boolean isUrgent = false;
		if(slug != null && slug.length()>0){
			isUrgent = true;
		}
		if (delegate == null) {
			if (type != null) {
				if (type.equals("message")) {
					Utils.pushNotification(getApplicationContext(),
							SyncEngine.localizeString(this, "Message received") + ": " + bundle.getString("msg"), true, false);
				}
				else if (type.equals("alert")) {
					Utils.pushNotification(getApplicationContext(), bundle.getString("msg"), true, isUrgent);
				}
			}
			updateAvailable = true;
		}
		else {
			// Both branches mark an update as available. They differ only in how a "message" is
			// delivered: a notification, or the delegate callback.
			updateAvailable = true;
			if (type != null) {
				if (type.equals("message")) {
					delegate.pushMsgReceived();
				}
				else if (type.equals("alert")) {
					Utils.pushNotification(getApplicationContext(), bundle.getString("msg"),true, isUrgent);
				}
			}
		}
		// All work is done above, so returning false ends the job now.
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters jobParameters) {
		return false;
	}

	public interface Delegate {
		void pushMsgReceived();
	}
}
