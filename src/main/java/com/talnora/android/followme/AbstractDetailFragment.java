/*
 * A detail fragment, plus a helper that hands a paper's URL to an installed app able to view
 * application/pdf.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

public class AbstractDetailFragment extends TimedFragment {
	public AbstractDetailFragment() {
		// PhoneDelegate.tagFor uses this as the fragment's tag and back stack entry name.
		fragmentTag = "AbstractDetailFragment";
	}

	/**
	 * A paper in PDF opens in the device's PDF viewer.
	 */
	public static void handleAbstractDownload(Activity activity, Fragment fromFragment, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// With no app for PDF, startActivity throws ActivityNotFoundException.
		intent.setDataAndType(Uri.parse(url), "application/pdf");
		activity.startActivity(intent);
	}
}
