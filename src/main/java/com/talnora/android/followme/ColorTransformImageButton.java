/*
 * An image button whose icon can be recoloured at run time.
 */
package com.talnora.android.followme;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ColorTransformImageButton extends ImageButton {
	public ColorTransformImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransformColor(int i) {
		// SRC_IN keeps the drawable's alpha and replaces its colour, so only the icon's shape
		// takes colour i.
		setColorFilter(i, PorterDuff.Mode.SRC_IN);
	}
}
