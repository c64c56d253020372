/*
 * Plain holder for a list row's views and the data that row shows.
 */
package com.talnora.android.followme;

import android.widget.ImageView;
import android.widget.TextView;

public class ListViewHolder {
	public ListViewHolder() {
	}

	public Object data;

	public ImageView arrow;

	public TextView listCaption;

	public TextView listTitle;
}
