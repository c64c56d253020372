package com.talnora.android.followme;

import android.app.Activity;
import android.content.ContentValues;

import com.talnora.android.followme.DataTypes.IBeaconAlert;

import java.util.HashMap;

import org.json.JSONObject;

public class IBeaconManger {
	/**
	 * Returns null when the decrypted JSON is missing or holds no message.
	 */
	public static IBeaconAlert getBeaconAlert(String serverId, JSONObject json) {
		// An empty message counts as no message.
		if (json == null || json.optString("message").length() < 1) {
			return null;
		}
		IBeaconAlert alert = new IBeaconAlert();
		alert.serverId = serverId;
		alert.message = json.optString("message");
		// Not deleted unless the JSON says so.
		alert.deleted = json.optBoolean("deleted", false);
		return alert;
	}

	/**
	 * Marks the stored alert named by the link's ibeaconalertid as read.
	 */
	public static void markBeaconAlertRead(Activity activity, HashMap<String, String> params) {
		ContentValues values = new ContentValues();
		values.put("read", 1);
		// Every stored alert with that serverId is marked.
		UserDatabase.getDatabase(activity).update("alerts", values, "serverId = ?", new String[]{params.get("ibeaconalertid")});
	}
}
