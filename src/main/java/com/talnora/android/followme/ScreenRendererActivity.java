package com.talnora.android.followme;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mivarix.paneslayout.PanesActivity;

import org.json.JSONObject;

/**
 * The show's main activity: the dashboard screen is the root of the primary nav stack, the quick bar
 * holds the show's quickBar items, and an intent's URI is opened through PanesURILauncher.
 */
public class ScreenRendererActivity extends PanesActivity implements GcmJob.Delegate {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start, because after recreation the fragment manager restores the
		// dashboard. Adding it again would duplicate it.
		if (savedInstanceState == null) {
			ScreenRendererFragment dashboard = new ScreenRendererFragment();
			Bundle args = new Bundle();
			args.putString("name", "dashboard");
			dashboard.setArguments(args);
			// reloadDashboard finds the dashboard by this tag.
			dashboard.fragmentTag = "ScreenRendererFragment_dashboard";
			addFirstPanesFragment(dashboard);
			addPrimaryNavRoot(dashboard);
		}
		// Runs on every create, so the quick bar is loaded again after recreation as well.
		loadQuickBar();
		if (getIntent().getData() != null) {
			PanesURILauncher.launchUri(this, getIntent().getData(), null);
		}
	}

	// the show's quickBar items, in place of those the bar holds
	public void loadQuickBar() {
		JSONObject show = SyncEngine.getShowRecord(this);
		if (quickAccessBarEnabled && show != null && show.optJSONArray("quickBar") != null) {
			// the shared quick bar may still hold an earlier activity's items
			quickAccessBar.clearMenu();
			quickAccessBar.loadMenuItems(show.optJSONArray("quickBar"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This activity is the push delegate only between onResume and onPause.
		GcmJob.setDelegate(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GcmJob.removeDelegate();
	}

	// fetches the new messages, then shows them
	@Override
	public void pushMsgReceived() {
		// The sync and the view refresh are started on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SyncEngine.backgroundUpdateUserInformation(ScreenRendererActivity.this, new SyncEngine.Delegate() {
					@Override
					public void syncDone() {
						updateNotifications(ScreenRendererActivity.this);
					}
				});
			}
		});
	}

	// renders the dashboard again, e.g. after the show data changed
	public static void reloadDashboard(Context context) {
		if (context instanceof ScreenRendererActivity) {
			Fragment dashboard = ((ScreenRendererActivity) context).getFragmentByTag("ScreenRendererFragment_dashboard");
			// A dashboard without a view is skipped. It renders when its activity is created.
			if (dashboard instanceof ScreenRendererFragment && dashboard.getView() != null) {
				((ScreenRendererFragment) dashboard).render();
			}
		}
	}

	// the dashboard and the message center's Messages section are where new messages and alerts show
	public static void updateNotifications(Activity activity) {
		reloadDashboard(activity);
		MessageCenterFragment.refresh(activity, MessageCenterFragment.MESSAGES);
	}
}
