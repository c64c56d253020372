/*
 * A pane that sets its tag and otherwise behaves as TimedFragment.
 */
package com.talnora.android.followme;

public class TwitterListFragment extends TimedFragment {
	public TwitterListFragment() {
		fragmentTag = "TwitterListFragment";
	}
}
