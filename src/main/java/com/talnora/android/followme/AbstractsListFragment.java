package com.talnora.android.followme;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import java.util.HashMap;

/**
 * The abstracts open once the show's lock "abstractsEnabled" is unlocked on this device (a show
 * that does not lock it leaves them open).
 */
public class AbstractsListFragment extends TimedFragment {
	public AbstractsListFragment() {
		fragmentTag = "AbstractsListFragment";
	}

	public static Fragment handleAbstractsAction(Activity activity, HashMap<String, String> params) {
		return withParameters(new AbstractsListFragment(), params);
	}

	public static boolean areAbstractsUnlocked(Activity activity) {
		return !SyncEngine.isFeatureLocked(activity, "abstractsEnabled", false);
	}

	public static void showUnlockDialog(final Activity activity) {
		// The result comes later in unlockFinished; when the unlock does not succeed, nothing
		// opens.
		SyncEngine.handleUnlock(activity, "abstractsEnabled", new SyncEngine.UnlockDelegate() {
			@Override
			public void unlockFinished(Context context, Boolean optionUnlocked, String[] lockMessages) {
				if (optionUnlocked) {
					// Once unlocked, the abstracts open through the app's own URI scheme, as a
					// link to them would.
					PanesURILauncher.launchUri(activity, Uri.parse(SyncEngine.urlscheme(activity) + "://abstracts"), null);
				}
			}
		});
	}
}
