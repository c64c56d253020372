package com.talnora.android.followme.DataTypes;

/**
 * An alert of the show's beaconAlerts table, made by IBeaconManger.getBeaconAlert from its
 * decrypted JSON.
 */
public class IBeaconAlert {
	public String serverId;
	public String message;
	/**
	 * Copied into GeofenceAlert along with serverId and message.
	 */
	public boolean deleted;
}
