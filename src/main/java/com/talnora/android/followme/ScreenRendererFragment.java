package com.talnora.android.followme;

public class ScreenRendererFragment extends TimedFragment {
	public ScreenRendererFragment() {
	}
}
