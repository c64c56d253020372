/*
 * Tests for the message center menu pane and its navbar headers, run against a local test server.
 * The server serves a minimal show, and it answers userInfo requests with whatever JSON array the
 * messages field holds at that moment. Setup syncs the show, seeds one row for each section and
 * then builds the screen renderer activity. Each test opens panes through routes in the show's
 * scheme and reads the first row that the menu list's adapter builds. The waitFor helper keeps
 * draining the main looper, because titles, headers and pushed messages appear after the route
 * call has returned.
 */
package com.talnora.android.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talnora.android.followme.FlexibleActionBar.MenuItemAttributes;
import com.talnora.android.followme.FlexibleActionBar.SimpleNavbarController;
import com.talnora.android.followme.nrashow2016.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

// xhdpi: one dp is two pixels, so margins show whether they were taken as dp
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MessageCenterTest {
	/**
	 * Single quotes keep the JSON readable and are swapped for double quotes. The menu metrics set
	 * a 50 dp row, a 1 dp separator and colours taken from the menu-bg and menu-fg variables,
	 * which the first test checks in pixels.
	 */
	private static final String SHOW = ("{'show':{'abbreviation':'nrashow2016','name':'Show','features':{},"
			+ "'screens':[{'name':'dashboard','title':'Show','items':[]}],'quickBar':[],'theme':{'variables':{'menu-bg':'#FF0000FF','menu-fg':'#FF00FF00'},'resources':{},"
			+ "'menuMetrics':{'default':{'row':{'height':50,'background-color-variable':'menu-bg','separator':{'thickness':1,'color-variable':'menu-fg'}},"
			+ "'item-container':{'height':40,'padding':{},'background-color-variable':'menu-bg'},'cell':{'primary-font':{'color-variable':'menu-fg'},'secondary-font':{'color-variable':'menu-fg'}}}}},"
			+ "'strings':{},'terms':{},'locks':{},'help':{}},'tables':{'screens':[{'name':'dashboard','title':'Show'}]}}").replace('\'', '"');
	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private ScreenRendererActivity activity;
	/**
	 * Volatile because the server's handler reads it, possibly on another thread, while a test
	 * replaces it with new messages.
	 */
	private volatile String messages = "[]";

	@Before
	public void start() throws Exception {
		// Only paths ending in /userInfo get the registrants and messages reply. Every other
		// request, the show download included, gets SHOW.
		server = TestServer.start(context, exchange -> exchange.getRequestURI().getPath().endsWith("/userInfo")
				? "{\"registrants\":[],\"messages\":" + messages + "}" : SHOW);
		// The show must be installed before the activity is built, and a failed sync stops the
		// test here.
		assertTrue(SyncEngine.performSync(context));
		// One row per message center section. The first test expects each one back as "title /
		// caption": the alert's message and type, the message's subject and body, the log's action
		// and value1, and the friend's name and company.
		String[] inserts = { "INSERT INTO friends (serverId, firstName, lastName, company, title, email) VALUES ('f1', 'Ann', 'Lee', 'Acme', 'Chef', 'ann@acme.test')",
				"INSERT INTO alerts (serverId, message, type, time) VALUES ('a1', 'Booth 12 opens', 'geofence', 1)",
				"INSERT INTO userMessages (serverId, subject, body) VALUES ('m1', 'Meet at noon', 'Hall B')",
				"INSERT INTO actionLog (action, value1, time) VALUES ('Book Viewed', 'b1', 9999999999)" };
		for (String insert : inserts) {
			UserDatabase.getDatabase(context).execSQL(insert);
		}
		// Built after seeding, so the panes read these rows when they first load.
		activity = Robolectric.buildActivity(ScreenRendererActivity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop(0);
		// removeDelegate is a static call on GcmJob, so this clears that class-wide state before
		// the next test runs.
		GcmJob.removeDelegate();
	}

	/**
	 * Polls up to 400 times with a 10 ms sleep each, about four seconds in all, and idles the main
	 * looper on each round so posted UI work can run. The final assert fails the test if the
	 * condition never became true.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Idling commits the fragment transactions the launcher started, so the returned menu fragment
	 * is the one the route opened.
	 */
	private Fragment open(String route) {
		PanesURILauncher.launchUri(activity, Uri.parse("nrashow2016://" + route), null);
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getMenuFragment();
	}

	/**
	 * Asks the adapter for row 0 with no view to recycle. It joins the row's title and caption
	 * with " / " so one string shows both.
	 */
	private static String firstRow(Fragment pane) {
		ListView list = (ListView) pane.getView().findViewById(R.id.menu_pane_list);
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(R.id.list_complex_title)).getText() + " / " + ((TextView) row.findViewById(R.id.list_complex_caption)).getText();
	}

	/**
	 * Looks inside navbar_header so that ids such as title or icon match the header's views and
	 * not others in the pane.
	 */
	private static View header(Fragment pane, int id) {
		return pane.getView().findViewById(R.id.navbar_header).findViewById(id);
	}

	@Test
	public void sectionsShowTheirRowsUnderAHeaderWithoutBackIcon() throws Exception {
		// A section route opens MessageCenterFragment in the side menu.
		Fragment center = open("messageCenterFriends");
		assertTrue(center instanceof MessageCenterFragment);
		assertTrue(activity.isMenuOpen());
		String[][] sections = { { "alerts", "Alerts", "Booth 12 opens / geofence" }, { "messages", "Messages", "Meet at noon / Hall B" },
				{ "messageCenterActivityFeed", "Activity Feed", "Book Viewed / b1" }, { "friends", "Friends", "Ann Lee / Acme" } };
		for (String[] section : sections) {
			// Every section route must reuse the same fragment instance rather than open a new
			// pane.
			assertSame(center, open(section[0]));
			TextView title = (TextView) header(center, R.id.title);
			// The header title is set after the route returns, so it is polled rather than read
			// once.
			waitFor(() -> section[1].equals(title.getText().toString()));
			assertEquals(section[2], firstRow(center));
			// Section headers hide the back icon.
			assertEquals(View.GONE, header(center, R.id.icon).getVisibility());
		}
		// rows and separator from the show's menu metrics, in dp
		ListView list = (ListView) center.getView().findViewById(R.id.menu_pane_list);
		View row = list.getAdapter().getView(0, null, list);
		// A 50 dp row at xhdpi is 100 px. Likewise the 1 dp separator gives a divider height of 2.
		assertEquals(100, row.getLayoutParams().height);
		assertEquals(0xFF0000FF, ((ColorDrawable) row.getBackground()).getColor());
		assertEquals(2, list.getDividerHeight());
		// refreshFriends must re-read the friends table into the open center pane, so the changed
		// company shows without reopening.
		UserDatabase.getDatabase(context).execSQL("UPDATE friends SET company = 'Bistro'");
		MessageCenterFragment.refreshFriends(activity);
		assertEquals("Ann Lee / Bistro", firstRow(center));
		// A FriendsListFragment added to the activity is refreshed through
		// onUpdateFriendsListRequested in the same way.
		FriendsListFragment friends = new FriendsListFragment();
		activity.addFragment(friends);
		UserDatabase.getDatabase(context).execSQL("UPDATE friends SET company = 'Cafe'");
		activity.onUpdateFriendsListRequested();
		assertEquals("Ann Lee / Cafe", firstRow(friends));
	}

	@Test
	public void aMessagePushFetchesTheNewMessageWhichItsRouteOpensAndMarksRead() throws Exception {
		Fragment center = open("messageCenterMessages");
		// Marking the seeded message read lets the test check that refetching it keeps that flag.
		UserDatabase.getDatabase(context).execSQL("UPDATE userMessages SET read = 1");
		// The server now returns the known message and a new one that carries a meetingId.
		messages = "[{'serverId':'m1','subject':'Meet at noon','body':'Hall B'},{'serverId':'m2','meetingId':'mt1','subject':'Meeting accepted','body':'Booth 4'}]".replace('\'', '"');
		// A push of type message makes the app fetch userInfo again, and the list is polled until
		// the new message leads it.
		GcmJobTest.push("message", "New message", null);
		waitFor(() -> firstRow(center).equals("Meeting accepted / Booth 4"));
		// Two rows, so the message that was already stored is not added a second time.
		assertEquals(2, center.getView().<ListView>findViewById(R.id.menu_pane_list).getAdapter().getCount());
		assertTrue(UserDatabase.queryHasResults(context, "SELECT rowid FROM userMessages WHERE serverId = 'm1' AND read = 1", null));
		// A message with a meetingId opens MeetingResponseDetailFragment, and opening it marks it
		// read.
		assertTrue(open("message?message=m2") instanceof MeetingResponseDetailFragment);
		assertTrue(UserDatabase.queryHasResults(context, "SELECT rowid FROM userMessages WHERE serverId = 'm2' AND read = 1", null));
		// Resetting the flag lets the second open prove again that opening a detail marks the
		// message read.
		UserDatabase.getDatabase(context).execSQL("UPDATE userMessages SET read = 0 WHERE serverId = 'm1'");
		Fragment detail = open("message?message=m1");
		assertTrue(detail instanceof MessageDetailFragment);
		assertEquals("Meet at noon / Hall B", firstRow(detail));
		assertTrue(UserDatabase.queryHasResults(context, "SELECT rowid FROM userMessages WHERE serverId = 'm1' AND read = 1", null));
	}

	@Test
	public void friendHeaderBackReturnsThroughTheMenuAndItsCallbackGatesBack() throws Exception {
		// The friend detail is opened on top of the center pane so that its header back can be
		// checked to return there.
		Fragment center = open("messageCenterAlerts");
		Fragment friend = open("friend?id=f1");
		assertTrue(friend instanceof FriendDetailFragment);
		assertEquals("Ann Lee / Acme", firstRow(friend));
		View header = friend.getView().findViewById(R.id.navbar_header);
		// The header becomes visible only after the pane finishes loading, so it is polled.
		waitFor(() -> header.getVisibility() == View.VISIBLE);

		// A separate nav on a freshly inflated header, tied to the friend pane, keeps these checks
		// off the pane's own header.
		View navView = LayoutInflater.from(activity).inflate(R.layout.navbar_header, null);
		MessageCenterNav nav = new MessageCenterNav((TimedFragment) friend, navView, "Nav", false);
		waitFor(() -> navView.getVisibility() == View.VISIBLE);
		ImageView image = new ImageView(activity);
		TextView text = new TextView(activity);
		// A tag of dp margins 1, 2, 3 and 0 is read by the nav and turned into pixels, giving 2,
		// 4, 6 and 0 at xhdpi.
		text.setTag(margins(1, 2, 3, 0));
		nav.addMenuItem(text);
		// An item with no tag gets 8 px on each side.
		nav.addMenuItem(image);
		assertMargins(text, navView, R.id.menu, 2, 4, 6, 0);
		assertMargins(image, navView, R.id.menu, 8, 8, 8, 8);
		// The same view moves into iconParent and keeps its margins.
		nav.addRightMenuItem(text);
		assertMargins(text, navView, R.id.iconParent, 2, 4, 6, 0);
		// A callback that returns false stops back, so the friend pane stays in the menu.
		nav.setCallback(() -> false);
		nav.back();
		assertSame(friend, activity.getMenuFragment());

		// The real header's icon goes back to the center pane and leaves the menu open.
		header.findViewById(R.id.icon).performClick();
		assertSame(center, activity.getMenuFragment());
		assertTrue(activity.isMenuOpen());
	}

	@Test
	public void simpleNavbarAddsItemsAndBackAsksItsCallback() throws Exception {
		Fragment center = open("messageCenterMessages");
		View navView = LayoutInflater.from(activity).inflate(R.layout.navbar_header, null);
		// an icon added before the set-up task has run has the icon size
		List<Runnable> pending = new ArrayList<>();
		// Queued tasks are held in pending instead of running, so the nav's set-up task has not
		// run when the first item is added.
		ShadowPausedAsyncTask.overrideExecutor(pending::add);
		SimpleNavbarController nav = new SimpleNavbarController(center, navView, "Nav");
		ImageView early = new ImageView(activity);
		nav.addMenuItem(early);
		// Before set-up, an icon takes the width from getMessageCenterIconSize.
		assertEquals(SyncEngine.getMessageCenterIconSize(activity), early.getLayoutParams().width);
		// Direct execution is restored first, so that any task the queued ones start also runs at
		// once.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		pending.forEach(Runnable::run);
		waitFor(() -> navView.getVisibility() == View.VISIBLE);
		ImageView image = new ImageView(activity);
		// Tag margins of 0, 5, 0 and 1 dp should come out as 0, 10, 0 and 2 px.
		image.setTag(margins(0, 5, 0, 1));
		TextView text = new TextView(activity);
		nav.addLeftMenuItem(image);
		nav.addMenuItem(text);
		assertMargins(image, navView, R.id.iconParent, 0, 10, 0, 2);
		assertMargins(text, navView, R.id.menu, 8, 8, 8, 8);
		List<String> backs = new ArrayList<>();
		// The callback records each back, so the count shows it ran exactly once for the icon
		// click.
		nav.setCallback(() -> backs.add("back"));
		navView.findViewById(R.id.icon).performClick();
		assertEquals(1, backs.size());
		assertSame(center, activity.getMenuFragment());
	}

	/**
	 * Builds attributes in dp for a view's tag, and the nav reads them when the view is added.
	 */
	private static MenuItemAttributes margins(int left, int right, int top, int bottom) {
		MenuItemAttributes attributes = new MenuItemAttributes();
		attributes.leftMargin = left;
		attributes.rightMargin = right;
		attributes.topMargin = top;
		attributes.bottomMargin = bottom;
		return attributes;
	}

	/**
	 * Checks the container first, then compares all four margins as one string so that a failure
	 * shows every value together.
	 */
	private static void assertMargins(View item, View navView, int parent, int left, int right, int top, int bottom) {
		assertSame(navView.findViewById(parent), item.getParent());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
		assertEquals(left + " " + right + " " + top + " " + bottom, params.leftMargin + " " + params.rightMargin + " " + params.topMargin + " " + params.bottomMargin);
	}
}
