/*
 * A TimedFragment that only sets its fragmentTag to its class name.
 */
package com.talnora.android.followme;

public class ShowDocumentsFragment extends TimedFragment {
	public ShowDocumentsFragment() {
		fragmentTag = "ShowDocumentsFragment";
	}
}
