/*
 * Plain holder for the four margins of a menu item.
 */
package com.talnora.android.followme.FlexibleActionBar;

public class MenuItemAttributes {
	public int bottomMargin;

	public int leftMargin;

	public int rightMargin;

	public int topMargin;
}
