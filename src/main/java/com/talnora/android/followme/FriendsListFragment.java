package com.talnora.android.followme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talnora.android.followme.nrashow2016.R;

/**
 * The friends of the user database as a list; PanesActivity finds it by its tag to update it.
 */
public class FriendsListFragment extends TimedFragment {
	public FriendsListFragment() {
		fragmentTag = "FriendsListFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateView(inflater, container, savedInstanceState, R.layout.menu_pane);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateFriends();
	}

	/**
	 * Runs the query again, so friends changed since show up; needs the view, since it looks the
	 * list up.
	 */
	public void updateFriends() {
		MessageCenterFragment.showRows(activity, (ListView) findViewById(R.id.menu_pane_list), MessageCenterFragment.FRIENDS, null);
	}
}
