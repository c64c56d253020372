package com.talnora.android.followme.DataTypes;

import org.json.JSONObject;

public class FMGeofence {
	public FMGeofence(JSONObject jSONObject) {
	}

	public String getFenceId() {
		throw new UnsupportedOperationException("gap");
	}

	public String getName() {
		throw new UnsupportedOperationException("gap");
	}

	public double getLatitude() {
		throw new UnsupportedOperationException("gap");
	}

	public double getLongitude() {
		throw new UnsupportedOperationException("gap");
	}

	public double getRadius() {
		throw new UnsupportedOperationException("gap");
	}

	public void setFenceId(String s) {
		throw new UnsupportedOperationException("gap");
	}
}
