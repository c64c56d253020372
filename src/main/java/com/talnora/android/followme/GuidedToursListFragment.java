/*
 * Only sets the fragment tag; everything else comes from TimedFragment.
 */
package com.talnora.android.followme;

public class GuidedToursListFragment extends TimedFragment {
	public GuidedToursListFragment() {
		fragmentTag = "GuidedToursListFragment";
	}
}
