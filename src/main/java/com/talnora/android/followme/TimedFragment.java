package com.talnora.android.followme;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivarix.paneslayout.PanesActivity;
import com.talnora.android.followme.nrashow2016.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A pane of the app. While it is resumed and timing is enabled, its time on screen is measured and
 * logged under its timed action and id when it pauses. When it is the active pane, the action bar shows
 * its title and menu items.
 */
public class TimedFragment extends Fragment {
	public TimedFragment() {
	}

	/**
	 * Static, so this switches timing for every pane at once.
	 */
	public static boolean isTimingEnabled = true;

	protected String actionBarTitle;
	protected String timedAction;
	protected String timedId;
	/**
	 * Zero means not being timed; onPause logs only above zero.
	 */
	protected long resumedAt;

	public String fragmentTag;

	public Activity activity;

	public View parentView;

	public boolean leftPaneFragment;

	public HelpManager helpManager;

	public TimedFragment replaced;

	/**
	 * A route's target: the fragment with the route's parameters as its String arguments.
	 */
	static <T extends Fragment> T withParameters(T fragment, HashMap<String, String> params) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		fragment.setArguments(args);
		return fragment;
	}

	public static void displayToast(Context context, String s) {
		Toast.makeText(context, s, Toast.LENGTH_LONG).show();
	}

	public String getActionBarTitle() {
		return actionBarTitle;
	}

	/**
	 * Valid only after onCreateView has set parentView.
	 */
	public View findViewById(int id) {
		return parentView.findViewById(id);
	}

	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle, int layout) {
		// attachToRoot is false because the pane's container adds the view itself.
		parentView = layoutInflater.inflate(layout, viewGroup, false);
		return parentView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = getActivity();
		helpManager = new HelpManager(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// a pane covered by another stays resumed while hidden, and is not timed then
		if (isTimingEnabled && !isHidden()) {
			resumedAt = SystemClock.elapsedRealtime();
		}
		showInActionBar();
	}

	// seconds on screen, logged once per resume
	@Override
	public void onPause() {
		super.onPause();
		if (resumedAt > 0 && timedAction != null) {
			// Whole seconds, rounded down: 2,900 ms on screen logs "2".
			UserDatabase.logAction(activity, timedAction, timedId, String.valueOf((SystemClock.elapsedRealtime() - resumedAt) / 1000));
		}
		// Reset, so a later pause after an untimed resume (timing off or pane hidden) logs
		// nothing.
		resumedAt = 0;
	}

	public void addFragment(Fragment f) {
		addFragment(this, f);
	}

	/**
	 * The activity must be a PanesActivity; the cast throws otherwise, here and below.
	 */
	public void addFragment(Fragment sender, Fragment f) {
		((PanesActivity) activity).addFragment(sender, f);
	}

	public void disableCustomBackground() {
		parentView.setBackground(null);
	}

	public void onBackPressed(boolean animated) {
		((PanesActivity) activity).popLastFragment(animated);
	}

	public void popLastFragment() {
		((PanesActivity) activity).popLastFragment();
	}

	public void requestPermissions(String rationale, String[] permissions, PermissionHandler.PermissionCallback permissionCallback) {
		((PanesActivity) activity).getPermissionHandler().requestPermission(rationale, permissions, permissionCallback);
	}

	// may be called off the main thread; the bar follows on it
	public void setActionBarTitle(String title) {
		// Stored at once, so even with no activity yet, the next onResume shows it.
		actionBarTitle = title;
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A pane paused before this runs leaves the bar alone.
					if (isResumed()) {
						showInActionBar();
					}
				}
			});
		}
	}

	public void setTimedAction(String action) {
		timedAction = action;
	}

	public void setTimedId(String id) {
		timedId = id;
	}

	// the views a pane shows in the action bar; none by default
	protected void populateActionBarMenuItems(List<View> list) {
	}

	private void showInActionBar() {
		// Only the active pane writes the bar, so a pane behind it cannot overwrite its title or
		// menu.
		if (!(activity instanceof PanesActivity) || ((PanesActivity) activity).getActiveFragment() != this) {
			return;
		}
		View bar = activity.findViewById(R.id.action_bar);
		((TextView) bar.findViewById(R.id.title)).setText(actionBarTitle);
		LinearLayout menu = (LinearLayout) bar.findViewById(R.id.menu);
		// Cleared first so the previous pane's items do not stay beside this one's.
		menu.removeAllViews();
		List<View> items = new ArrayList<>();
		populateActionBarMenuItems(items);
		for (View item : items) {
			Utils.applyNavBarTheme((PanesActivity) activity, item);
			menu.addView(item);
		}
	}
}
