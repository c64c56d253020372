package com.talnora.android.followme;

public class AcceleratedMapWrapperFragment extends TimedFragment {
	public void setHidden(boolean b) {
		throw new UnsupportedOperationException("gap");
	}
}
