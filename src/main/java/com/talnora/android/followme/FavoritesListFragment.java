/*
 * A TimedFragment whose only own code sets its fragment tag.
 */
package com.talnora.android.followme;

public class FavoritesListFragment extends TimedFragment {
	public FavoritesListFragment() {
		fragmentTag = "FavoritesListFragment";
	}
}
