package com.talnora.android.followme.FlexibleActionBar;

import android.support.v4.app.FragmentActivity;

public class FlexibleActionBarActivity extends FragmentActivity {
	public FlexibleActionBarActivity() {
	}

	public FlexibleActionBar actionBar;

	public FlexibleActionBar secondaryActionBar;

	public void checkForcedShow() {
		throw new UnsupportedOperationException("gap");
	}
}
