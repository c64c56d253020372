package com.mivarix.paneslayout;

import android.support.v4.app.Fragment;

/**
 * Two panes: the sender of a fragment stays in the left pane and the new fragment fills the right one.
 */
public class TabletDelegate extends PhoneDelegate {
	public TabletDelegate(PanesActivity panesActivity) {
		super(panesActivity);
	}

	public Fragment left;

	public Fragment right;

	public Fragment getRightFragment() {
		return right;
	}

	/**
	 * 0, 1 or 2: one for each of left and right that is set.
	 */
	public int getNumPanes() {
		return (left == null ? 0 : 1) + (right == null ? 0 : 1);
	}
}
