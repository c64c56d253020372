package com.talnora.android.followme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talnora.android.followme.nrashow2016.R;

/**
 * One friend (argument "serverid"), shown in the side menu over the message center: name and
 * company, then job title and email. The header's back icon returns through the menu.
 */
public class FriendDetailFragment extends TimedFragment {
	/**
	 * Two rows: the full name with the company, then the title with the email. In SQLite || yields
	 * NULL when either name is NULL.
	 */
	private static final String FRIEND = "SELECT firstName || ' ' || lastName, company FROM friends WHERE serverId = ?"
			+ " UNION ALL SELECT title, email FROM friends WHERE serverId = ?";

	public FriendDetailFragment() {
		fragmentTag = "FriendDetailFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateView(inflater, container, savedInstanceState, R.layout.menu_pane);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new MessageCenterNav(this, findViewById(R.id.navbar_header), SyncEngine.localizeString(activity, "Friend"), false);
		String serverId = getArguments().getString("serverid");
		// The id is passed twice, once for each ? in FRIEND.
		MessageCenterFragment.showRows(activity, (ListView) findViewById(R.id.menu_pane_list), FRIEND, new String[] { serverId, serverId });
	}

	public interface FriendsListListener {
		boolean onFriendsListActionBarItemPressed(MenuItem menuItem);

		void onUpdateFriendsListRequested();
	}
}
