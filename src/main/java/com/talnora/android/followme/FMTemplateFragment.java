package com.talnora.android.followme;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnora.android.followme.Template.Template;
import com.talnora.android.followme.nrashow2016.R;

/**
 * A page rendered from the app's template into a web view; a link in it is launched as an app URI.
 */
public class FMTemplateFragment extends TimedFragment {
	public WebView webView;

	public FMTemplateFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The webview layout must hold a WebView with the id webview.
		View fragmentView = onCreateView(inflater, container, savedInstanceState, R.layout.webview);
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Goes through the overridable method so that a subclass can handle some links
				// itself.
				return FMTemplateFragment.this.shouldOverrideUrlLoading(view, url);
			}
		});
		return fragmentView;
	}

	/**
	 * Parses the main block and returns the page.
	 */
	public String finishParsingTemplate(Template template) {
		template.parse("main");
		return template.text("main");
	}

	protected boolean shouldOverrideUrlLoading(WebView webView, String url) {
		PanesURILauncher.launchUri(activity, Uri.parse(url), this);
		// Returning true keeps the web view from loading the link; every link, http included, goes
		// to the launcher.
		return true;
	}
}
