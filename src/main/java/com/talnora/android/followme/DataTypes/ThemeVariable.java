/*
 * Holds one theme value as text.
 */
package com.talnora.android.followme.DataTypes;

public class ThemeVariable {
	public String value;
}
