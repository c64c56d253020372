/*
 * A timed fragment whose only own code sets its fragmentTag.
 */
package com.talnora.android.followme;

public class MeetingResponseDetailFragment extends TimedFragment {
	public MeetingResponseDetailFragment() {
		fragmentTag = "MeetingResponseDetailFragment";
	}
}
