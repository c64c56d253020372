/*
 * Tests, under Robolectric, what one sync from a local test server installs and how the app's
 * helpers read it back. setUp builds a plain Activity and a show written with single quotes, which
 * json() turns into double quotes. The server's handler reads the showJson field each time a
 * request arrives, so a test can change showJson between syncs to serve broken or smaller data.
 * Most tests first check a helper's default before any sync, then sync and check the installed
 * value. tearDown stops the server after each test.
 */
package com.talnora.android.followme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import com.talnora.android.followme.DataClasses.QueryResults;
import com.talnora.android.followme.nrashow2016.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

// the show that a sync installs, and the rules that read it: strings, features, connectivity, bookmarks, list styling
@RunWith(RobolectricTestRunner.class)
public class InstalledShowTest {
	/**
	 * Started in setUp and stopped in tearDown, so each test gets its own server.
	 */
	HttpServer server;
	String url;
	String showJson;
	Activity a;

	/**
	 * Swaps every single quote for a double quote, so the JSON below needs no escapes; as a
	 * result, no value in these strings can hold an apostrophe.
	 */
	static String json(String s) {
		return s.replace('\'', '"');
	}

	@Before
	public void setUp() throws Exception {
		// setup() runs create, start and resume; the resumed activity is the Context passed to
		// every helper below.
		a = Robolectric.buildActivity(Activity.class).setup().get();
		// The show has a negative scoreLeading, menu metrics that name theme variables instead of
		// colors, strings with %%lead%% and %%Booth%% markers, a nested 'Friends' string group, a
		// term only for lead and a lock for notes. The books table has a row whose name is null.
		// The geofence payload is encrypted with "g1k", which is the row's serverId followed by
		// its decryptKey.
		showJson = json("{'show':{'abbreviation':'nrashow2016','name':'NRA Show',"
				+ "'features':{'bookmarkLogin':true,'autoCheckCapturedWifi':false,'searchAutoStartLength':5,'scoreLeading':-2,'minListFontSize':10,'maxListFontSize':18},"
				+ "'theme':{'variables':{'menu-bg':'#FF0000FF','menu-fg':'#FF00FF00'},"
				+ "'listMetrics':{'default':{'row':{'height':60,'background-color':'#FF112233'},'cell':{'padding':{'left':4},"
				+ "'primary-font':{'color':'#FF445566','size':14,'weight':'bold'},'secondary-font':{'color':'#FF000000'}}}},"
				+ "'menuMetrics':{'default':{'row':{'height':50,'background-color-variable':'menu-bg'},"
				+ "'item-container':{'height':40,'padding':{},'background-color-variable':'menu-bg'},"
				+ "'cell':{'primary-font':{'color-variable':'menu-fg'},'secondary-font':{'color-variable':'menu-fg'}}}}},"
				+ "'strings':{'Title':'Meet a %%lead%% at %%Booth%%','LoginToBookmarkAlertTitle':'Sign in','Friends':{'OK':'Fine'}},"
				+ "'terms':{'lead':'Contact'},'locks':{'notes':'1234'}},"
				+ "'tables':{'books':[{'serverId':'b1','name':'Guide','score':2.5},{'serverId':'b2','name':null}],"
				+ "'geofences':[{'serverId':'g1','decryptKey':'k','encryptedAsJson':'" + TestServer.encrypt("g1k", json("{'radius':50}")) + "'}]}}");
		// the user-info call fails: the install does not
		server = TestServer.start(a, exchange -> exchange.getRequestURI().getPath().endsWith("/userInfo") ? null : showJson);
		// The base address, used below to check the login URL that bookmarking opens.
		url = TestServer.url(server);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void syncInstallsShowAndReplacesTables() throws Exception {
		// With no show installed there is no abbreviation yet.
		assertNull(SyncEngine.abbreviation(a));
		assertTrue(SyncEngine.performSync(a));
		assertEquals("NRA Show", SyncEngine.getShowRecord(a).getString("name"));
		assertEquals("nrashow2016", SyncEngine.abbreviation(a));
		assertEquals("#FF00FF00", SyncEngine.getThemeVariables(a).get("menu-fg").value);
		// Both book rows are stored, including the one whose name is null.
		assertEquals(2, FMDatabase.getDatabase(a).rawQuery("SELECT name FROM books", null).getCount());
		// the encrypted row, read as GeofenceManager reads it
		QueryResults fence = FMDatabase.getDatabase(a).rawQuery("SELECT serverId, decryptKey, encryptedAsJson FROM geofences", null);
		fence.moveToFirst();
		// The row's serverId "g1" and decryptKey "k" give back the key the payload was encrypted
		// with, so the decrypted JSON yields radius 50.
		assertEquals(50, Utils.decryptServerJson(a, fence.getString(0), fence.getString(1), fence.getString(2)).getInt("radius"));

		// An unparseable response makes the sync report failure and leaves the installed tables in
		// place.
		showJson = "not json";
		assertFalse(SyncEngine.performSync(a));
		assertTrue(FMDatabase.hasTable(a, "books"));
		// A valid show with an empty tables object drops the books table, and a show with no theme
		// leaves no theme variables.
		showJson = json("{'show':{'abbreviation':'nrashow2016'},'tables':{}}");
		assertTrue(SyncEngine.performSync(a));
		assertFalse(FMDatabase.hasTable(a, "books"));
		assertNull(SyncEngine.getThemeVariables(a));
	}

	@Test
	public void localizeStringRules() {
		// Before any sync no terms are installed, so the %%lead%% marker is reduced to the bare
		// word "lead".
		assertEquals("Verify lead", SyncEngine.localizeString(a, "verify", "Verify %%lead%%"));
		SyncEngine.performSync(a);
		// The installed 'Title' string is used instead of the fallback; %%lead%% takes the term
		// 'Contact', and %%Booth%%, which has no term, becomes 'Booth'.
		assertEquals("Meet a Contact at Booth", SyncEngine.localizeString(a, "Title", "x"));
		assertEquals("Sign in", SyncEngine.localizeString(a, "LoginToBookmarkAlertTitle", "Login Required"));
		assertEquals("Default", SyncEngine.localizeString(a, "absent", "Default"));
		// With no fallback given, a missing key comes back as the key itself.
		assertEquals("absent", SyncEngine.localizeString(a, "absent"));
		// The fourth argument picks the 'Friends' group, where OK maps to 'Fine'.
		assertEquals("Fine", SyncEngine.localizeString(a, "OK", "OK", "Friends"));
		// 'Title' is not in the 'Friends' group and the fallback is null, so the key is returned.
		assertEquals("Title", SyncEngine.localizeString(a, "Title", null, "Friends"));
	}

	@Test
	public void featureLockAndMetricLookups() {
		// 3 is the default when no show sets searchAutoStartLength.
		assertEquals(3, ListUtils.getSearchAutoStartLength(a));
		SyncEngine.performSync(a);
		assertEquals(5, ListUtils.getSearchAutoStartLength(a));
		// The show sets no delay, so this is the default.
		assertEquals(500, ListUtils.getSearchAutoStartDelay(a));
		// The installed scoreLeading is -2, which is not positive, so the default of 1 is
		// returned.
		assertEquals(1f, SyncEngine.positiveFloatNamed(a, "scoreLeading", 1), 0);
		// The show has a lock named 'notes', so the answer is true even though the third argument
		// is false.
		assertTrue(SyncEngine.isFeatureLocked(a, "notes", false));
	}

	@Test
	public void connectivityCheckPaths() {
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the test can restore the connection later.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Slot 0 records the callback that takes no arguments; slots 1 and 2 record the device and
		// captive values passed to the two-argument callback.
		final boolean[] heard = new boolean[3];
		// With no active network the success callback is not run; instead an alert is shown and
		// 'Internet Check Failed' is written to the action log.
		ConnectivityCheck.isConnected(a, () -> heard[0] = true);
		assertFalse(heard[0]);
		assertEquals("Unable to connect to the internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(UserDatabase.queryHasResults(a, "SELECT rowid FROM actionLog WHERE action = 'Internet Check Failed'", null));
		ConnectivityCheck.isConnected(a, (device, captive) -> { heard[1] = device; heard[2] = captive; });
		assertFalse(heard[1]);

		SyncEngine.performSync(a);
		shadowOf(cm).setActiveNetworkInfo(online);
		ConnectivityCheck.isConnected(a, () -> heard[0] = true);
		assertTrue(heard[0]);
		// heard[2] stores the inverse of captive, so the assertion passes only when device is true
		// and captive is false.
		ConnectivityCheck.isConnected(a, (device, captive) -> { heard[1] = device; heard[2] = !captive; });
		assertTrue(heard[1] && heard[2]);
	}

	@Test
	public void bookmarkLoginGateAndDialog() {
		SyncEngine.performSync(a);
		// True for a feature the show sets to true, false for a feature it does not name.
		assertTrue(BookmarkManager.requireLoginToBookmark(a, "bookmarkLogin"));
		assertFalse(BookmarkManager.requireLoginToBookmark(a, "absent"));
		BookmarkManager.displayLoginRequiredDialog(a, null, "s1");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog title comes from the installed LoginToBookmarkAlertTitle string, not from its
		// built-in default.
		assertEquals("Sign in", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work that the button click posted to the main looper before the results are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, UserDatabase.getDatabase(a).rawQuery("SELECT action FROM actionLog WHERE value1 = 's1'", null).getCount());
		// The login page address is the server base, then the show abbreviation, then /login.
		assertEquals(url + "/nrashow2016/login", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		// Once the boolean loggedInToOpl is set in the "Prefs" preferences, bookmarking no longer
		// asks for a login.
		a.getSharedPreferences("Prefs", 0).edit().putBoolean("loggedInToOpl", true).commit();
		assertFalse(BookmarkManager.requireLoginToBookmark(a, "bookmarkLogin"));
	}

	@Test
	public void listUtilsStylesRowsFromInstalledMetrics() {
		TextView text = new TextView(a);
		// setTextSize takes sp; on the default screen 40 sp is 40 px, which is what getTextSize
		// reports.
		text.setTextSize(40);
		ListUtils.enforceTextSizeLimits(a, text);
		// Before any sync there are no limits, so the size is unchanged.
		assertEquals(40, text.getTextSize(), 0.01);
		SyncEngine.performSync(a);
		ListUtils.enforceTextSizeLimits(a, text);
		// After the sync, text above maxListFontSize is brought down and text below
		// minListFontSize is raised; on this screen the results are 19 px and 11 px.
		assertEquals(19, text.getTextSize(), 0.01);
		text.setTextSize(5);
		ListUtils.enforceTextSizeLimits(a, text);
		assertEquals(11, text.getTextSize(), 0.01);

		// The row takes its height and background from the show's default listMetrics, and its
		// title takes the primary font's color and bold weight.
		View row = ListUtils.getListLayout(a);
		assertEquals(60, row.getLayoutParams().height);
		assertEquals(0xFF112233, ((ColorDrawable) row.getBackground()).getColor());
		TextView title = row.findViewById(R.id.list_complex_title);
		assertEquals(0xFF445566, title.getCurrentTextColor());
		assertEquals(Typeface.DEFAULT_BOLD, title.getTypeface());
		// The menu layout resolves background-color-variable and color-variable through the theme
		// variables menu-bg and menu-fg.
		View menu = ListUtils.getMenuLayout(a);
		assertEquals(50, menu.getLayoutParams().height);
		assertEquals(0xFF0000FF, ((ColorDrawable) menu.getBackground()).getColor());
		assertEquals(0xFF00FF00, ((TextView) menu.findViewById(R.id.list_complex_title)).getCurrentTextColor());

		// the limits are in sp: 12sp is within them on a denser screen too; a maximum alone leaves small text
		RuntimeEnvironment.setQualifiers("xhdpi");
		// The text view is built on the application context, which carries the new xhdpi
		// qualifiers.
		Context app = RuntimeEnvironment.getApplication();
		text = new TextView(app);
		text.setTextSize(12);
		ListUtils.enforceTextSizeLimits(app, text);
		// At xhdpi 1 sp is 2 px, so 12 sp is 24 px, inside both limits, and is left as it is.
		assertEquals(24, text.getTextSize(), 0.01);
		// The replace matches double quotes because showJson was already passed through json().
		showJson = showJson.replace("\"minListFontSize\":10,", "");
		SyncEngine.performSync(a);
		text.setTextSize(5);
		ListUtils.enforceTextSizeLimits(app, text);
		// With no minimum installed, 5 sp (10 px at xhdpi) is not raised.
		assertEquals(10, text.getTextSize(), 0.01);
	}
}
