/*
 * A row of the books table, each field filled by CoreAppsDatabase from its same-named column.
 */
package com.talnora.android.followme.DataClasses;

public class Book {
	public String description;

	public String imageUrl;

	public String name;

	public String serverId;

	public String type;
}
