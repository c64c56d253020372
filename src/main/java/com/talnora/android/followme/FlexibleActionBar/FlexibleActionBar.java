package com.talnora.android.followme.FlexibleActionBar;

public class FlexibleActionBar {
	public int getModuleCount() {
		throw new UnsupportedOperationException("gap");
	}

	public void addModule(ActionBarModule actionBarModule) {
		throw new UnsupportedOperationException("gap");
	}

	public void setBackgroundColor(int i) {
		throw new UnsupportedOperationException("gap");
	}

	public void setControlBarEnabled(boolean b) {
		throw new UnsupportedOperationException("gap");
	}

	public void show() {
		throw new UnsupportedOperationException("gap");
	}
}
