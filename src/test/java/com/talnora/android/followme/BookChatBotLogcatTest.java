/*
 * Robolectric tests that sync a show package from a local TestServer and then drive the app's URI
 * routes: book pages rendered into a WebView and shared by email, the chatbot page and its error
 * dialog, and the logcat and backup routes that email files. Before each test the server answers
 * every request with SHOW, the sync loads it, and a ScreenRendererActivity is built. Routes go
 * through PanesURILauncher, and the main looper is idled so the resulting fragment transactions
 * run. A book's HTML reaches its WebView later than that, so page() polls for it.
 */
package com.talnora.android.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.talnora.android.followme.nrashow2016.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookChatBotLogcatTest {
	/**
	 * Written with single quotes, and every quote becomes a double quote afterwards, so the data
	 * can hold no apostrophe. Book b1's type is mapped by the strings table to "Exhibitor
	 * Handbook". Its \\n\\n becomes a blank line in the description, and it has one named link,
	 * one nameless link and one deleted link. Book b2 has only nulls besides its name.
	 */
	private static final String SHOW = ("{'show':{'abbreviation':'nrashow2016','name':'NRA','features':{},'screens':[{'name':'dashboard','title':'Show','items':[]}],"
			+ "'quickBar':[],'theme':{'variables':{}},'strings':{'Handbook':'Exhibitor Handbook'},'terms':{},'locks':{},'help':{}},'tables':{'screens':[{'name':'dashboard'}],'books':["
			+ "{'serverId':'b1','name':'Guide','type':'Handbook','imageUrl':'http://127.0.0.1:1/g.png','description':'Hours & halls\\n\\nMail info@nra.example','deleted':0},"
			+ "{'serverId':'b2','name':'Map','type':null,'imageUrl':null,'description':null,'deleted':0}],'bookLinks':["
			+ "{'bookId':'b1','name':'Floor plan','url':'https://nra.example/plan.pdf','price':'','deleted':0},"
			+ "{'bookId':'b1','name':'','url':'https://nra.example/nameless','price':'','deleted':0},"
			+ "{'bookId':'b1','name':'Old','url':'https://nra.example/old','price':'','deleted':1}]}}").replace('\'', '"');
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String serverUrl;
	private ScreenRendererActivity activity;

	@Before
	public void install() throws Exception {
		// The handler ignores the exchange, so every path gets the same package.
		server = TestServer.start(app, exchange -> SHOW);
		serverUrl = TestServer.url(server);
		// Asserting the sync here makes a failed sync fail the setup rather than the later checks.
		assertTrue(SyncEngine.performSync(app));
		activity = Robolectric.buildActivity(ScreenRendererActivity.class).setup().get();
	}

	@After
	public void stop() {
		// A delay of 0 stops the server without waiting for open exchanges.
		server.stop(0);
	}

	private void open(String uri) {
		// No calling fragment is passed; the scanner passes itself in the same place.
		PanesURILauncher.launchUri(activity, Uri.parse(uri), null);
		// Runs the fragment transaction that the launch posted, so getActiveFragment returns the
		// new fragment.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the page the book fragment loads once its task is done
	private String page(WebView webView) throws Exception {
		// Polls up to 200 times at 10 ms, about 2 s, idling the looper each time so a posted
		// result can reach the WebView.
		for (int i = 0; i < 200 && shadowOf(webView).getLastLoadDataWithBaseURL() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// If nothing was loaded in time, this throws a NullPointerException and fails the test.
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Reads the intent wrapped in EXTRA_INTENT of the activity the app started next, then consumes
	 * that started activity.
	 */
	private Intent startedEmail() {
		return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void bookRouteRendersTheBookWithItsNamedLinksAndShareStartsAnEmailListingTheLinks() throws Exception {
		// Makes the package manager report an activity for ACTION_VIEW intents during this test.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW), browser);
		open("nrashow2016://book?id=b1");
		BookFragment book = (BookFragment) activity.getActiveFragment();
		String html = page(book.webView);

		// The title is the book type looked up in the show's strings: "Handbook" gives "Exhibitor
		// Handbook".
		assertEquals("Exhibitor Handbook", book.getActionBarTitle());
		// The blank line splits the description into two paragraphs, "&" is escaped as &amp;, and
		// the address becomes a mailto link.
		assertTrue(html, html.matches("(?s).*<div class=\"header\">\\s*<div class=\"item\">\\s*<img class=\"image\" src=\"http://127.0.0.1:1/g.png\">\\s*</div>"
				+ "\\s*<div class=\"item\">\\s*<h1 class=\"title\">Guide</h1>\\s*</div>\\s*</div>\\s*<div class=\"section-about\">\\s*<div class=\"item\">"
				+ "\\s*<div class=\"paragraph\"><p dir=\"ltr\">Hours &amp; halls</p>\\s*<p dir=\"ltr\">Mail <a href=\"mailto:info@nra.example\">info@nra.example</a></p>.*"));
		// The list holds only the named, undeleted link, followed by the share entry that uses the
		// localized type.
		assertTrue(html, html.matches("(?s).*<div class=\"section-about\">\\s*<div class=\"item\">\\s*<ul class=\"list\">"
				+ "\\s*<li><a href=\"https://nra.example/plan.pdf\"><span class=\"lineone\">Floor plan</span></a></li>"
				+ "\\s*<li><a href=\"sharebook://\"><span class=\"lineone\">Share this Exhibitor Handbook</span></a></li>\\s*</ul>.*"));
		// The nameless and deleted links do not appear on the page, and no brace is left in it.
		assertFalse(html, html.contains("nameless") || html.contains("Old") || html.contains("{"));

		WebViewClient client = shadowOf(book.webView).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(book.webView, "sharebook://"));
		Intent email = startedEmail();
		assertEquals("Guide", email.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// Unlike the page, the email lists the nameless link too, as "- url"; only the deleted
		// link is left out.
		assertTrue(text, text.contains("Check out this Exhibitor Handbook\nLinks:\nFloor plan - https://nra.example/plan.pdf\n- https://nra.example/nameless"));
		// The email text is Spanned, and its first ImageSpan points at the book's image URL.
		assertEquals("http://127.0.0.1:1/g.png", ((Spanned) email.getCharSequenceExtra(Intent.EXTRA_TEXT)).getSpans(0, text.length(), ImageSpan.class)[0].getSource());
	}

	@Test
	public void aLinkIsLaunchedInTheAppABookWithoutLinksHasNoListAndAMissingBookGivesAnEmptyPage() throws Exception {
		open("nrashow2016://book?id=b1");
		WebView webView = ((BookFragment) activity.getActiveFragment()).webView;
		page(webView);
		// A book link clicked inside the page is routed in the app and opens book b2 as a new
		// fragment.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "nrashow2016://book?id=b2"));
		shadowOf(Looper.getMainLooper()).idle();
		String html = page(((BookFragment) activity.getActiveFragment()).webView);
		assertTrue(html, html.contains("<h1 class=\"title\">Map</h1>"));
		// b2 has no description and no links, so neither the about section nor a list is rendered.
		assertFalse(html, html.contains("<ul") || html.contains("section-about"));

		// An unknown id and a missing id both still open a book fragment, with an empty page.
		open("nrashow2016://book?id=b9");
		assertEquals("", page(((BookFragment) activity.getActiveFragment()).webView));
		open("nrashow2016://book");
		assertEquals("", page(((BookFragment) activity.getActiveFragment()).webView));
		// One back-stack entry for each book opened: b1, b2, b9 and the one without an id.
		assertEquals(4, activity.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void chatbotLoadsTheShowsPageForTheDeviceAndOnlyAFailureOfThatFirstLoadShowsTheError() {
		app.getSharedPreferences("Prefs", 0).edit().putString("firstName", "Ann").putString("lastName", "Lee").commit();
		open("nrashow2016://chatbot");
		WebView webView = (WebView) activity.getActiveFragment().getView().findViewById(R.id.webview);
		// The chatbot URL is the server URL, the show's abbreviation and /chatbot, with the
		// device's fmid and secure_id as the query.
		String endpoint = serverUrl + "/nrashow2016/chatbot?fmid=" + SyncEngine.getFmid(app) + "&secure_id=" + SyncEngine.getSecureId(app);
		assertEquals(endpoint, shadowOf(webView).getLastLoadedUrl());

		WebViewClient client = shadowOf(webView).getWebViewClient();
		// An error on a resource other than the endpoint leaves the page loaded and shows no
		// dialog.
		client.onReceivedError(webView, -2, "lookup", serverUrl + "/chat.js");
		assertEquals(endpoint, shadowOf(webView).getLastLoadedUrl());
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		// An error on the endpoint itself blanks the view and shows one dialog.
		client.onReceivedError(webView, -2, "lookup", endpoint);
		assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// Once the endpoint has finished loading, a later error on it adds no second dialog.
		client.onPageFinished(webView, endpoint);
		client.onReceivedError(webView, -2, "lookup", endpoint);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void logcatEmailsTheDumpAsDeviceLogAndTheBackupRouteEmailsTheDatabase() throws Exception {
		// The dump is written to external storage, which needs this permission.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Gives the dump a known line, which appears in brief format with the process id shown as
		// 0.
		Log.i("BookChatBotLogcatTest", "a plain line");
		open("nrashow2016://logcat");
		LogcatDumpFragment logcat = (LogcatDumpFragment) activity.getActiveFragment();
		String shown = ((EditText) logcat.findViewById(R.id.logcat_output)).getText().toString();
		assertTrue(shown, shown.contains("I/BookChatBotLogcatTest(    0): a plain line"));

		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.action_bar).findViewById(R.id.menu);
		// The logcat screen adds exactly one action-bar button, the one that emails the dump.
		assertEquals(1, menu.getChildCount());
		menu.getChildAt(0).performClick();
		Intent email = startedEmail();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
		assertEquals("Logcat Dump", email.getStringExtra(Intent.EXTRA_SUBJECT));
		List<Uri> attached = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// The dump goes out as a content URI from the app's file provider, under its external path
		// at device.log.
		assertEquals("content://com.talnora.android.followme.nrashow2016.files/external/device.log", attached.get(0).toString());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "device.log").isFile());

		// here too, as FileProvider keeps the folders of its first use in the process
		open("nrashow2016://emergencyBackup");
		// The backup route sends an email at once, with the database attached from the
		// external_files path.
		email = startedEmail();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
		attached = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.talnora.android.followme.nrashow2016.files/external_files/backup.db", attached.get(0).toString());
	}
}
