/*
 * Chooses at creation between syncing and opening the show directly. Each path ends either in
 * openShow, which forwards the launching intent's data and finishes this activity, or in a
 * connection error after a failed sync.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

/**
 * The launcher: installs the show by a sync when none is installed (or the intent asks with
 * force_sync), then opens ScreenRendererActivity with the intent's URI.
 */
public class LaunchScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing abbreviation means no show is installed, so a sync must finish before the
		// renderer can open.
		if (SyncEngine.abbreviation(this) == null || getIntent().getBooleanExtra("force_sync", false)) {
			new SyncTask().execute();
		} else {
			openShow();
		}
	}

	private void openShow() {
		Intent intent = new Intent(this, ScreenRendererActivity.class);
		// Passing the data on lets a deep link that started the app reach the renderer.
		intent.setData(getIntent().getData());
		startActivity(intent);
		// Finishing keeps the launcher out of the back stack.
		finish();
	}

	private class SyncTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(LaunchScreen.this, null, SyncEngine.localizeString(LaunchScreen.this, "syncProgress", "Loading the show..."), true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return SyncEngine.performSync(LaunchScreen.this);
		}

		@Override
		protected void onPostExecute(Boolean synced) {
			progress.dismiss();
			// On failure openShow is not called, so this activity is not finished here.
			if (synced) {
				openShow();
			} else {
				Utils.showConnectionError(LaunchScreen.this, SyncEngine.localizeString(LaunchScreen.this, "serverConnectionErrorTitle", "Unable to connect to server"), SyncEngine.localizeString(LaunchScreen.this, "serverConnectionErrorBody", "The app is unable to connect to our servers at this time, please try again in a few minutes."), true, false);
			}
		}
	}
}
