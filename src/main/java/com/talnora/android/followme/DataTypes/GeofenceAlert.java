package com.talnora.android.followme.DataTypes;

import android.content.Context;
import com.talnora.android.followme.DataClasses.BeaconAlert;

public class GeofenceAlert {
	public GeofenceAlert(IBeaconAlert iBeaconAlert) {
	}

	public boolean deleted;

	public BeaconAlert data;

	public void triggerAlert(Context context, boolean b, String s) {
		throw new UnsupportedOperationException("gap");
	}
}
