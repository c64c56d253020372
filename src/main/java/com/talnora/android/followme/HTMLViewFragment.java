/*
 * A TimedFragment whose constructor only assigns its fragment tag.
 */
package com.talnora.android.followme;

public class HTMLViewFragment extends TimedFragment {
	public HTMLViewFragment() {
		fragmentTag = "HTMLViewFragment";
	}
}
