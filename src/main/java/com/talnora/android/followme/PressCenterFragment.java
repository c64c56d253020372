/*
 * A timed fragment whose only own code sets its fragmentTag.
 */
package com.talnora.android.followme;

public class PressCenterFragment extends TimedFragment {
	public PressCenterFragment() {
		fragmentTag = "PressCenterFragment";
	}
}
