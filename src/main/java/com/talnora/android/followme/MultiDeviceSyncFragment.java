/*
 * A timed fragment whose only own code sets its fragmentTag.
 */
package com.talnora.android.followme;

public class MultiDeviceSyncFragment extends TimedFragment {
	public MultiDeviceSyncFragment() {
		fragmentTag = "MultiDeviceSyncFragment";
	}
}
