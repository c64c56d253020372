package com.talnora.android.followme.FlexibleActionBar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A part of the action bar: its layout is inflated into the bar, or into the control bar when
 * inControlBar, by onAttach.
 */
public abstract class ActionBarModule {
	protected int layout;

	public ActionBarModule(Context context, String name, int layout) {
		this.context = context;
		// activity stays null for a context that is not an Activity, until onAttach sets it.
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		this.layout = layout;
	}

	public Activity activity;

	public Context context;

	public View moduleView;

	public boolean clickable = true;

	public boolean inControlBar;

	public View getModuleView() {
		return moduleView;
	}

	/**
	 * Can be called again: the view is removed only while it still has a parent.
	 */
	public void destroy() {
		if (moduleView != null && moduleView.getParent() != null) {
			((ViewGroup) moduleView.getParent()).removeView(moduleView);
		}
		moduleView = null;
	}

	public void onAttach(Activity activity, ViewGroup viewGroup) {
		this.activity = activity;
		context = activity;
		// Inflating against the parent without attaching gives the view the parent's layout
		// params; addView then attaches it once.
		moduleView = activity.getLayoutInflater().inflate(layout, viewGroup, false);
		viewGroup.addView(moduleView);
	}

	/**
	 * Takes effect only if set before FlexibleActionBar.addModule, which reads it to pick the bar.
	 */
	public void setInControlBar(boolean inControlBar) {
		this.inControlBar = inControlBar;
	}

	// height in dp; a module that can be sized overrides this
	public void setHeight(int height) {
	}
}
