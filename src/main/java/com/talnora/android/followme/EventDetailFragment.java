/*
 * Event detail screen. Its handout action opens the "url" parameter in an app that views it and
 * leaves the panes as they are.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class EventDetailFragment extends TimedFragment {
	public EventDetailFragment() {
		fragmentTag = "EventDetailFragment";
	}

	public static void handleHandoutAction(Activity activity, HashMap<String, String> params, Fragment fromFragment) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(params.get("url"))));
	}
}
