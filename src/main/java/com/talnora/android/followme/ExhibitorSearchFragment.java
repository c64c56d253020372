/*
 * Exhibitor search screen; its tag names its back stack entry.
 */
package com.talnora.android.followme;

public class ExhibitorSearchFragment extends TimedFragment {
	public ExhibitorSearchFragment() {
		fragmentTag = "ExhibitorSearchFragment";
	}
}
