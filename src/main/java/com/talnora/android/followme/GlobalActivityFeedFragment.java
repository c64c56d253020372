/*
 * A TimedFragment subclass whose only own code sets its tag.
 */
package com.talnora.android.followme;

public class GlobalActivityFeedFragment extends TimedFragment {
	public GlobalActivityFeedFragment() {
		fragmentTag = "GlobalActivityFeedFragment";
	}
}
