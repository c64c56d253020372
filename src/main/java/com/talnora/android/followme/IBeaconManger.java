package com.talnora.android.followme;

import android.app.Activity;
import com.talnora.android.followme.DataTypes.IBeaconAlert;
import java.util.HashMap;
import org.json.JSONObject;

public class IBeaconManger {
	public static IBeaconAlert getBeaconAlert(String s, JSONObject jSONObject) {
		throw new UnsupportedOperationException("gap");
	}

	public static void markBeaconAlertRead(Activity activity, HashMap<String, String> hashMap) {
		throw new UnsupportedOperationException("gap");
	}
}
