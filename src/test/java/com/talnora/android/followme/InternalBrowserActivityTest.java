/*
 * Checks InternalBrowserActivity under Robolectric through its WebView's shadow. The first test
 * starts it with a "url" extra and checks that the page loads, that page titles reach the modal
 * title, that the menu drives the WebView, and that Done finishes the activity. The second test
 * starts it with no extra and checks that nothing loads and the title stays empty.
 */
package com.talnora.android.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.talnora.android.followme.nrashow2016.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class InternalBrowserActivityTest {
	/**
	 * Runs create, start and resume on an activity built with the given intent.
	 */
	private static InternalBrowserActivity start(Intent intent) {
		return Robolectric.buildActivity(InternalBrowserActivity.class, intent).setup().get();
	}

	@Test
	public void loadsTheUrlTakesItsTitleAndDrivesThePage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InternalBrowserActivity.class);
		InternalBrowserActivity browser = start(intent.putExtra("url", "http://127.0.0.1:1/a"));
		WebView webView = browser.urlPage.webview;
		ShadowWebView web = shadowOf(webView);
		assertEquals("http://127.0.0.1:1/a", web.getLastLoadedUrl());
		// Calls the chrome client's title callback directly, as a page load would, and the
		// activity copies the title into its modal title view.
		web.getWebChromeClient().onReceivedTitle(webView, "Page A");
		assertEquals("Page A", ((TextView) browser.findViewById(R.id.modal_title)).getText().toString());

		// web links stay in the page, others go to the activity, which ignores them
		assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://127.0.0.1:1/b"));
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:a@b.c"));

		// Two history entries, so that both back and forward have somewhere to go.
		web.pushEntryToHistory("http://127.0.0.1:1/a");
		web.pushEntryToHistory("http://127.0.0.1:1/b");
		ViewGroup menu = (ViewGroup) browser.findViewById(R.id.modal_menu);
		// Menu children 0, 1 and 2 are back, reload and forward in that order, as the invocation
		// counts below show.
		menu.getChildAt(0).performClick();
		menu.getChildAt(1).performClick();
		menu.getChildAt(2).performClick();
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(1, web.getReloadInvocations());
		assertEquals(1, web.getGoForwardInvocations());

		// The Done button is the first child of the action bar.
		TextView done = (TextView) ((ViewGroup) browser.findViewById(R.id.modal_action_bar)).getChildAt(0);
		assertEquals("Done", done.getText().toString());
		done.performClick();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void withoutUrlStartsEmptyAndKeepsItsTitle() {
		InternalBrowserActivity browser = start(new Intent(RuntimeEnvironment.getApplication(), InternalBrowserActivity.class));
		ShadowWebView web = shadowOf(browser.urlPage.webview);
		assertNull(web.getLastLoadedUrl());
		web.getWebChromeClient().onReceivedTitle(browser.urlPage.webview, "Page A");
		// With no url extra, a title reported by the page is not shown.
		assertEquals("", ((TextView) browser.findViewById(R.id.modal_title)).getText().toString());
	}
}
