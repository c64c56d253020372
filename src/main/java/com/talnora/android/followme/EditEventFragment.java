/*
 * Event edit screen; its tag names its back stack entry.
 */
package com.talnora.android.followme;

public class EditEventFragment extends TimedFragment {
	public EditEventFragment() {
		fragmentTag = "EditEventFragment";
	}
}
