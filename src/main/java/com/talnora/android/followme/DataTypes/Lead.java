/*
 * A collected contact with a sync flag and a capture time; Registrant extends it.
 */
package com.talnora.android.followme.DataTypes;

public class Lead {
	public Lead() {
	}

	public String badgeId;

	public String company;

	public String email;

	public String firstName;

	public String lastName;

	public String phone;

	public String title;

	public int synced;

	public long date;
}
