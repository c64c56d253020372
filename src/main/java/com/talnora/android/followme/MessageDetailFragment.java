/*
 * Looks up the message by its "serverId" argument and fills the menu pane's list through
 * MessageCenterFragment's shared row filler. It then sets the read flag in the user database and
 * calls ScreenRendererActivity.updateNotifications, so the dashboard and a message center showing
 * Messages list the change.
 */
package com.talnora.android.followme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talnora.android.followme.nrashow2016.R;

/**
 * One message (argument "serverId"), shown in the side menu over the message center: subject,
 * then body. Showing it marks it read.
 */
public class MessageDetailFragment extends TimedFragment {
	/**
	 * The two columns become showRows's title and caption; an unknown serverId leaves the list
	 * empty.
	 */
	private static final String MESSAGE = "SELECT subject, body FROM userMessages WHERE serverId = ?";

	public MessageDetailFragment() {
		fragmentTag = "MessageDetailFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateView(inflater, container, savedInstanceState, R.layout.menu_pane);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new MessageCenterNav(this, findViewById(R.id.navbar_header), SyncEngine.localizeString(activity, "Message"), false);
		// The fragment must be created with arguments carrying serverId.
		String serverId = getArguments().getString("serverId");
		MessageCenterFragment.showRows(activity, (ListView) findViewById(R.id.menu_pane_list), MESSAGE, new String[] { serverId });
		// Updated before updateNotifications, so the views it refreshes already read the new flag.
		UserDatabase.getDatabase(activity).execSQL("UPDATE userMessages SET read = 1 WHERE serverId = ?", new String[] { serverId });
		ScreenRendererActivity.updateNotifications(activity);
	}
}
