/*
 * A video action logs "Video Viewed" with the video and exhibitor ids, then hands the url to an
 * app that takes ACTION_VIEW.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class VideoPlaylistFragment extends TimedFragment {
	public VideoPlaylistFragment() {
		fragmentTag = "VideoPlaylistFragment";
	}

	public static void handleVideoFragmentAction(Activity activity, String url, String name, String exhibitorName, String videoId, String exhibitorId) {
		// Logging comes first, so the view is logged even if no app can open the url.
		UserDatabase.logAction(activity, "Video Viewed", videoId, exhibitorId);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
