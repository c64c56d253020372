package com.talnora.android.followme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Shows the show record's help text for a key, once: a shown key is remembered in the preferences.
 */
public class HelpManager {
	protected Context context;

	public HelpManager(Context context) {
		this.context = context;
	}

	public void trigger(String key) {
		JSONObject show = SyncEngine.getShowRecord(context);
		JSONObject help = show == null ? null : show.optJSONObject("help");
		SharedPreferences prefs = ShellUtils.getSharedPreferences(context, "Prefs", Context.MODE_PRIVATE);
		// With no show record or no help for the key, nothing is stored, so the help can still
		// show once it exists.
		if (help == null || !help.has(key) || prefs.getBoolean("helpShown_" + key, false)) {
			return;
		}
		// Marked before showing, so the dialog appears at most once however it is dismissed.
		prefs.edit().putBoolean("helpShown_" + key, true).apply();
		new AlertDialog.Builder(context)
				.setMessage(help.optString(key))
				.setPositiveButton(SyncEngine.localizeString(context, "OK"), null)
				.show();
	}
}
