/*
 * A timed fragment whose only own code sets its fragmentTag.
 */
package com.talnora.android.followme;

public class MyScheduleFragment extends TimedFragment {
	public MyScheduleFragment() {
		fragmentTag = "MyScheduleFragment";
	}
}
