/*
 * Downloads screen; its tag names its back stack entry.
 */
package com.talnora.android.followme;

public class DownloadsFragment extends TimedFragment {
	public DownloadsFragment() {
		fragmentTag = "DownloadsFragment";
	}
}
