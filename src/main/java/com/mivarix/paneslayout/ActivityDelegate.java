/*
 * Declares the navigation a panes activity forwards to a delegate: which fragment is active or on
 * top, a stack of menu fragments and whether the menu shows, adding and clearing content
 * fragments, and the activity's lifecycle, back and options events.
 */
package com.mivarix.paneslayout;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import java.util.List;

/**
 * What PanesActivity forwards its navigation to: PhoneDelegate for one pane, TabletDelegate for two.
 */
public abstract class ActivityDelegate {
	public abstract String getActiveFragmentTag();

	public abstract Fragment getActiveFragment();

	public abstract Fragment getMenuFragment();

	public abstract Fragment getMenuFragmentByTag(String tag);

	public abstract Fragment getTopFragment();

	public abstract boolean isAtRootMenu();

	public abstract boolean isMenuOpen();

	/**
	 * True when the press was consumed; PhoneDelegate steps back in an open menu first, then pops
	 * the fragment back stack, and otherwise returns false.
	 */
	public abstract boolean onBackPressed();

	public abstract boolean onOptionsItemSelected(MenuItem item);

	/**
	 * PhoneDelegate returns -1, since it pops by the fragment back stack.
	 */
	public abstract int getCurrentIndex();

	public abstract List<Fragment> getVisibleFragments();

	public abstract void addFragment(Fragment sender, Fragment f);

	public abstract void clearFragments();

	/**
	 * PhoneDelegate pops at most numToClear entries, stopping early once the back stack is empty.
	 */
	public abstract void clearFragments(int numToClear);

	public abstract void hideMenu();

	public abstract void menuBack();

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onCreate(Bundle savedInstanceState);

	public abstract void onPostCreate(Bundle savedInstanceState);

	public abstract void onSaveInstanceState(Bundle outState);

	public abstract void openInMenu(Fragment f);

	public abstract void openRootMenu();

	public abstract void setMenuFragment(Fragment f);

	public abstract void showMenu();
}
