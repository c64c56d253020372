/*
 * A row of the beaconAlerts table, each field filled by CoreAppsDatabase from its same-named
 * column.
 */
package com.talnora.android.followme.DataClasses;

public class BeaconAlert {
	public String decryptKey;

	public String encryptedAsJson;

	public String serverId;
}
