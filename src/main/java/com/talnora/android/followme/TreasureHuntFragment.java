/*
 * Opens the treasure hunt pane only for a user whose profile is filled out, and otherwise shows a
 * dialog that leads to the profile pane. A typed code goes from handleHuntCodeEntry to
 * handleHuntCode, which logs it, and then to handleHuntAction, which checks the profile and
 * launches the pane with the parameters as its arguments.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import java.util.HashMap;

/**
 * The treasure hunt needs a filled-out profile. A found code ("code") opens the hunt with it.
 */
public class TreasureHuntFragment extends TimedFragment {
	public TreasureHuntFragment() {
		fragmentTag = "TreasureHuntFragment";
	}

	public static void handleHuntAction(Activity activity, Fragment fromFragment, HashMap<String, String> params) {
		// Without a filled-out profile no hunt pane opens; the user gets the profile dialog
		// instead.
		if (!MyProfileFragment.profileFilledOut(activity)) {
			handleNoProfile(activity, fromFragment);
			return;
		}
		// The parameters become the new pane's String arguments, so code=ABC can be read back
		// through getArguments().
		PanesURILauncher.launchFragment(activity, withParameters(new TreasureHuntFragment(), params), fromFragment);
	}

	public static void handleHuntCode(Activity activity, Fragment fromFragment, HashMap<String, String> params) {
		// The code is logged before the profile check, so it is logged even when the hunt does not
		// open; a missing code logs null as value1.
		UserDatabase.logAction(activity, "Hunt Code", params.get("code"));
		handleHuntAction(activity, fromFragment, params);
	}

	public static void handleHuntCodeEntry(final Activity activity, final Fragment fromFragment, String deepLinkTargetId) {
		final EditText codeField = new EditText(activity);
		codeField.setSingleLine(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(SyncEngine.localizeString(activity, "Enter Code", "Enter Code", "Hunt"));
		builder.setView(codeField);
		builder.setPositiveButton(SyncEngine.localizeString(activity, "OK", "OK", "Hunt"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HashMap<String, String> params = new HashMap<String, String>();
				// Surrounding spaces are trimmed away; an empty field gives an empty code, which
				// still goes through handleHuntCode.
				params.put("code", codeField.getText().toString().trim());
				handleHuntCode(activity, fromFragment, params);
			}
		});
		// Cancel has no listener: the dialog closes and nothing is logged.
		builder.setNegativeButton(SyncEngine.localizeString(activity, "Cancel", "Cancel", "Hunt"), null);
		builder.create().show();
	}

	public static void handleNoProfile(final Activity activity, final Fragment fromFragment) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(SyncEngine.localizeString(activity, "%%Follow Me%% Profile"));
		builder.setMessage(SyncEngine.localizeString(activity, "needsProfileMessage", "This feature requires a completed profile."));
		builder.setNeutralButton(SyncEngine.localizeString(activity, "My Profile"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The profile pane is launched from the fragment that asked for the hunt.
				PanesURILauncher.launchFragment(activity, new MyProfileFragment(), fromFragment);
			}
		});
		builder.setNegativeButton(SyncEngine.localizeString(activity, "OK"), null);
		builder.create().show();
	}
}
