package com.talnora.android.followme.DataTypes;

import android.content.Context;
import com.talnora.android.followme.SyncEngine;
import com.talnora.android.followme.Utils;
import org.json.JSONObject;

/**
 * A registrant known to the server: the name in plain text, the rest in data, encrypted with the
 * show's abbreviation and the badge id.
 */
public class Registrant extends Lead {
	public String data;

	/**
	 * Fills title, company, phone and email from data; they stay unset if it cannot be read.
	 */
	public void decryptData(Context context) {
		try {
			// The same AES scheme as the server's encrypted rows, keyed by SHA-256(abbreviation + badgeId).
			JSONObject json = Utils.decryptServerJson(context, SyncEngine.abbreviation(context), badgeId, data);
			// A null default leaves a missing key null rather than empty.
			title = json.optString("title", null);
			company = json.optString("company", null);
			phone = json.optString("phone", null);
			email = json.optString("email", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
