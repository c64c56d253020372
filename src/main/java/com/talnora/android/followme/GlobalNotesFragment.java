/*
 * A TimedFragment subclass that does nothing beyond setting its tag.
 */
package com.talnora.android.followme;

public class GlobalNotesFragment extends TimedFragment {
	public GlobalNotesFragment() {
		fragmentTag = "GlobalNotesFragment";
	}
}
