/*
 * Subclasses WebView without changing its behaviour; both constructors pass their arguments
 * straight to WebView, the two-argument one for layout inflation.
 */
package com.talnora.android.followme;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewMod extends WebView {
	public WebViewMod(Context context) {
		super(context);
	}

	public WebViewMod(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
