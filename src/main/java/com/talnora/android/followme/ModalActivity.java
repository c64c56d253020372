package com.talnora.android.followme;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import java.util.List;

public abstract class ModalActivity extends Activity {
	public ModalActivity() {
	}

	public ViewGroup activityContentView;

	public void setActionBarTitle(String s) {
		throw new UnsupportedOperationException("gap");
	}

	protected View createDoneButton() {
		throw new UnsupportedOperationException("gap");
	}

	public void init() {
		throw new UnsupportedOperationException("gap");
	}

	protected void populateActionBarMenuItems(List<View> list) {
		throw new UnsupportedOperationException("gap");
	}
}
