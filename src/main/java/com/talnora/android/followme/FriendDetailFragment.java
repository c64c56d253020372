package com.talnora.android.followme;

import android.support.v4.app.Fragment;
import android.view.MenuItem;

public class FriendDetailFragment extends Fragment {
	public FriendDetailFragment() {
	}

	public interface FriendsListListener {
		boolean onFriendsListActionBarItemPressed(MenuItem menuItem);

		void onUpdateFriendsListRequested();
	}
}
