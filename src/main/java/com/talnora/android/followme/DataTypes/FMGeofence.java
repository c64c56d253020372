package com.talnora.android.followme.DataTypes;

import org.json.JSONObject;

/**
 * A circular geofence of the show: centre in degrees, radius in metres. Its id is the row's
 * serverId, set by the caller.
 */
public class FMGeofence {
	/**
	 * Not in the JSON: null until setFenceId.
	 */
	private String fenceId;
	private String name;
	private double latitude;
	private double longitude;
	private double radius;

	public FMGeofence(JSONObject json) {
		name = json.optString("name");
		// optDouble gives NaN for a missing key, so a fence without a centre or radius holds NaN.
		latitude = json.optDouble("latitude");
		longitude = json.optDouble("longitude");
		radius = json.optDouble("radius");
	}

	public String getFenceId() {
		return fenceId;
	}

	public String getName() {
		return name;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getRadius() {
		return radius;
	}

	public void setFenceId(String fenceId) {
		this.fenceId = fenceId;
	}
}
