/*
 * A timed fragment whose only own code sets its fragmentTag.
 */
package com.talnora.android.followme;

public class PremiumDocumentsListFragment extends TimedFragment {
	public PremiumDocumentsListFragment() {
		fragmentTag = "PremiumDocumentsListFragment";
	}
}
