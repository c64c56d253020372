package com.talnora.android.followme;

/**
 * The message-writing pane. While it is the menu fragment, PanesActivity does not open the root
 * menu over it.
 */
public class SendMessageFragment extends TimedFragment {
	public SendMessageFragment() {
		// fragmentTag matches the class name, as in every pane.
		fragmentTag = "SendMessageFragment";
	}
}
