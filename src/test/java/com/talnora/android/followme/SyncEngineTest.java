package com.talnora.android.followme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import com.talnora.android.followme.DataClasses.QueryResults;
import com.talnora.android.followme.DataTypes.Registrant;
import com.talnora.android.followme.nrashow2016.R;
import java.security.MessageDigest;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SyncEngineTest {
	HttpServer server;
	String url;
	String showJson;
	String userInfo;
	String userInfoAnswer;
	Activity a;

	static String json(String s) {
		return s.replace('\'', '"');
	}

	static String encrypt(String key, String plain) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), "AES"));
		return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(json(plain).getBytes("UTF-8")));
	}

	@Before
	public void setUp() throws Exception {
		a = Robolectric.buildActivity(Activity.class).setup().get();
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
				+ "'geofences':[{'serverId':'g1','decryptKey':'k','encryptedAsJson':'" + encrypt("g1k", "{'radius':50}") + "'}]}}");
		userInfoAnswer = json("{'exhibitorDevice':true,'registrants':[{'serverId':'1dea454f02b03fc0c38c9fa7fb6553ae',"
				+ "'firstName':'Ann','lastName':'Lee','data':'" + encrypt("nrashow2016B7", "{'title':'Chef'}") + "'}]}");
		server = TestServer.start(a, exchange -> {
			if (exchange.getRequestURI().getPath().endsWith("/userInfo")) {
				userInfo = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
				return userInfoAnswer;
			}
			return showJson;
		});
		url = TestServer.url(server);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void syncInstallsShowAndReplacesTables() throws Exception {
		assertNull(SyncEngine.abbreviation(a));
		// a failed user-info call does not fail the install
		userInfoAnswer = null;
		assertTrue(SyncEngine.performSync(a));
		assertEquals("NRA Show", SyncEngine.getShowRecord(a).getString("name"));
		assertEquals("nrashow2016", SyncEngine.abbreviation(a));
		assertEquals("#FF00FF00", SyncEngine.getThemeVariables(a).get("menu-fg").value);
		QueryResults books = FMDatabase.getDatabase(a).rawQuery("SELECT name, score FROM books ORDER BY serverId", null);
		assertEquals(2, books.getCount());
		books.moveToNext();
		assertEquals("Guide", books.getString(0));
		assertEquals(2.5f, books.getFloat(1), 0);
		books.moveToNext();
		assertTrue(books.isNull(0));
		// the encrypted row, read as GeofenceManager reads it
		QueryResults fence = FMDatabase.getDatabase(a).rawQuery("SELECT serverId, decryptKey, encryptedAsJson FROM geofences", null);
		fence.moveToFirst();
		assertEquals(50, Utils.decryptServerJson(a, fence.getString(0), fence.getString(1), fence.getString(2)).getInt("radius"));

		showJson = "not json";
		assertFalse(SyncEngine.performSync(a));
		assertTrue(FMDatabase.hasTable(a, "books"));
		showJson = json("{'show':{'abbreviation':'nrashow2016'},'tables':{}}");
		assertTrue(SyncEngine.performSync(a));
		assertFalse(FMDatabase.hasTable(a, "books"));
		assertNull(SyncEngine.getThemeVariables(a));
	}

	@Test
	public void localizeStringRules() {
		assertEquals("Verify lead", SyncEngine.localizeString(a, "verify", "Verify %%lead%%"));
		SyncEngine.performSync(a);
		assertEquals("Meet a Contact at Booth", SyncEngine.localizeString(a, "Title", "x"));
		assertEquals("Sign in", SyncEngine.localizeString(a, "LoginToBookmarkAlertTitle", "Login Required"));
		assertEquals("Default", SyncEngine.localizeString(a, "absent", "Default"));
		assertEquals("absent", SyncEngine.localizeString(a, "absent"));
		assertEquals("Fine", SyncEngine.localizeString(a, "OK", "OK", "Friends"));
		assertEquals("Title", SyncEngine.localizeString(a, "Title", null, "Friends"));
	}

	@Test
	public void featureLockAndMetricLookups() {
		assertEquals(3, ListUtils.getSearchAutoStartLength(a));
		SyncEngine.performSync(a);
		assertEquals(5, ListUtils.getSearchAutoStartLength(a));
		assertEquals(500, ListUtils.getSearchAutoStartDelay(a));
		assertTrue(SyncEngine.isFeatureEnabled(a, "absent", true));
		assertEquals(1f, SyncEngine.positiveFloatNamed(a, "scoreLeading", 1), 0);
		assertNull(SyncEngine.getListMetrics(a, "absent"));
		assertFalse(SyncEngine.isFeatureLocked(a, "absent", false));
		assertTrue(SyncEngine.isFeatureLocked(a, "notes", false));
		final Boolean[] unlocked = new Boolean[1];
		for (String code : new String[] { "12", "1234" }) {
			SyncEngine.handleUnlock(a, "notes", (context, optionUnlocked, messages) -> unlocked[0] = optionUnlocked);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(code);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(code.length() == 4, unlocked[0]);
		}
		assertFalse(SyncEngine.isFeatureLocked(a, "notes", false));
	}

	@Test
	public void userInfoSyncStoresRegistrantsThatDecrypt() throws Exception {
		SyncEngine.performSync(a);
		UserDatabase.getDatabase(a).execSQL("INSERT INTO leads (badgeId, firstName, synced) VALUES ('B7', 'Ann', 0)");
		final boolean[] done = new boolean[1];
		SyncEngine.backgroundUpdateUserInformation(a, () -> done[0] = true);
		for (int i = 0; i < 500 && !done[0]; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(userInfo.contains(json("'badgeId':'B7'")));
		assertTrue(UserDatabase.queryHasResults(a, "SELECT rowid FROM leads WHERE synced = 1", null));
		assertTrue(SyncEngine.isExhibitorDevice(a));
		Cursor c = UserDatabase.getDatabase(a).rawQuery("SELECT data FROM registrants WHERE serverId = ?", new String[] { SecurityUtils.md5("nrashow2016B7") });
		assertTrue(c.moveToFirst());
		Registrant r = new Registrant();
		r.badgeId = "B7";
		r.data = c.getString(0);
		r.decryptData(a);
		assertEquals("Chef", r.title);
		try {
			Base64.decode("@@");
			fail();
		} catch (Base64DecoderException expected) {
		}
	}

	@Test
	public void connectivityCheckPaths() {
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		final boolean[] heard = new boolean[3];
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
		ConnectivityCheck.isConnected(a, (device, captive) -> { heard[1] = device; heard[2] = !captive; });
		assertTrue(heard[1] && heard[2]);
	}

	@Test
	public void bookmarkLoginGateAndDialog() {
		SyncEngine.performSync(a);
		assertTrue(BookmarkManager.requireLoginToBookmark(a, "bookmarkLogin"));
		assertFalse(BookmarkManager.requireLoginToBookmark(a, "absent"));
		BookmarkManager.displayLoginRequiredDialog(a, null, "s1");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sign in", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, UserDatabase.getDatabase(a).rawQuery("SELECT action FROM actionLog WHERE value1 = 's1'", null).getCount());
		assertEquals(url + "/nrashow2016/login", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		a.getSharedPreferences("Prefs", 0).edit().putBoolean("loggedInToOpl", true).commit();
		assertFalse(BookmarkManager.requireLoginToBookmark(a, "bookmarkLogin"));
	}

	@Test
	public void listUtilsStylesRowsFromInstalledMetrics() {
		TextView text = new TextView(a);
		text.setTextSize(40);
		ListUtils.enforceTextSizeLimits(a, text);
		assertEquals(40, text.getTextSize(), 0.01);
		SyncEngine.performSync(a);
		ListUtils.enforceTextSizeLimits(a, text);
		assertEquals(19, text.getTextSize(), 0.01);
		text.setTextSize(5);
		ListUtils.enforceTextSizeLimits(a, text);
		assertEquals(11, text.getTextSize(), 0.01);

		View row = ListUtils.getListLayout(a);
		assertEquals(60, row.getLayoutParams().height);
		assertEquals(0xFF112233, ((ColorDrawable) row.getBackground()).getColor());
		TextView title = row.findViewById(R.id.list_complex_title);
		assertEquals(0xFF445566, title.getCurrentTextColor());
		assertEquals(Typeface.DEFAULT_BOLD, title.getTypeface());
		View menu = ListUtils.getMenuLayout(a);
		assertEquals(50, menu.getLayoutParams().height);
		assertEquals(0xFF0000FF, ((ColorDrawable) menu.getBackground()).getColor());
		assertEquals(0xFF00FF00, ((TextView) menu.findViewById(R.id.list_complex_title)).getCurrentTextColor());
	}
}
