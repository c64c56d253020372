package com.talnora.android.followme;

public class LocateFragment extends TimedFragment {
	public LocateFragment() {
	}
}
