package com.talnora.android.followme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnora.android.followme.Pager.Page;
import com.talnora.android.followme.nrashow2016.R;

/**
 * A page showing a web address. Web links open in the page; any other link (the app's own scheme,
 * mailto: and so on) is handed to the parent controller.
 */
public class UrlPage extends Page {
	/**
	 * setUsePageTitle can change this after the view exists; onReceivedTitle reads it at each
	 * title.
	 */
	private boolean usePageTitle;

	/**
	 * @param url unused: the page loads its address through loadUrl
	 * @param data page data, which a web page does not use
	 * @param usePageTitle whether the page's title becomes the parent's bar title
	 * @param option a page option, which a web page does not use
	 */
	public UrlPage(Page.ParentController parentController, String url, Object data, boolean usePageTitle, boolean option) {
		super(parentController);
		this.usePageTitle = usePageTitle;
	}

	public WebView webview;

	@Override
	public View initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.webview, null);
		webview = (WebView) view.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// Returning false lets the WebView load web links itself. The check is
				// case-sensitive, so "HTTP:" goes to the parent controller.
				if (link.startsWith("http:") || link.startsWith("https:")) {
					return false;
				}
				parentController.handleUrl(link);
				// true keeps the WebView from loading the link.
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (usePageTitle) {
					parentController.updateActionBar(title);
				}
			}
		});
		return view;
	}

	/**
	 * These need initView to have run; webview is null before.
	 */
	public void goBack() {
		webview.goBack();
	}

	public void goForward() {
		webview.goForward();
	}

	public void loadUrl(String s) {
		webview.loadUrl(s);
	}

	public void reload() {
		webview.reload();
	}

	public void setUsePageTitle(boolean b) {
		usePageTitle = b;
	}
}
