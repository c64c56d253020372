/*
 * A TimedFragment that only sets its fragmentTag to its class name.
 */
package com.talnora.android.followme;

public class SettingsListFragment extends TimedFragment {
	public SettingsListFragment() {
		fragmentTag = "SettingsListFragment";
	}
}
