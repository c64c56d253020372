package com.talnora.android.followme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.mivarix.paneslayout.PanesActivity;
import com.talnora.android.followme.nrashow2016.R;

/**
 * The side menu's root pane: one section at a time (friends, alerts, messages or the activity
 * feed) read from the user database, under a message-center header.
 */
public class MessageCenterFragment extends TimedFragment {
	public static final String TAG = "MessageCenterFragment";

	static final String FRIENDS = "SELECT rowid AS _id, firstName || ' ' || lastName AS title, company AS caption FROM friends ORDER BY lastName, firstName";
	private static final String ALERTS = "SELECT rowid AS _id, message AS title, type AS caption FROM alerts ORDER BY time DESC";
	private static final String MESSAGES = "SELECT rowid AS _id, subject AS title, body AS caption FROM userMessages ORDER BY rowid DESC";
	private static final String ACTIVITY_FEED = "SELECT rowid AS _id, action AS title, value1 AS caption FROM actionLog ORDER BY time DESC";

	private String sectionTitle = "Friends";
	private String sectionQuery = FRIENDS;

	public MessageCenterFragment() {
		fragmentTag = TAG;
	}

	/**
	 * Returns the message center of the side menu, opening it there first when it is not in the
	 * menu.
	 */
	public static MessageCenterFragment getInstance(PanesActivity panesActivity) {
		Fragment fragment = panesActivity.getMenuFragmentByTag(TAG);
		if (fragment instanceof MessageCenterFragment) {
			panesActivity.openRootMenu();
			return (MessageCenterFragment) fragment;
		}
		MessageCenterFragment messageCenter = new MessageCenterFragment();
		panesActivity.openInMenu(messageCenter);
		return messageCenter;
	}

	public static void refreshFriends(Activity activity) {
		if (activity instanceof PanesActivity) {
			Fragment fragment = ((PanesActivity) activity).getMenuFragmentByTag(TAG);
			if (fragment instanceof MessageCenterFragment && FRIENDS.equals(((MessageCenterFragment) fragment).sectionQuery)
					&& fragment.getView() != null) {
				((MessageCenterFragment) fragment).showRows();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateView(inflater, container, savedInstanceState, R.layout.menu_pane);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showSection();
	}

	public void selectActivityFeed() {
		select("Activity Feed", ACTIVITY_FEED);
	}

	public void selectAlerts() {
		select("Alerts", ALERTS);
	}

	public void selectFriends() {
		select("Friends", FRIENDS);
	}

	public void selectMessages() {
		select("Messages", MESSAGES);
	}

	// Before the view exists only the choice is kept; onActivityCreated shows it.
	private void select(String title, String query) {
		sectionTitle = title;
		sectionQuery = query;
		if (getView() != null) {
			showSection();
		}
	}

	/**
	 * The header is bound again with the section's title: a header still loading its theme would
	 * otherwise set its first title over a later setTitle.
	 */
	private void showSection() {
		new MessageCenterNav(this, findViewById(R.id.navbar_header), SyncEngine.localizeString(activity, sectionTitle), true);
		showRows();
	}

	private void showRows() {
		showRows(activity, (ListView) findViewById(R.id.menu_pane_list), sectionQuery, null);
	}

	/**
	 * Fills a list with the rows of a user database query whose columns are _id, title and caption.
	 */
	static void showRows(Activity activity, ListView list, String query, String[] args) {
		SimpleCursorAdapter adapter = (SimpleCursorAdapter) list.getAdapter();
		if (adapter == null) {
			adapter = new SimpleCursorAdapter(activity, android.R.layout.simple_list_item_2, null,
					new String[] { "title", "caption" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
			list.setAdapter(adapter);
		}
		adapter.changeCursor(UserDatabase.getDatabase(activity).rawQuery(query, args));
	}
}
