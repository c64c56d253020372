package com.talnora.android.followme.Sync;

import android.app.Activity;
import android.os.AsyncTask;
import com.talnora.android.followme.ScreenRendererActivity;
import com.talnora.android.followme.SyncEngine;

/**
 * Syncing while the show stays on screen, instead of through the launch screen.
 */
public class SyncConveniences {
	public static boolean useBackgroundSync(Activity activity) {
		// On unless the show's features turn backgroundSync off. It is also on while no show is
		// installed.
		return SyncEngine.isFeatureEnabled(activity, "backgroundSync", true);
	}

	/**
	 * Reloads the dashboard. The quick bar reloads only when the activity is a
	 * ScreenRendererActivity.
	 */
	public static void handleSyncComplete(Activity activity) {
		ScreenRendererActivity.reloadDashboard(activity);
		if (activity instanceof ScreenRendererActivity) {
			((ScreenRendererActivity) activity).loadQuickBar();
		}
	}

	/**
	 * Syncs off the main thread; the delegate hears syncDone on the main thread. Every sync
	 * downloads the whole show package, so forceFullDownload changes nothing.
	 */
	public static void performBackgroundSync(final Activity activity, final SyncEngine.Delegate delegate, boolean forceFullDownload) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				SyncEngine.performSync(activity);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The delegate is told even when performSync returned false, and it is not told
				// which happened.
				delegate.syncDone();
			}
		}.execute();
	}
}
