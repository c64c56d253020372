package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import com.mivarix.paneslayout.PanesActivity;

public class MessageCenterFragment extends Fragment {
	public static MessageCenterFragment getInstance(PanesActivity panesActivity) {
		throw new UnsupportedOperationException("gap");
	}

	public static void refreshFriends(Activity activity) {
		throw new UnsupportedOperationException("gap");
	}

	public void selectActivityFeed() {
		throw new UnsupportedOperationException("gap");
	}

	public void selectAlerts() {
		throw new UnsupportedOperationException("gap");
	}

	public void selectFriends() {
		throw new UnsupportedOperationException("gap");
	}

	public void selectMessages() {
		throw new UnsupportedOperationException("gap");
	}
}
