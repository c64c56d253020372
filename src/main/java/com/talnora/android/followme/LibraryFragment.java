/*
 * A TimedFragment that only sets its own fragment tag.
 */
package com.talnora.android.followme;

public class LibraryFragment extends TimedFragment {
	public LibraryFragment() {
		fragmentTag = "LibraryFragment";
	}
}
