package com.talnora.android.followme;

import android.app.Activity;
import android.content.Context;
import com.mivarix.paneslayout.PanesActivity;

public class ScreenRendererActivity extends PanesActivity {
	public static void reloadDashboard(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public static void updateNotifications(Activity activity) {
		throw new UnsupportedOperationException("gap");
	}
}
