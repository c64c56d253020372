package com.talnora.android.followme;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import com.talnora.android.followme.Pager.Page;

public class UrlPage {
	public UrlPage(Page.ParentController parentController, String s, Object o, boolean b3, boolean b4) {
	}

	public WebView webview;

	public View initView(Context context) {
		throw new UnsupportedOperationException("gap");
	}

	public void goBack() {
		throw new UnsupportedOperationException("gap");
	}

	public void goForward() {
		throw new UnsupportedOperationException("gap");
	}

	public void loadUrl(String s) {
		throw new UnsupportedOperationException("gap");
	}

	public void reload() {
		throw new UnsupportedOperationException("gap");
	}

	public void setUsePageTitle(boolean b) {
		throw new UnsupportedOperationException("gap");
	}
}
