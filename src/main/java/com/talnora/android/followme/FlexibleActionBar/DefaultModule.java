package com.talnora.android.followme.FlexibleActionBar;

import android.content.Context;
import com.talnora.android.followme.DataTypes.ThemeVariable;
import java.util.Map;

public class DefaultModule extends ActionBarModule {
	public DefaultModule(Context context) {
		super(context, "default", 0);
	}

	public void setAnchorId(int i) {
		throw new UnsupportedOperationException("gap");
	}

	public void setIconEnabled(boolean b) {
		throw new UnsupportedOperationException("gap");
	}

	public void styleDefaultBar(Map<String, ThemeVariable> map) {
		throw new UnsupportedOperationException("gap");
	}
}
