package com.talnora.android.followme;

import android.webkit.WebView;
import com.talnora.android.followme.Template.Template;

public class FMTemplateFragment extends TimedFragment {
	public FMTemplateFragment() {
	}

	public WebView webView;

	public String finishParsingTemplate(Template template) {
		throw new UnsupportedOperationException("gap");
	}

	protected boolean shouldOverrideUrlLoading(WebView webView, String s) {
		throw new UnsupportedOperationException("gap");
	}
}
