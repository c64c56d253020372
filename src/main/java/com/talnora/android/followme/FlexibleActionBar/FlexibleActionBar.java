package com.talnora.android.followme.FlexibleActionBar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The bar at the top of the screen and the control bar at the bottom. Each module inflates its view
 * into one of them when added.
 */
public class FlexibleActionBar {
	protected Activity activity;
	protected ViewGroup barView;
	protected ViewGroup controlBar;
	/**
	 * Package-private for FlexibleActionBarActivity.onDestroy; modules are never removed from it.
	 */
	List<ActionBarModule> modules = new ArrayList<>();

	public FlexibleActionBar(Activity activity, ViewGroup barView, ViewGroup controlBar) {
		this.activity = activity;
		this.barView = barView;
		this.controlBar = controlBar;
	}

	public int getModuleCount() {
		return modules.size();
	}

	public void addModule(ActionBarModule actionBarModule) {
		modules.add(actionBarModule);
		// inControlBar is read here, once; changing it later does not move the view.
		actionBarModule.onAttach(activity, actionBarModule.inControlBar ? controlBar : barView);
	}

	public void setBackgroundColor(int color) {
		barView.setBackgroundColor(color);
	}

	public void setControlBarEnabled(boolean enabled) {
		controlBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void show() {
		barView.setVisibility(View.VISIBLE);
	}
}
