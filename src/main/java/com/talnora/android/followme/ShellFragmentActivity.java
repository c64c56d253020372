package com.talnora.android.followme;

import android.content.Intent;
import android.os.Bundle;

import com.mivarix.paneslayout.PanesActivity;

/**
 * Reached when no show is installed: this app has one show, so LaunchScreen installs it and opens the
 * URI this was given.
 */
public class ShellFragmentActivity extends PanesActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, LaunchScreen.class);
		// The URI is passed on so LaunchScreen opens it once the show is installed.
		intent.setData(getIntent().getData());
		startActivity(intent);
		// Finishing keeps this shell screen off the back stack.
		finish();
	}
}
