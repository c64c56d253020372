package com.talnora.android.followme;

import android.support.v4.app.Fragment;

public class FriendsListFragment extends Fragment {
	public void updateFriends() {
		throw new UnsupportedOperationException("gap");
	}
}
