/*
 * Drives lead capture end to end under Robolectric. A single sync against a local server installs
 * the show, with each test's features filled into SHOW, and the user info, which sets whether the
 * device is an exhibitor and lists two registrants with encrypted details. Each test then opens
 * the leadCapture route in a ScreenRendererActivity, types or scans a badge ID, answers the name
 * check, and reads the leads and actionLog tables to see what was saved. AsyncTasks run on the
 * calling thread, and idle() is called after each step before anything is checked.
 */
package com.talnora.android.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.talnora.android.followme.TestServer.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.talnora.android.followme.nrashow2016.R;
import com.talnora.android.followme.scanner.ActivityCaptureFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LeadCaptureTest {
	/**
	 * The %s receives the test's features. Survey s1 is live and s2 is not. After the quote swap,
	 * the questions value becomes the JSON string "[\"Budget?\"]", an array encoded inside a
	 * string. The help text under ch_tmpl_capture_leads is what the capture screen shows when it
	 * opens.
	 */
	private static final String SHOW = ("{'show':{'abbreviation':'nrashow2016','name':'Show','features':{%s},"
			+ "'screens':[{'name':'dashboard','title':'Show','items':[]}],'quickBar':[],'theme':{'variables':{}},'strings':{},'terms':{},"
			+ "'help':{'ch_tmpl_capture_leads':'Type or scan a badge'}},"
			+ "'tables':{'surveys':[{'serverId':'s1','name':'Lead Survey','live':1,'questions':'[\\'Budget?\\']'},"
			+ "{'serverId':'s2','name':'Old','live':0,'questions':'[]'}]}}").replace('\'', '"');
	private HttpServer server;
	/**
	 * The server handler reads these two fields on each request, so open() must set them before it
	 * syncs.
	 */
	private String features = "";
	private boolean exhibitor = true;
	private ActivityController<ScreenRendererActivity> controller;
	private ScreenRendererActivity a;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// Makes each paused AsyncTask run at once on the thread that executes it, so its result is
		// in place when the call returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		String registrants = registrant("100001", "Maria", "Lopez", "{'title':'Chef','company':'Lopez Bistro','phone':'312-555-0101','email':'m@lb.example'}")
				+ "," + registrant("100002", "James", "Chen", "{'title':'Owner','company':'Chen Noodle House','phone':'1','email':'j@c.example'}");
		server = TestServer.start(context, exchange -> {
			exchange.getRequestBody().readAllBytes();
			// Only the userInfo path gets the exhibitor flag and the registrants; every other path
			// gets the show.
			return exchange.getRequestURI().getPath().equals("/nrashow2016/userInfo")
					? "{\"exhibitorDevice\":" + exhibitor + ",\"registrants\":[" + registrants + "]}"
					: String.format(SHOW, features);
		});
	}

	@After
	public void stop() {
		// Every test calls open(), so the controller is set by the time this runs.
		controller.pause().stop().destroy();
		server.stop(0);
	}

	// a registrant as the user-info sync serves it: the name in plain text, the rest encrypted with abbreviation + badge ID
	private static String registrant(String badgeId, String first, String last, String details) throws Exception {
		// The details are encrypted with the abbreviation followed by the badge ID, for example
		// "nrashow2016100001".
		String data = TestServer.encrypt("nrashow2016" + badgeId, details.replace('\'', '"'));
		// The serverId is the MD5 of the same string in hex; %032x pads it with zeros to 32
		// digits, since BigInteger drops leading zeros.
		String serverId = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(("nrashow2016" + badgeId).getBytes("UTF-8"))));
		return String.format("{\"serverId\":\"%s\",\"firstName\":\"%s\",\"lastName\":\"%s\",\"data\":\"%s\"}", serverId, first, last, data);
	}

	private static Field field(Class<?> type, String name) throws Exception {
		// getDeclaredField finds only fields declared by that class itself, not inherited ones.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	// installs the show and the user info by one sync, then opens the leadCapture route from the dashboard
	private void open(String showFeatures, boolean exhibitorDevice) {
		features = showFeatures;
		exhibitor = exhibitorDevice;
		assertTrue(SyncEngine.performSync(context));
		controller = Robolectric.buildActivity(ScreenRendererActivity.class).setup();
		a = controller.get();
		launch("leadCapture");
	}

	private void launch(String route) {
		// Routes are opened as links in the show's own scheme, as taps inside the app open them.
		PanesURILauncher.launchUri(a, Uri.parse("nrashow2016://" + route), null);
		idle();
	}

	private void type(String badgeId) {
		((EditText) a.findViewById(R.id.badge_id)).setText(badgeId);
		a.findViewById(R.id.searchBtn).performClick();
		idle();
	}

	// answers the name check with the real name, or with a wrong one
	private void pickName(String name, boolean real) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Verify Lead Name", shadowOf(dialog).getTitle().toString());
		CharSequence[] names = shadowOf(dialog).getItems();
		for (int i = 0; i < names.length; i++) {
			// Clicks the first item whose text equals the name when real is true, or the first
			// item that differs from it when real is false.
			if (name.equals(names[i].toString()) == real) {
				shadowOf(dialog).clickOnItem(i);
				break;
			}
		}
		idle();
	}

	private String lead(String badgeId) {
		Cursor c = UserDatabase.getDatabase(context).rawQuery("SELECT firstName, lastName, title, company, phone, email FROM leads WHERE badgeId = ?",
				new String[] { badgeId });
		String row = null;
		if (c.moveToFirst()) {
			String[] values = new String[6];
			for (int i = 0; i < 6; i++) {
				values[i] = c.getString(i);
			}
			// Returns null when the badge has no row; otherwise the six columns in the form "[a,
			// b, ...]".
			row = Arrays.toString(values);
		}
		c.close();
		return row;
	}

	// hands the scanner's camera a 640x480 preview frame (NV21) holding the text's QR code on white
	private void scan(String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// NV21 holds 640*480 bytes of brightness followed by half as many bytes of colour, 460800
		// bytes in all; only the brightness part is filled.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				// The 300x300 code sits at offset (170, 90), which centres it: (640-300)/2 = 170
				// and (480-300)/2 = 90.
				boolean black = x >= 170 && x < 470 && y >= 90 && y < 390 && code.get(x - 170, y - 90);
				frame[y * 640 + x] = (byte) (black ? 0 : 255);
			}
		}
		// The fragment's camera field is read by reflection, and its shadow delivers the frame
		// through the preview callback.
		shadowOf((Camera) field(ActivityCaptureFragment.class, "camera").get(a.getActiveFragment())).invokePreviewCallback(frame);
		idle();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private String detail() {
		return ((TextView) a.findViewById(R.id.lead_details)).getText().toString();
	}

	@Test
	public void typedBadgeIsCheckedByNameThenSavedAndOpened() {
		open("", true);
		// The screen's help text is shown as a dialog as soon as the capture screen opens.
		assertEquals("Type or scan a badge", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A badge ID made only of spaces is rejected before any lookup.
		type("  ");
		assertEquals("Please enter a Badge ID", toast());
		type("100002");
		// Choosing a name other than the registrant's shows a toast and saves nothing.
		pickName("James Chen", false);
		assertEquals("You have selected the wrong lead.", toast());
		assertNull(lead("100002"));
		type("100001");
		pickName("Maria Lopez", true);
		// The saved row holds the decrypted title, company, phone and email.
		assertEquals("[Maria, Lopez, Chef, Lopez Bistro, 312-555-0101, m@lb.example]", lead("100001"));
		assertEquals("LeadDetailFragment", a.getActiveFragmentTag());
		assertEquals("Chef\nLopez Bistro\n312-555-0101\nm@lb.example", detail());
		// Opening the capture route for a badge already saved only shows a toast.
		launch("captureLead?lead=100001");
		assertEquals("Lead previously captured", toast());
		// the screen's help shows once
		int shown = ShadowDialog.getShownDialogs().size();
		launch("leadCapture");
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void unknownBadgeIsSavedAsPending() {
		open("", true);
		type("999");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// An unknown badge is offered a Save as Pending button; the row saved this way has the
		// name Pending Lead and empty details.
		assertEquals("Save as Pending", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("[Pending, Lead, , , , ]", lead("999"));
	}

	@Test
	public void withoutPendingLeadsAndWithQuickCaptureTheUserStaysOnCapture() {
		open("'pendingLeads':false,'leadsQuickCapture':true".replace('\'', '"'), true);
		type("999");
		// With pendingLeads off, an unknown badge gets a No Lead Found dialog and no row.
		assertEquals("No Lead Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(lead("999"));
		type("100001");
		pickName("Maria Lopez", true);
		// With leadsQuickCapture on, a captured lead is confirmed by a toast, and the capture
		// screen stays open instead of the lead's detail.
		assertEquals("Maria Lopez captured.", toast());
		assertEquals("CaptureLeadsFragment", a.getActiveFragmentTag());
		assertEquals("[Maria, Lopez, Chef, Lopez Bistro, 312-555-0101, m@lb.example]", lead("100001"));
	}

	@Test
	public void aDeviceThatIsNoExhibitorsCannotCapture() {
		open("", false);
		// Every shown dialog is searched, not only the latest, for one titled Package Disabled.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> "Package Disabled".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))));
		type("100001");
		// On a device that is not an exhibitor, a typed badge only brings an Error toast.
		assertEquals("Error", toast());
		assertNull(lead("100001"));
	}

	@Test
	public void leadSurveyOpensForTheNewLeadAndItsBroadcastOpensTheDetailOnce() {
		// exhibitorLeadSurvey names survey s1, which opens for the new lead because
		// leadSurveyCapture is on.
		open("'exhibitorLeadSurvey':'s1','leadSurveyCapture':true".replace('\'', '"'), true);
		type("100001");
		pickName("Maria Lopez", true);
		assertEquals("SurveyFragment", a.getActiveFragmentTag());
		View survey = a.getActiveFragment().getView();
		((EditText) ((android.view.ViewGroup) survey.findViewById(R.id.survey_questions)).getChildAt(1)).setText("High");
		survey.findViewById(R.id.survey_submit).performClick();
		idle();
		assertEquals("LeadDetailFragment", a.getActiveFragmentTag());
		// After the detail screen has opened, sending the survey-complete broadcast again must
		// leave the back stack the same size, so the detail is not opened a second time.
		int stack = a.getSupportFragmentManager().getBackStackEntryCount();
		LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("quickCaptureSurveyComplete;").putExtra("id", 1L));
		idle();
		assertEquals(stack, a.getSupportFragmentManager().getBackStackEntryCount());
		Cursor c = UserDatabase.getDatabase(context).rawQuery("SELECT value1, value2 FROM actionLog WHERE action = 'Survey Completed'", null);
		assertTrue(c.moveToFirst());
		assertEquals("s1", c.getString(0));
		// value2 holds the answers as JSON; passing it as the message shows its content if the
		// check fails.
		assertTrue(c.getString(1), c.getString(1).contains("\"answers\":[\"High\"]"));
		c.close();
		// the survey route opens only a live survey
		launch("survey?survey=s2");
		assertEquals("LeadDetailFragment", a.getActiveFragmentTag());
		launch("survey?survey=s1");
		assertEquals("SurveyFragment", a.getActiveFragmentTag());
		// back at the dashboard, the closed capture screen takes the broadcast no more
		a.popToNavRoot();
		idle();
		// sendBroadcast returns false when no receiver is registered for the action.
		assertFalse(LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("quickCaptureSurveyComplete;")));
	}

	@Test
	public void aScannedQrBadgeIsCaptured() throws Exception {
		// The camera permission and the camera feature are both granted so the scanner can start.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		open("", true);
		a.findViewById(R.id.scanBtn).performClick();
		idle();
		// No name check is answered here, yet the scanned badge is saved and its detail is opened.
		scan("100002");
		assertEquals("[James, Chen, Owner, Chen Noodle House, 1, j@c.example]", lead("100002"));
		assertEquals("LeadDetailFragment", a.getActiveFragmentTag());
		// without leadsCapture the code read is launched as a link
		launch("barcodeScanner");
		// The scanned link is opened like a tapped one and shows the capture screen.
		scan("nrashow2016://leadCapture");
		assertEquals("CaptureLeadsFragment", a.getActiveFragmentTag());
	}
}
