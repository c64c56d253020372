/*
 * Opens the "url" parameter with an ACTION_VIEW intent, so the system chooses the app that shows
 * it.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import java.util.HashMap;

public class PresentationViewer {
	public static void handlePresentationAction(Activity activity, HashMap<String, String> params) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(params.get("url"))));
	}
}
