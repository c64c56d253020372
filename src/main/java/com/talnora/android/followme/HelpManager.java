package com.talnora.android.followme;

public class HelpManager {
	public void trigger(String s) {
		throw new UnsupportedOperationException("gap");
	}
}
