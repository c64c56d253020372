package com.mivarix.paneslayout;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.talnora.android.followme.MessageCenterFragment;
import com.talnora.android.followme.TimedFragment;
import com.talnora.android.followme.nrashow2016.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * One pane: fragments are stacked in the content frame, the root without a back stack entry and every
 * later one with an entry named by its tag, and a small stack of menu fragments sits in the menu frame.
 */
public class PhoneDelegate extends ActivityDelegate {
	protected PanesActivity activity;
	protected Stack<Fragment> menuStack = new Stack<>();
	protected boolean menuOpen;

	public PhoneDelegate(PanesActivity panesActivity) {
		activity = panesActivity;
	}

	// the tag a fragment is added under, and the name of its back stack entry
	protected static String tagFor(Fragment f) {
		// A TimedFragment without a fragmentTag falls back to its class name, as every other
		// fragment does.
		if (f instanceof TimedFragment && ((TimedFragment) f).fragmentTag != null) {
			return ((TimedFragment) f).fragmentTag;
		}
		return f.getClass().getSimpleName();
	}

	@Override
	public String getActiveFragmentTag() {
		Fragment f = getActiveFragment();
		return f == null ? null : f.getTag();
	}

	@Override
	public Fragment getActiveFragment() {
		// Hidden fragments stay added to the content frame; the fragment manager gives the last
		// one added, which is the top.
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Override
	public Fragment getMenuFragment() {
		return menuStack.isEmpty() ? null : menuStack.peek();
	}

	@Override
	public Fragment getMenuFragmentByTag(String tag) {
		for (Fragment f : menuStack) {
			// tag must not be null; menu fragments are matched by the tag tagFor gave them.
			if (tag.equals(f.getTag())) {
				return f;
			}
		}
		return null;
	}

	@Override
	public Fragment getTopFragment() {
		return getActiveFragment();
	}

	@Override
	public boolean isAtRootMenu() {
		// An empty menu stack also counts as the root, so menuBack closes the menu instead of
		// popping.
		return menuStack.size() <= 1;
	}

	@Override
	public boolean isMenuOpen() {
		return menuOpen;
	}

	@Override
	public boolean onBackPressed() {
		// An open menu takes the back press before the content does.
		if (isMenuOpen()) {
			menuBack();
			return true;
		}
		// The root fragment has no back stack entry, so back from it returns false.
		if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
			activity.popLastFragment();
			return true;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up in the action bar acts as back.
		if (item.getItemId() == android.R.id.home) {
			return onBackPressed();
		}
		Fragment f = getActiveFragment();
		return f != null && f.onOptionsItemSelected(item);
	}

	// PanesActivity pops by the fragment back stack
	@Override
	public int getCurrentIndex() {
		return -1;
	}

	@Override
	public List<Fragment> getVisibleFragments() {
		List<Fragment> visible = new ArrayList<>();
		if (getActiveFragment() != null) {
			visible.add(getActiveFragment());
		}
		return visible;
	}

	/**
	 * The covered fragment is hidden and paused by hand; popLastFragment starts and resumes it again.
	 * A pop still queued (replaceFragment) runs first, so the new fragment lands above what it reveals.
	 */
	@Override
	public void addFragment(Fragment sender, Fragment f) {
		FragmentManager fm = activity.getSupportFragmentManager();
		fm.executePendingTransactions();
		Fragment current = getActiveFragment();
		String tag = tagFor(f);
		FragmentTransaction ft = fm.beginTransaction();
		// Only a fragment that covers another gets an entry; popping that entry shows the covered
		// one again.
		if (current != null) {
			current.onPause();
			ft.hide(current);
			ft.addToBackStack(tag);
		}
		ft.add(R.id.content_frame, f, tag);
		ft.commit();
		// Run now, so getActiveFragment already returns f when this returns.
		fm.executePendingTransactions();
	}

	@Override
	public void clearFragments() {
		FragmentManager fm = activity.getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			// Popping the first entry inclusively undoes every entry at once and leaves only the
			// root fragment.
			fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	@Override
	public void clearFragments(int numToClear) {
		FragmentManager fm = activity.getSupportFragmentManager();
		// Stops early when only the root is left; a count of zero or less pops nothing.
		for (int i = 0; i < numToClear && fm.getBackStackEntryCount() > 0; i++) {
			fm.popBackStackImmediate();
		}
	}

	@Override
	public void hideMenu() {
		menuOpen = false;
		// The flag and the frame's visibility change together; onPostCreate sets the frame from
		// the flag after a restart.
		activity.findViewById(R.id.menu_frame).setVisibility(View.GONE);
	}

	@Override
	public void showMenu() {
		menuOpen = true;
		activity.findViewById(R.id.menu_frame).setVisibility(View.VISIBLE);
	}

	// back from the root menu closes the menu
	@Override
	public void menuBack() {
		if (isAtRootMenu()) {
			hideMenu();
			return;
		}
		FragmentManager fm = activity.getSupportFragmentManager();
		// Not at the root, so at least two fragments are stacked and peek after the pop finds one.
		Fragment top = menuStack.pop();
		fm.beginTransaction().remove(top).show(menuStack.peek()).commit();
		fm.executePendingTransactions();
	}

	@Override
	public void openInMenu(Fragment f) {
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The first menu fragment has nothing under it to hide.
		if (!menuStack.isEmpty()) {
			ft.hide(menuStack.peek());
		}
		ft.add(R.id.menu_frame, f, tagFor(f));
		ft.commit();
		fm.executePendingTransactions();
		// Pushed once the add has run, so the stack holds only fragments the manager has added.
		menuStack.push(f);
	}

	// back to the message center at the bottom of the menu
	@Override
	public void openRootMenu() {
		// A menu whose bottom is not a MessageCenterFragment is replaced whole by a new one.
		if (menuStack.isEmpty() || !(menuStack.firstElement() instanceof MessageCenterFragment)) {
			setMenuFragment(new MessageCenterFragment());
		} else {
			while (!isAtRootMenu()) {
				menuBack();
			}
		}
		showMenu();
	}

	@Override
	public void setMenuFragment(Fragment f) {
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		while (!menuStack.isEmpty()) {
			ft.remove(menuStack.pop());
		}
		// Committed but not run yet; openInMenu runs it with its own add, removals first.
		ft.commit();
		openInMenu(f);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// one pane in every orientation: nothing to lay out again
	}

	// after a restart the fragment manager has put the menu fragments back; the stack is rebuilt from them
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			menuOpen = savedInstanceState.getBoolean("menuOpen");
			// Fragments of other frames, and null entries, are skipped.
			for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
				if (f != null && f.getId() == R.id.menu_frame) {
					menuStack.push(f);
				}
			}
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		activity.findViewById(R.id.menu_frame).setVisibility(menuOpen ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("menuOpen", menuOpen);
	}
}
