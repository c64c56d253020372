/*
 * Plain data for one tab: an image by resource or URL, names, and a badge.
 */
package com.talnora.android.followme.FlexibleActionBar;

import android.widget.TextView;

public class Tab {
	public Integer imgDrawable;

	public String imgUrl;

	public String name;

	public String title;

	public TextView badgeTextView;

	public int badge;
}
