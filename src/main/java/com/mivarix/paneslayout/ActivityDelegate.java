package com.mivarix.paneslayout;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import java.util.List;

public abstract class ActivityDelegate {
	public String getActiveFragmentTag() {
		throw new UnsupportedOperationException("gap");
	}

	public Fragment getActiveFragment() {
		throw new UnsupportedOperationException("gap");
	}

	public Fragment getMenuFragment() {
		throw new UnsupportedOperationException("gap");
	}

	public Fragment getMenuFragmentByTag(String s) {
		throw new UnsupportedOperationException("gap");
	}

	public Fragment getTopFragment() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean isAtRootMenu() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean isMenuOpen() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean onBackPressed() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean onOptionsItemSelected(MenuItem menuItem) {
		throw new UnsupportedOperationException("gap");
	}

	public int getCurrentIndex() {
		throw new UnsupportedOperationException("gap");
	}

	public List<Fragment> getVisibleFragments() {
		throw new UnsupportedOperationException("gap");
	}

	public void addFragment(Fragment fragment0, Fragment fragment1) {
		throw new UnsupportedOperationException("gap");
	}

	public void clearFragments() {
		throw new UnsupportedOperationException("gap");
	}

	public void clearFragments(int i) {
		throw new UnsupportedOperationException("gap");
	}

	public void hideMenu() {
		throw new UnsupportedOperationException("gap");
	}

	public void menuBack() {
		throw new UnsupportedOperationException("gap");
	}

	public void onConfigurationChanged(Configuration configuration) {
		throw new UnsupportedOperationException("gap");
	}

	public void onCreate(Bundle bundle) {
		throw new UnsupportedOperationException("gap");
	}

	public void onPostCreate(Bundle bundle) {
		throw new UnsupportedOperationException("gap");
	}

	public void onSaveInstanceState(Bundle bundle) {
		throw new UnsupportedOperationException("gap");
	}

	public void openInMenu(Fragment fragment) {
		throw new UnsupportedOperationException("gap");
	}

	public void openRootMenu() {
		throw new UnsupportedOperationException("gap");
	}

	public void setMenuFragment(Fragment fragment) {
		throw new UnsupportedOperationException("gap");
	}

	public void showMenu() {
		throw new UnsupportedOperationException("gap");
	}
}
