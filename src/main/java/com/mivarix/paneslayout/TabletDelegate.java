package com.mivarix.paneslayout;

import android.support.v4.app.Fragment;

public class TabletDelegate extends ActivityDelegate {
	public TabletDelegate(PanesActivity panesActivity) {
	}

	public Fragment left;

	public Fragment right;

	public Fragment getRightFragment() {
		throw new UnsupportedOperationException("gap");
	}

	public int getNumPanes() {
		throw new UnsupportedOperationException("gap");
	}
}
