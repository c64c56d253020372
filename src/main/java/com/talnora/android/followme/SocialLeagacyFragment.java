/*
 * A TimedFragment that only sets its fragmentTag to its class name.
 */
package com.talnora.android.followme;

public class SocialLeagacyFragment extends TimedFragment {
	public SocialLeagacyFragment() {
		fragmentTag = "SocialLeagacyFragment";
	}
}
