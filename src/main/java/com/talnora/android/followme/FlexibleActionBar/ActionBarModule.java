package com.talnora.android.followme.FlexibleActionBar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class ActionBarModule {
	public ActionBarModule(Context context, String s, int i) {
	}

	public Activity activity;

	public Context context;

	public View moduleView;

	public boolean clickable;

	public boolean inControlBar;

	public View getModuleView() {
		throw new UnsupportedOperationException("gap");
	}

	public void destroy() {
		throw new UnsupportedOperationException("gap");
	}

	public void onAttach(Activity activity, ViewGroup viewGroup) {
		throw new UnsupportedOperationException("gap");
	}

	public void setInControlBar(boolean b) {
		throw new UnsupportedOperationException("gap");
	}

	public void setHeight(int i) {
		throw new UnsupportedOperationException("gap");
	}
}
