package com.talnora.android.followme.FlexibleActionBar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.talnora.android.followme.LaunchScreen;
import com.talnora.android.followme.SyncEngine;
import com.talnora.android.followme.nrashow2016.R;

/**
 * An activity with a bar at the top and a control bar at the bottom, around the content and menu frames.
 */
public class FlexibleActionBarActivity extends FragmentActivity {
	public FlexibleActionBarActivity() {
	}

	public FlexibleActionBar actionBar;

	public FlexibleActionBar secondaryActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panes_activity);
		// After setContentView, so that findViewById finds both bars.
		actionBar = new FlexibleActionBar(this, (ViewGroup) findViewById(R.id.action_bar), (ViewGroup) findViewById(R.id.control_bar));
	}

	// a module that a newer activity has attached since (the shared quick bar) is left to that one
	@Override
	protected void onDestroy() {
		for (ActionBarModule module : actionBar.modules) {
			if (module.activity == this) {
				module.destroy();
			}
		}
		super.onDestroy();
	}

	/**
	 * The app is locked to its one show: with no show installed, LaunchScreen installs it.
	 */
	public void checkForcedShow() {
		// A null abbreviation means no show is installed.
		if (SyncEngine.abbreviation(this) == null) {
			startActivity(new Intent(this, LaunchScreen.class));
			// Finished so that back does not return to this activity without a show.
			finish();
		}
	}
}
