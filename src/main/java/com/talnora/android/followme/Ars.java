/*
 * Ars screen, opened for one session string.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class Ars extends TimedFragment {
	public Ars() {
		fragmentTag = "Ars";
	}

	public static void handleArsFragmentAction(Activity activity, Fragment fromFragment, String session) {
		Bundle args = new Bundle();
		// The session travels in the fragment arguments under "session", so it is kept when the
		// fragment is recreated.
		args.putString("session", session);
		Ars fragment = new Ars();
		fragment.setArguments(args);
		// PanesURILauncher places it relative to the sending fragment.
		PanesURILauncher.launchFragment(activity, fragment, fromFragment);
	}
}
