package com.talnora.android.followme;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import java.util.List;

public class TimedFragment extends Fragment {
	public TimedFragment() {
	}

	public static boolean isTimingEnabled;

	public String fragmentTag;

	public Activity activity;

	public View parentView;

	public boolean leftPaneFragment;

	public HelpManager helpManager;

	public TimedFragment replaced;

	public static void displayToast(Context context, String s) {
		Toast.makeText(context, s, Toast.LENGTH_LONG).show();
	}

	public String getActionBarTitle() {
		throw new UnsupportedOperationException("gap");
	}

	public View findViewById(int i) {
		throw new UnsupportedOperationException("gap");
	}

	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle, int i) {
		throw new UnsupportedOperationException("gap");
	}

	public void addFragment(Fragment fragment) {
		throw new UnsupportedOperationException("gap");
	}

	public void addFragment(Fragment fragment0, Fragment fragment1) {
		throw new UnsupportedOperationException("gap");
	}

	public void disableCustomBackground() {
		throw new UnsupportedOperationException("gap");
	}

	public void onBackPressed(boolean b) {
		throw new UnsupportedOperationException("gap");
	}

	public void popLastFragment() {
		throw new UnsupportedOperationException("gap");
	}

	public void requestPermissions(String s, String[] strings, PermissionHandler.PermissionCallback permissionCallback) {
		throw new UnsupportedOperationException("gap");
	}

	public void setActionBarTitle(String s) {
		throw new UnsupportedOperationException("gap");
	}

	public void setTimedAction(String s) {
		throw new UnsupportedOperationException("gap");
	}

	public void setTimedId(String s) {
		throw new UnsupportedOperationException("gap");
	}

	protected void populateActionBarMenuItems(List<View> list) {
		throw new UnsupportedOperationException("gap");
	}
}
