/*
 * Tests for PanesURILauncher, which turns show-scheme routes, landing links and web links into
 * pushed fragments, menu panes, dialogs or outgoing intents. A local test server serves a show
 * with two locked features and one event, lists one friend, and answers friend-code posts while
 * recording each posted body. Each test launches URIs on a ScreenRendererActivity and idles, then
 * checks the top of the active nav stack, the latest alert dialog, the next started activity or
 * database rows. The view helper instead runs the launcher as its own activity for ACTION_VIEW
 * intents.
 */
package com.talnora.android.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.talnora.android.followme.TestServer.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.sun.net.httpserver.HttpServer;
import com.talnora.android.followme.nrashow2016.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PanesURILauncherTest {
	/**
	 * The %s slot is filled by String.format with dashboard items, and it is left empty by
	 * default. The locks give the codes that the unlock tests type. The terms entry renames events
	 * to sessions, the word the whatsNow explanation is checked for.
	 */
	private static final String SHOW = ("{'show':{'abbreviation':'nrashow2016','features':{'initialAppTarget':'dashboard'},"
			+ "'screens':[{'name':'dashboard','title':'Show 2016','items':[%s]},{'name':'sponsors','title':'Sponsors','items':[]}],"
			+ "'quickBar':[],'theme':{'variables':{}},'strings':{},'terms':{'events':'sessions'},'locks':{'speakers':'1234','abstractsEnabled':'77'},'help':{}},"
			+ "'tables':{'screens':[{'name':'dashboard','title':'Show 2016'}],'events':[{'serverId':'ev1','name':'Keynote','startTime':1,'endTime':2}]}}").replace('\'', '"');
	private HttpServer server;
	/**
	 * Volatile because the server's handler reads it while the sync test replaces it.
	 */
	private volatile String show = String.format(SHOW, "");
	/**
	 * Request bodies of friendCode posts in the order they arrived.
	 */
	private final List<String> posted = new ArrayList<>();
	private ActivityController<ScreenRendererActivity> controller;
	private ScreenRendererActivity a;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void installShowAndStart() throws Exception {
		// A friendCode post succeeds only if its body contains the one code this server accepts.
		// Every other code gets the Unknown code error.
		server = TestServer.start(context, exchange -> {
			if (exchange.getRequestURI().getPath().endsWith("/friendCode")) {
				posted.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
				return posted.get(posted.size() - 1).contains("NRA42") ? "{\"success\":true,\"message\":\"Sam Ortiz added\"}" : "{\"success\":false,\"message\":\"Unknown code\"}";
			}
			// The friends path returns one friend, f1, which the success case later expects in the
			// database. All other paths get the current show.
			return exchange.getRequestURI().getPath().endsWith("/friends") ? "{\"friends\":[{\"serverId\":\"f1\",\"firstName\":\"Sam\",\"lastName\":\"Ortiz\"}]}" : show;
		});
		assertTrue(SyncEngine.performSync(context));
		controller = Robolectric.buildActivity(ScreenRendererActivity.class).setup();
		a = controller.get();
		idle();
	}

	@After
	public void stop() {
		// The activity is torn down before the server stops, so that it does not outlive the
		// server.
		controller.pause().stop().destroy();
		server.stop(0);
	}

	private void launch(String uri) {
		PanesURILauncher.launchUri(a, Uri.parse(uri), null);
		idle();
	}

	/**
	 * The top fragment of whichever nav stack is active, primary or secondary.
	 */
	private Fragment top() {
		return a.getActiveNavTopFragment();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	/**
	 * Runs the launcher as an activity for an ACTION_VIEW intent. It must finish once created, and
	 * the intent it started is returned.
	 */
	private Intent view(String uri) {
		Activity launcher = Robolectric.buildActivity(PanesURILauncher.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).create().get();
		assertTrue(launcher.isFinishing());
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void viewIntentsReachTheShowAndLandingLinksAndProfileLinksAreHandled() {
		// A show-scheme link is forwarded to ScreenRendererActivity, and it is then relaunched
		// with that intent so its query reaches NewsListFragment.
		Intent intent = view("nrashow2016://news?day=2");
		assertEquals(ScreenRendererActivity.class.getName(), intent.getComponent().getClassName());
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(ScreenRendererActivity.class, intent).setup();
		a = controller.get();
		idle();
		assertEquals("NewsListFragment", top().getTag());
		assertEquals("2", top().getArguments().getString("day"));

		// On a landing link, the URL-decoded original parameter becomes the forwarded data.
		// Without that parameter, the show's bare scheme root is used instead.
		assertEquals("nrashow2016://news?id=n1", view("https://www.showvendor.example/nrashow2016/android/landing?original=nrashow2016%3A%2F%2Fnews%3Fid%3Dn1").getDataString());
		assertEquals("nrashow2016://nrashow2016", view("https://www.showvendor.example/nrashow2016/android/landing").getDataString());

		// Two rows come from the server and one was made on the device. Only the device's row, s2,
		// should remain.
		UserDatabase.getDatabase(context).execSQL("INSERT INTO userScheduleItems (serverId, isFromServer) VALUES ('s1', 1), ('s2', 0)");
		UserDatabase.getDatabase(context).execSQL("INSERT INTO userExhibitorTags (serverId, isFromServer) VALUES ('e1', 1)");
		// externalProfileLinked sends the user to LaunchScreen with force_sync set and deletes the
		// rows marked isFromServer.
		intent = view("nrashow2016://externalProfileLinked");
		assertEquals(LaunchScreen.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("force_sync", false));
		try (Cursor rows = UserDatabase.getDatabase(context).rawQuery("SELECT serverId FROM userScheduleItems UNION ALL SELECT serverId FROM userExhibitorTags", null)) {
			assertEquals(1, rows.getCount());
			rows.moveToFirst();
			assertEquals("s2", rows.getString(0));
		}
	}

	@Test
	public void routesPutTheirFragmentWithItsArgumentsOnTheNavStackOrInTheMenu() {
		// A detail route pushes a fragment tagged with its class name and passes the query values
		// as string arguments.
		launch("nrashow2016://exhibitor?id=e1");
		assertEquals("ExhibitorDetailFragment", top().getTag());
		assertEquals("e1", top().getArguments().getString("id"));
		assertEquals("ExhibitorDetailFragment", a.getActiveFragmentTag());

		launch("nrashow2016://events?day=1");
		assertEquals("EventsListFragment", top().getTag());
		assertEquals("1", top().getArguments().getString("day"));
		// The entertainment route takes no query and supplies a type argument of its own.
		launch("nrashow2016://entertainment");
		assertEquals("Entertainment", top().getArguments().getString("type"));
		// The scheduleItem value is parsed into a long id, so "7" becomes 7L.
		launch("nrashow2016://scheduleItem?scheduleItem=7");
		assertEquals(7L, top().getArguments().getLong("id"));
		// position=left marks the pushed fragment as a left pane.
		launch("nrashow2016://eventCalendar?day=3&position=left");
		assertEquals("3", top().getArguments().getString("day"));
		assertTrue(((TimedFragment) top()).leftPaneFragment);

		// A show screen name with no route of its own opens that screen, tagged
		// ScreenRendererFragment_ plus the name.
		launch("nrashow2016://sponsors");
		assertEquals("ScreenRendererFragment_sponsors", top().getTag());

		// This route opens its fragment in the side menu rather than on a nav stack.
		launch("nrashow2016://arMeeting?id=m9");
		assertTrue(a.isMenuOpen());
		assertTrue(a.getMenuFragment() instanceof ArbitraryMeetingDetailFragment);
		assertEquals("m9", a.getMenuFragment().getArguments().getString("id"));

		// The dashboard resets to the root of the primary stack and leaves the back stack empty.
		launch("nrashow2016://dashboard");
		assertEquals("ScreenRendererFragment_dashboard", top().getTag());
		assertTrue(a.isPrimaryStackRoot());
		assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());

		// position=secondary switches to the secondary stack, and position=primary switches back.
		launch("nrashow2016://news?position=secondary");
		assertFalse(a.isPrimaryNavStackActive());
		assertEquals("NewsListFragment", top().getTag());
		assertEquals("NewsListFragment", a.getActiveFragmentTag());
		launch("nrashow2016://myProfile?position=primary");
		assertTrue(a.isPrimaryNavStackActive());
		assertEquals("MyProfileFragment", top().getTag());

		// An unknown route leaves the stack as it was and logs a line under the package name's
		// tag.
		launch("nrashow2016://noSuchRoute");
		assertEquals("MyProfileFragment", top().getTag());
		assertTrue(ShadowLog.getLogsForTag(a.getPackageName()).stream().anyMatch(log -> log.msg.equals("FMUriLauncher: unknown token noSuchRoute")));
	}

	@Test
	public void linksOpenTheBrowserOrAnOutsideViewer() {
		// Web pages open in InternalBrowserActivity, with the address passed in the url extra.
		launch("http://127.0.0.1:1/page.html");
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(InternalBrowserActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://127.0.0.1:1/page.html", intent.getStringExtra("url"));

		// The upper-case extension still counts as a document, so an implicit ACTION_VIEW with no
		// component hands it to an outside app.
		launch("http://127.0.0.1:1/guide.PDF");
		intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertNull(intent.getComponent());
		assertEquals("http://127.0.0.1:1/guide.PDF", intent.getDataString());

		// The handout route URL-decodes its url value and opens that document the same way.
		launch("nrashow2016://handout?type=product&url=http%3A%2F%2F127.0.0.1%3A1%2Fh.doc");
		assertEquals("http://127.0.0.1:1/h.doc", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void aLockedFeatureOpensOnlyAfterItsCode() {
		// The route for a locked feature stays on the dashboard and shows an unlock dialog, and a
		// wrong code leaves it there.
		launch("nrashow2016://speakers");
		assertEquals("ScreenRendererFragment_dashboard", top().getTag());
		AlertDialog unlock = dialog();
		((EditText) shadowOf(unlock).getView()).setText("999");
		unlock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("ScreenRendererFragment_dashboard", top().getTag());

		// The right code opens the list and keeps the route's track argument.
		launch("nrashow2016://speakers?track=food");
		unlock = dialog();
		((EditText) shadowOf(unlock).getView()).setText("1234");
		unlock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("SpeakersListFragment", top().getTag());
		assertEquals("food", top().getArguments().getString("track"));
		// A later launch opens the list with no dialog.
		launch("nrashow2016://dashboard");
		launch("nrashow2016://speakers");
		assertEquals("SpeakersListFragment", top().getTag());
	}

	/**
	 * The post runs off the main thread, so this polls up to 200 times at 25 ms for a dialog with
	 * the expected title. It returns the latest dialog either way, so the caller's title assert
	 * reports a miss.
	 */
	private AlertDialog friendCode(String code, String title) throws Exception {
		launch("nrashow2016://friendCode?code=" + code);
		for (int i = 0; i < 200 && !title(dialog()).equals(title); i++) {
			Thread.sleep(25);
			idle();
		}
		return dialog();
	}

	@Test
	public void friendCodeNeedsAProfileThenPostsTheCodeAndShowsTheServersAnswer() throws Exception {
		// Without a filled-in profile, nothing is posted; the dialog's neutral button opens the
		// profile form instead.
		launch("nrashow2016://friendCode?code=NRA42");
		assertEquals("Profile Empty", title(dialog()));
		dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("MyProfileFragment", top().getTag());
		assertTrue(posted.isEmpty());

		// the profile form keeps the names and returns
		View form = top().getView();
		((EditText) form.findViewById(R.id.profile_first_name)).setText("Ann");
		((EditText) form.findViewById(R.id.profile_last_name)).setText(" Lee ");
		// Saving trims the last name before storing it in Prefs, then returns to the dashboard.
		form.findViewById(R.id.profile_save).performClick();
		idle();
		assertEquals("ScreenRendererFragment_dashboard", top().getTag());
		assertEquals("Lee", context.getSharedPreferences("Prefs", 0).getString("lastName", null));
		// An unknown code shows an Error dialog with the server's message. The posted JSON carries
		// the device's fmid and the code.
		AlertDialog answer = friendCode("XX", "Error");
		assertEquals("Error", title(answer));
		assertEquals("Unknown code", shadowOf(answer).getMessage());
		assertTrue(posted.get(0).contains("\"fmid\":\"" + SyncEngine.getFmid(context) + "\""));
		assertTrue(posted.get(0).contains("\"code\":\"XX\""));

		// After the success dialog the friends list is fetched in the background, so the new
		// friend's row is polled for.
		answer = friendCode("NRA42", "Success");
		assertEquals("Sam Ortiz added", shadowOf(answer).getMessage());
		for (int i = 0; i < 200 && !UserDatabase.queryHasResults(a, "SELECT rowid FROM friends WHERE serverId = 'f1'", null); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(UserDatabase.queryHasResults(a, "SELECT rowid FROM friends WHERE serverId = 'f1'", null));

		// With the server stopped, the same code ends in the connection error dialog.
		server.stop(0);
		assertEquals("Unable to connect to server", title(friendCode("NRA42", "Unable to connect to server")));
	}

	@Test
	public void whatsNowExplainsItselfWithoutCurrentEventsAndOpensWithOne() {
		// With no current event, an explanation dialog appears and the dashboard stays.
		launch("nrashow2016://whatsNow");
		assertEquals("What's On Now", title(dialog()));
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("what sessions are coming up"));
		assertEquals("ScreenRendererFragment_dashboard", top().getTag());

		// Event times are in seconds, so this event runs from a minute ago to a minute from now.
		long now = System.currentTimeMillis() / 1000;
		FMDatabase.getDatabase(context).database.execSQL("INSERT INTO events (serverId, startTime, endTime) VALUES ('ev2', ?, ?)", new Object[]{now - 60, now + 60});
		// The lower-case route name is accepted too, and with a current event it opens
		// CurrentEventsFragment.
		launch("nrashow2016://whatsnow");
		assertEquals("CurrentEventsFragment", top().getTag());
	}

	@Test
	public void syncWithBackgroundSyncReloadsTheDashboard() throws Exception {
		// The new show adds a News dashboard item and a Home quick bar item, and the sync should
		// bring both in.
		show = String.format(SHOW, "{'caption':'News','image':'n.png','target':'news'}".replace('\'', '"'))
				.replace("\"quickBar\":[]", "\"quickBar\":[{\"image\":\"qb-home.png\",\"caption\":\"Home\",\"target\":\"dashboard\"}]");
		launch("nrashow2016://sync");
		// The sync runs in the background, so this polls while the item container exists and is
		// still empty.
		for (int i = 0; i < 200 && a.findViewById(R.id.item_container) != null
				&& ((android.view.ViewGroup) a.findViewById(R.id.item_container)).getChildCount() == 0; i++) {
			Thread.sleep(25);
			idle();
		}
		android.view.ViewGroup items = a.findViewById(R.id.item_container);
		assertEquals("News", ((android.widget.Button) items.getChildAt(0)).getText().toString());
		assertEquals("Home", ((android.view.ViewGroup) a.findViewById(R.id.quick_access_menu)).getChildAt(0).getContentDescription());
		// No activity is started: the dashboard reloads in place.
		assertNull(shadowOf(a).getNextStartedActivity());

		// a sync that ends after its activity has closed
		List<Runnable> pending = new ArrayList<>();
		// Holding the sync task lets the activity be destroyed and replaced before the sync
		// completes.
		ShadowPausedAsyncTask.overrideExecutor(pending::add);
		launch("nrashow2016://sync");
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(ScreenRendererActivity.class).setup();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		pending.forEach(Runnable::run);
		idle();
		// The replacement activity still shows its single quick bar item after the late sync
		// finishes.
		assertEquals(1, ((android.view.ViewGroup) controller.get().findViewById(R.id.quick_access_menu)).getChildCount());
	}

	@Test
	public void handlersAskForWhatTheyNeedAndStoreTheAnswer() {
		// The abstracts feature uses its own lock code from the show's locks.
		launch("nrashow2016://abstracts?track=t1");
		AlertDialog unlock = dialog();
		((EditText) shadowOf(unlock).getView()).setText("77");
		unlock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("AbstractsListFragment", top().getTag());

		// The hunt needs a first and last name, so without them it asks for a profile. With them
		// in Prefs, it opens the hunt with its id.
		launch("nrashow2016://hunt?id=h1");
		assertEquals("Follow Me Profile", title(dialog()));
		context.getSharedPreferences("Prefs", 0).edit().putString("firstName", "Ann").putString("lastName", "Lee").commit();
		launch("nrashow2016://hunt?id=h1");
		assertEquals("TreasureHuntFragment", top().getTag());
		assertEquals("h1", top().getArguments().getString("id"));

		// The rating dialog holds a RatingBar, and its positive button stores one ratings row with
		// the chosen value.
		launch("nrashow2016://eventRating?id=ev1");
		((RatingBar) shadowOf(dialog()).getView()).setRating(4);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		try (Cursor rows = UserDatabase.getDatabase(context).rawQuery("SELECT serverId, rating FROM ratings", null)) {
			assertEquals(1, rows.getCount());
			rows.moveToFirst();
			assertEquals(4, rows.getInt(1));
		}

		// Confirming the delete clears the profile and the ratings. It leaves a single actionLog
		// row whose value1 is the request id.
		launch("nrashow2016://deleteUser?deleteRequestId=r1");
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(MyProfileFragment.profileFilledOut(a));
		try (Cursor rows = UserDatabase.getDatabase(context).rawQuery("SELECT action, value1 FROM actionLog UNION ALL SELECT serverId, rating FROM ratings", null)) {
			assertEquals(1, rows.getCount());
			rows.moveToFirst();
			assertEquals("r1", rows.getString(1));
		}
	}
}
