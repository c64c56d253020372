package com.talnora.android.followme.DataTypes;

import android.content.ContentValues;
import android.content.Context;

import com.talnora.android.followme.DataClasses.BeaconAlert;
import com.talnora.android.followme.UserDatabase;
import com.talnora.android.followme.Utils;

/**
 * An alert shown when the device enters its geofence.
 */
public class GeofenceAlert extends IBeaconAlert {
	public GeofenceAlert(IBeaconAlert alert) {
		serverId = alert.serverId;
		message = alert.message;
		// Copies the given alert's three fields; data stays unset.
		deleted = alert.deleted;
	}

	/**
	 * Not set by the constructor: null until assigned.
	 */
	public BeaconAlert data;

	/**
	 * Keeps the alert, unread and with its type, in the user database's alerts table for the
	 * message center, and posts it as a notification.
	 */
	public void triggerAlert(Context context, boolean isUrgent, String type) {
		ContentValues values = new ContentValues();
		values.put("serverId", serverId);
		values.put("message", message);
		values.put("type", type);
		values.put("read", 0);
		// Seconds since 1970, not milliseconds.
		values.put("time", System.currentTimeMillis() / 1000);
		// Stored first, so the alert is already in the table when the notification appears.
		UserDatabase.getDatabase(context).insert("alerts", null, values);
		Utils.pushNotification(context, message, true, isUrgent);
	}
}
