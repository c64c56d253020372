/*
 * Tests for app start and navigation. LaunchScreen syncs the show from a local test server and
 * starts ScreenRendererActivity, whose dashboard, quick bar, action bar, nav stacks, side menu,
 * permission callback and splash are then checked. The server returns a PNG asset for .png paths
 * and the show JSON for anything else; it returns null while failing is set. The view helpers walk
 * the tree for shown views of one type, which the tests use to read captions and to click
 * dashboard buttons or quick bar icons by position.
 */
package com.talnora.android.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.talnora.android.followme.TestServer.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talnora.android.followme.FlexibleActionBar.QuickAccessModule;
import com.talnora.android.followme.nrashow2016.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartAndNavigationTest {
	/**
	 * The dashboard reaches hall by a plain screen name, and hall reaches booths by a full
	 * show-scheme URI, so both target forms are used. The two secondary colours are expected on
	 * the bar for the primary and secondary stacks.
	 */
	private static final String SHOW = ("{'show':{'abbreviation':'nrashow2016','name':'NRA Show 2016','features':{%s},"
			+ "'screens':[{'name':'dashboard','title':'Show 2016','items':[{'caption':'Hall','image':'h.png','target':'hall'}]},"
			+ "{'name':'hall','title':'Hall','items':[{'caption':'Booths','image':'b.png','target':'nrashow2016://booths'}]},"
			+ "{'name':'booths','title':'Booths','items':[]}],"
			+ "'quickBar':[{'image':'http://127.0.0.1:1/q.png','caption':'Home','target':'dashboard'},{'image':'http://127.0.0.1:1/q.png','caption':'Hall','target':'hall'}],"
			+ "'theme':{'variables':{'secondary-theme-color':'#112233','secondary-nav-bar-color':'#445566'},'resources':{'splash-img':'http://127.0.0.1:1/s.png'}},"
			+ "'strings':{},'terms':{},'locks':{},'help':{}},'tables':{'screens':[{'name':'dashboard','title':'Show 2016'}]}}").replace('\'', '"');
	private HttpServer server;
	/**
	 * Both fields are volatile because the server's handler reads them while tests change them.
	 */
	private volatile String body = String.format(SHOW, "");
	private volatile boolean failing;
	private ActivityController<? extends ScreenRendererActivity> controller;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// A null reply while failing is set is what the sync failure test expects to end in the
		// connection error.
		server = TestServer.start(context, exchange -> failing ? null
				: exchange.getRequestURI().getPath().endsWith(".png") ? Files.readAllBytes(Path.of("src/main/assets/screens/qb-home.png")) : body);
	}

	@After
	public void stop() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop(0);
	}

	// LaunchScreen as the launcher starts it, until it opens the show or shows an error
	private LaunchScreen launch() throws Exception {
		// Polls up to 400 times at 25 ms while nothing has started and the latest dialog is still
		// a progress dialog. Any started activity or any other dialog ends the wait.
		LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
		for (int i = 0; i < 400 && shadowOf(launch).peekNextStartedActivity() == null && ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog; i++) {
			Thread.sleep(25);
			idle();
		}
		return launch;
	}

	private ScreenRendererActivity start() throws Exception {
		// The intent that LaunchScreen started is used to build the activity. Keeping the
		// controller lets stop() tear it down.
		controller = Robolectric.buildActivity(ScreenRendererActivity.class, shadowOf(launch()).getNextStartedActivity()).setup();
		idle();
		return controller.get();
	}

	/**
	 * A depth-first walk in child order that keeps only views of the type that are shown, so
	 * hidden views and views under hidden parents are skipped. The order is what makes index-based
	 * clicks stable.
	 */
	private static List<View> views(View view, Class<?> type, List<View> found) {
		if (type.isInstance(view) && view.isShown()) {
			found.add(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			views(((ViewGroup) view).getChildAt(i), type, found);
		}
		return found;
	}

	/**
	 * TextViews give their text and other views their content description; a missing description
	 * becomes "null".
	 */
	private static List<String> texts(View root, Class<?> type) {
		List<String> texts = new ArrayList<>();
		for (View v : views(root, type, new ArrayList<View>())) {
			texts.add(v instanceof TextView ? ((TextView) v).getText().toString() : String.valueOf(v.getContentDescription()));
		}
		return texts;
	}

	/**
	 * Clicks every shown button whose text matches, then idles so the resulting navigation is
	 * done.
	 */
	private static void click(ScreenRendererActivity a, String caption) {
		for (View v : views(a.getActiveFragment().getView(), Button.class, new ArrayList<View>())) {
			if (caption.equals(((Button) v).getText().toString())) {
				v.performClick();
			}
		}
		idle();
	}

	private static String title(ScreenRendererActivity a) {
		return ((TextView) a.findViewById(R.id.action_bar).findViewById(R.id.title)).getText().toString();
	}

	private static int barColor(ScreenRendererActivity a) {
		return ((ColorDrawable) a.findViewById(R.id.action_bar).getBackground()).getColor();
	}

	@Test
	public void startShowsTheDashboardWhoseButtonsAndQuickBarLaunchTheirTargets() throws Exception {
		String icon = TestServer.url(server) + "/q.png";
		// The quick bar images now point at the test server, so the icon can be fetched and
		// cached.
		body = body.replace("http://127.0.0.1:1/q.png", icon);
		ScreenRendererActivity a = start();
		assertEquals("ScreenRendererFragment_dashboard", a.getActiveFragmentTag());
		assertEquals("Show 2016", title(a));
		// Only the dashboard's one shown button is listed.
		assertEquals(List.of("Hall"), texts(a.getActiveFragment().getView(), Button.class));
		View quickBar = a.findViewById(R.id.quick_access_menu);
		assertEquals(List.of("Home", "Hall"), texts(quickBar, android.widget.ImageView.class));
		// an item without a target opens nothing
		QuickAccessModule.getInstance(a).loadMenuItems(new JSONArray("[{\"caption\":\"Map\",\"image\":\"" + icon + "\"}]"));
		// Index 2 is the added item after Home and Hall, so loadMenuItems adds to the existing
		// icons.
		views(quickBar, android.widget.ImageView.class, new ArrayList<View>()).get(2).performClick();
		assertEquals("ScreenRendererFragment_dashboard", a.getActiveFragmentTag());

		click(a, "Hall");
		assertEquals("ScreenRendererFragment_hall", a.getActiveFragmentTag());
		assertEquals("Hall", title(a));

		views(quickBar, android.widget.ImageView.class, new ArrayList<View>()).get(0).performClick();
		idle();
		assertEquals("ScreenRendererFragment_dashboard", a.getActiveFragmentTag());
		assertEquals("Show 2016", title(a));

		// the next start shows the icon that the first one cached
		for (int i = 0; i < 200 && !ImageCaching.fileForUrl(context, icon).isFile(); i++) {
			Thread.sleep(25);
		}
		controller.pause().stop().destroy();
		// Clearing the log leaves only the second start's lines, one of which must show the icon
		// read from a file.
		ShadowLog.clear();
		start();
		assertTrue(ShadowLog.getLogsForTag("QuickAccess").stream().anyMatch(log -> log.msg.startsWith("Opened file: file:")));
	}

	@Test
	public void backPopsThePushedPanesLoggingTheirTimeAndBackAtTheDashboardFinishes() throws Exception {
		ScreenRendererActivity a = start();
		click(a, "Hall");
		click(a, "Booths");
		assertEquals("ScreenRendererFragment_booths", a.getActiveFragmentTag());
		// Moving the main looper clock on by five seconds makes the booths pane count as shown for
		// 5 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		a.onBackPressed();
		assertEquals("ScreenRendererFragment_hall", a.getActiveFragmentTag());
		assertEquals("Hall", title(a));
		try (Cursor log = UserDatabase.getDatabase(a).rawQuery("SELECT action, value1, value2 FROM actionLog WHERE action = ?", new String[]{"Screen Viewed"})) {
			// moveToLast takes the newest Screen Viewed entry, the one logged by this back with
			// the screen name and 5.
			assertTrue(log.moveToLast());
			assertEquals("booths", log.getString(1));
			assertEquals("5", log.getString(2));
		}
		a.onBackPressed();
		assertEquals("ScreenRendererFragment_dashboard", a.getActiveFragmentTag());
		assertFalse(a.isFinishing());
		// Back at the dashboard, with nothing left to pop, finishes the activity.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void popToTagKeepsTheTaggedPaneAndPopToNavRootReturnsToTheDashboard() throws Exception {
		ScreenRendererActivity a = start();
		click(a, "Hall");
		click(a, "Booths");
		// popToTag pops down to the tagged pane and keeps it on top.
		a.popToTag("ScreenRendererFragment_hall");
		assertEquals("ScreenRendererFragment_hall", a.getActiveFragmentTag());
		assertEquals("ScreenRendererFragment_hall", a.getActiveNavTopFragment().getTag());

		// the pop with a callback runs on the UI thread, then calls back
		click(a, "Booths");
		// An array so that the lambda can set the flag.
		final boolean[] popped = {false};
		a.popLastFragmentSync(() -> popped[0] = true);
		for (int i = 0; i < 100 && !popped[0]; i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(popped[0]);
		assertEquals("ScreenRendererFragment_hall", a.getActiveFragmentTag());

		click(a, "Booths");
		// popToNavRoot empties the back stack and leaves the dashboard at the root of the primary
		// stack.
		a.popToNavRoot();
		assertEquals("ScreenRendererFragment_dashboard", a.getActiveFragmentTag());
		assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
		assertTrue(a.isPrimaryStackRoot());
	}

	@Test
	public void theBarIsBuiltOnceAndRecolouredPerStackAndTheQuickBarFollowsTheFeatureFlag() throws Exception {
		ScreenRendererActivity a = start();
		assertEquals(Color.parseColor("#112233"), barColor(a));
		// Two modules with the quick bar enabled. The disabled case below has one.
		assertEquals(2, a.actionBar.getModuleCount());
		View controlBar = a.findViewById(R.id.control_bar);
		// With no quickBarOnBottom flag, the quick bar sits in the visible control bar.
		assertSame(controlBar, a.findViewById(R.id.quick_access_menu).getParent());
		assertEquals(View.VISIBLE, controlBar.getVisibility());

		// Switching stacks recolours the bar, and the module count stays the same.
		a.setSecondaryNavStackActive();
		assertEquals(Color.parseColor("#445566"), barColor(a));
		a.setPrimaryNavStackActive();
		assertEquals(Color.parseColor("#112233"), barColor(a));
		assertEquals(2, a.actionBar.getModuleCount());

		controller.pause().stop().destroy();
		// With quickBarOnBottom false, the quick bar moves into the action bar and the control bar
		// is hidden.
		body = String.format(SHOW, "'quickBarOnBottom':false".replace('\'', '"'));
		assertTrue(SyncEngine.performSync(context));
		a = start();
		assertSame(a.findViewById(R.id.action_bar), a.findViewById(R.id.quick_access_menu).getParent());
		assertEquals(View.GONE, a.findViewById(R.id.control_bar).getVisibility());

		// an activity with the quick bar disabled builds the bar without it, whatever the flag
		controller.pause().stop().destroy();
		body = String.format(SHOW, "");
		assertTrue(SyncEngine.performSync(context));
		controller = Robolectric.buildActivity(NoQuickBarActivity.class).setup();
		a = controller.get();
		assertEquals(1, a.actionBar.getModuleCount());
		assertNull(a.findViewById(R.id.quick_access_menu));
		assertEquals(View.GONE, a.findViewById(R.id.control_bar).getVisibility());
	}

	public static class NoQuickBarActivity extends ScreenRendererActivity {
		public NoQuickBarActivity() {
			// Set in the constructor, so the flag is already false when the activity builds its
			// bar during setup.
			quickAccessBarEnabled = false;
		}
	}

	@Test
	public void theMenuOpensGoesBackAndClosesAndNotesBlockTheRootMenu() throws Exception {
		ScreenRendererActivity a = start();
		Fragment first = new Fragment();
		// A plain fragment opens the menu and shows the menu frame.
		a.openInMenu(first);
		assertTrue(a.isMenuOpen());
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu_frame).getVisibility());
		NotesFragment notes = new NotesFragment();
		a.openInMenu(notes);
		// With notes open, openRootMenu leaves notes in place.
		a.openRootMenu();
		assertSame(notes, a.getMenuFragment());

		// menuBack returns to the first fragment, which is now the menu root. A back press there
		// closes the menu and shows the dashboard.
		a.menuBack();
		assertSame(first, a.getMenuFragment());
		assertTrue(a.isAtRootMenu());
		a.onBackPressed();
		assertFalse(a.isMenuOpen());
		assertEquals(View.GONE, a.findViewById(R.id.menu_frame).getVisibility());
		assertEquals("ScreenRendererFragment_dashboard", a.getActiveFragmentTag());
	}

	@Test
	public void aPermissionAnsweredBySystemReachesTheCallback() throws Exception {
		ScreenRendererActivity a = start();
		final boolean[] granted = {false};
		((TimedFragment) a.getActiveFragment()).requestPermissions("Scan", new String[]{Manifest.permission.CAMERA}, new PermissionHandler.PermissionCallback() {
			@Override
			public void onPermissionGranted() {
				granted[0] = true;
			}

			@Override
			public void onPermissionDenied() {
			}
		});
		// The system's answer is simulated by passing the recorded request code back with a grant,
		// which must reach onPermissionGranted.
		ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
		a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		assertTrue(granted[0]);
	}

	@Test
	public void aReturnFromTheBackgroundShowsTheSplashForAFewSeconds() throws Exception {
		ScreenRendererActivity a = start();
		// A full pause, stop and restart cycle counts as a return from the background, and it
		// shows the splash fragment.
		controller.pause().stop().restart().resume().postResume();
		idle();
		assertNotNull(a.getFragmentByTag("SplashScreenFragment"));
		// After four seconds of main looper time the splash is gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(a.getFragmentByTag("SplashScreenFragment"));

		// a pause without a stop is no return from the background
		controller.pause().resume().postResume();
		idle();
		assertNull(a.getFragmentByTag("SplashScreenFragment"));
	}

	@Test
	public void aSyncFailureShowsTheConnectionErrorWhoseOkClosesTheLaunchScreen() throws Exception {
		// With failing set, the launch helper stops once the progress dialog gives way to the
		// error dialog. No activity is started, and OK finishes LaunchScreen.
		failing = true;
		LaunchScreen launch = launch();
		assertNull(shadowOf(launch).getNextStartedActivity());
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Unable to connect to server", shadowOf(error).getTitle());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(launch.isFinishing());
	}
}
