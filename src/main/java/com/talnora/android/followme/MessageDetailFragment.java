package com.talnora.android.followme;

public class MessageDetailFragment extends TimedFragment {
	public MessageDetailFragment() {
		fragmentTag = "MessageDetailFragment";
	}
}
