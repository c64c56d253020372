package com.talnora.android.followme;

import android.app.Activity;
import android.view.View;

public class KeyboardHelper {
	public KeyboardHelper(Activity activity, View view) {
	}
}
