/*
 * Keeps the server's answer in fields that doInBackground writes and onPostExecute reads;
 * AsyncTask runs onPostExecute after doInBackground.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.os.AsyncTask;
import org.json.JSONObject;

/**
 * Posts a friend code, {"fmid", "code"}, to the server's friendCode call, which answers
 * {"success", "message"}; the callback hears the outcome on the main thread.
 */
public class FriendCodeEntryTask extends AsyncTask<Void,Void,Void> {
	private Activity activity;

	private String code;

	private FriendCodeEntryCallback callback;

	private String localizationContext;

	private boolean success;

	/**
	 * Empty by default, so a failed request hands an empty string, not null, to localizeString.
	 */
	private String message = "";

	private boolean connectionError;

	public FriendCodeEntryTask(Activity activity, String code, FriendCodeEntryTask.FriendCodeEntryCallback callback, String localizationContext) {
		this.activity = activity;
		this.code = code;
		this.callback = callback;
		this.localizationContext = localizationContext;
	}

	@Override
	protected Void doInBackground(Void... voids) {
		try {
			JSONObject answer = new JSONObject(SyncEngine.request(SyncEngine.getServerUrl(activity) + "/" + SyncEngine.abbreviation(activity) + "/friendCode",
					new JSONObject().put("fmid", SyncEngine.getFmid(activity)).put("code", code)));
			// optBoolean gives false when the key is missing, so an answer without "success"
			// counts as a failure, not a connection error.
			success = answer.optBoolean("success");
			message = answer.optString("message");
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, whether from the network or from JSON parsing, lands here, and
			// success stays false.
			connectionError = true;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// The message serves as both the localization key and its fallback.
		callback.onCodeSubmitComplete(success, SyncEngine.localizeString(activity, message, message, localizationContext), connectionError);
	}

	public interface FriendCodeEntryCallback {
		void onCodeSubmitComplete(boolean success, String message, boolean connectionError);
	}
}
