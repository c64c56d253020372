/*
 * A TimedFragment that only sets its fragmentTag to its class name.
 */
package com.talnora.android.followme;

public class SocialFragment extends TimedFragment {
	public SocialFragment() {
		fragmentTag = "SocialFragment";
	}
}
