/*
 * Tests the locate and exhibitor-search screens. setUp builds a show with two places (one of them
 * with a translated name), booths, rooms, booth assignments and exhibitors, syncs it from a local
 * server that also serves a background image, and opens a ScreenRendererActivity. Each test opens
 * a route, types into LocateSearchFragment's field, waits for the progress bar to hide, then reads
 * the list rows, picks one, and checks both the fields LocateFragment shows and the actions
 * logged. One test recreates the activity while the dialog is open.
 */
package com.talnora.android.followme;

import static org.junit.Assert.*;
import static com.talnora.android.followme.TestServer.idle;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import com.talnora.android.followme.nrashow2016.R;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocateFragmentTest {
	HttpServer server;
	String show;
	ActivityController<ScreenRendererActivity> controller;
	ScreenRendererActivity a;

	/**
	 * Returns the booth row, then an assignment row when an exhibitor is given; each ends in a
	 * comma, and setUp separates the two kinds with regexes.
	 */
	static String booth(String id, String number, String type, String place, String exhibitor) {
		return "{'serverId':'" + id + "','number':'" + number + "','type':'" + type + "','placeId':'" + place + "','fullCaption':''},"
				+ (exhibitor == null ? "" : "{'boothId':'" + id + "','assignedId':'" + exhibitor + "'},");
	}

	static String exhibitor(String id, String name, int score) {
		return "{'serverId':'" + id + "','name':'" + name + "','score':" + score + ",'boothNumbers':''},";
	}

	@Before
	public void setUp() throws Exception {
		// booth rows, each followed by its assignment row
		String booths = booth("b1", "1201", "booth", "p1", "e1") + booth("b2", "1305", "booth", "p1", "e2") + booth("b3", "2410", "booth", "p2", "e3")
				+ booth("b4", "1299", "productCase", "p1", "e1") + booth("b5", "1400", "booth", "p1", "e4")
				+ booth("r1", "R14", "room", "p1", null) + booth("r2", "R12", "room", "p2", null);
		// The %s for the background image is filled once the server's address is known. The first
		// regex removes the assignment objects to leave the booths, and the second removes the
		// booth objects to leave the assignments. Every helper string ends in a comma, so the
		// final replace of ",]" with "]" closes each array.
		show = ("{'show':{'abbreviation':'nrashow2016','name':'NRA','features':{'showLocateScreen':true},"
				+ "'screens':[{'name':'dashboard','title':'Show','items':[]}],'quickBar':[],'strings':{},'terms':{},"
				+ "'theme':{'variables':{},'resources':{'bg-primary-img':'%s/bg.png'},'listMetrics':{'default':{'table':{'padding':{},'background-color':'#FFFFFF'},"
				+ "'row':{'height':56,'background-color':'#FFFFFF'},'cell':{'padding':{},'primary-font':{'color':'#000000'},'secondary-font':{'color':'#000000'}}}}}},"
				+ "'tables':{'places':[{'serverId':'p1','name':'North Hall'},{'serverId':'p2','name':'South Hall'}],"
				+ "'translations':[{'objectId':'p2','field':'name','language':'en','text':'Hall B'}],"
				+ "'booths':[" + booths.replaceAll("\\{'boothId[^}]*},", "") + "],'boothAssignments':[" + booths.replaceAll("\\{'serverId[^}]*},", "") + "],"
				+ "'exhibitors':[" + exhibitor("e1", "Acme Ovens", 2) + exhibitor("e2", "Able Acme Tools", 1) + exhibitor("e3", "Acme Coffee", 2)
				+ exhibitor("e4", "Acme Zero", 0) + "]}}").replace('\'', '"').replace(",]", "]");
		// Read relative to the working directory, so the test must run from the module folder.
		final byte[] image = Files.readAllBytes(Paths.get("src/main/res/drawable/badimage.png"));
		Context context = RuntimeEnvironment.getApplication();
		server = TestServer.start(context, exchange -> exchange.getRequestURI().getPath().endsWith(".png") ? image : show);
		String url = TestServer.url(server);
		// The address exists only after the server has started; the handler reads the show field
		// on each request, so it serves this formatted copy.
		show = String.format(show, url);
		assertTrue(SyncEngine.performSync(context));
		// the background the sync asked for, in the cache
		assertNotNull(ImageCaching.imageForURL(context, url + "/bg.png", true));
		controller = Robolectric.buildActivity(ScreenRendererActivity.class).setup();
		a = controller.get();
		idle();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	LocateSearchFragment dialog() {
		idle();
		// The search dialog is looked up in the framework fragment manager under the tag "dialog";
		// the result is null once the dialog is dismissed.
		return (LocateSearchFragment) a.getFragmentManager().findFragmentByTag("dialog");
	}

	LocateFragment open(String route) {
		PanesURILauncher.launchUri(a, Uri.parse("nrashow2016://" + route), null);
		idle();
		return (LocateFragment) a.getActiveFragment();
	}

	ListView search(String text) throws Exception {
		LocateSearchFragment dialog = dialog();
		ListView list = (ListView) dialog.getView().findViewById(android.R.id.list);
		EditText field = (EditText) dialog.getView().findViewById(R.id.searchText);
		field.setText(text);
		// Sends the keyboard's search action, the same as pressing search on the keyboard.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Polls up to 200 times, 20 ms apart (about 4 s), while the progress bar is visible, then
		// returns the list as it is.
		for (int i = 0; i < 200 && dialog.searchProgress.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(20);
			idle();
		}
		return list;
	}

	// the rows as shown: title (booth number), then the caption (exhibitor) when visible
	static String rows(ListView list) {
		String rows = "";
		ListAdapter adapter = list.getAdapter();
		// An empty string means there is no adapter or it has no rows.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView caption = (TextView) row.findViewById(R.id.list_complex_caption);
			rows += ((TextView) row.findViewById(R.id.list_complex_title)).getText() + (caption.getVisibility() == View.VISIBLE ? " " + caption.getText() : "") + ";";
		}
		return rows;
	}

	static void pick(ListView list, int position) {
		// The row's position is also passed as its id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static String shown(LocateFragment locate) {
		// Number, exhibitor and place, joined by "|"; "||" means nothing is selected.
		return ((TextView) locate.findViewById(R.id.locate_number)).getText() + "|" + ((TextView) locate.findViewById(R.id.locate_exhibitor)).getText()
				+ "|" + ((TextView) locate.findViewById(R.id.locate_place)).getText();
	}

	String logged(String action) {
		Cursor log = UserDatabase.getDatabase(a).rawQuery("SELECT value1, value2 FROM actionLog WHERE action = ?", new String[] { action });
		// Uses the last matching row; a null column is appended as the word "null".
		String values = log.moveToLast() ? log.getString(0) + " " + log.getString(1) : null;
		log.close();
		return values;
	}

	@Test
	public void locateSearchesSelectsAndClears() throws Exception {
		LocateFragment locate = open("locate");
		// The clear button stays hidden until something is selected.
		assertEquals(View.GONE, dialog().getView().findViewById(R.id.clear).getVisibility());
		// The dialog background is the image the sync cached.
		assertTrue(dialog().getView().getBackground() instanceof BitmapDrawable);

		// score 2 before 0.3, equal scores by name; no product case, no exhibitor of score 0
		ListView list = search("Acme");
		assertEquals("2410 Acme Coffee;1201 Acme Ovens;1305 Able Acme Tools;", rows(list));
		// Row 1 is 1201 Acme Ovens; picking it logs exhibitor e1 at booth b1 and closes the
		// dialog.
		pick(list, 1);
		assertEquals("e1 b1", logged("ExhibitorLocated"));
		assertNull(dialog());
		assertEquals("1201|Acme Ovens|North Hall", shown(locate));

		// one match is chosen without a list; the place name is translated
		locate.findViewById(R.id.locate_search).performClick();
		// Now that a booth is selected, the dialog offers the clear button.
		assertEquals(View.VISIBLE, dialog().getView().findViewById(R.id.clear).getVisibility());
		search("coffee");
		assertNull(dialog());
		assertEquals("2410|Acme Coffee|Hall B", shown(locate));

		locate.findViewById(R.id.locate_search).performClick();
		// Clearing empties all three fields, closes the dialog and logs MapClearSelection.
		dialog().getView().findViewById(R.id.clear).performClick();
		assertNull(dialog());
		assertEquals("||", shown(locate));
		assertNotNull(logged("MapClearSelection"));
	}

	@Test
	public void theSearchOpenAcrossARotationSearchesOn() throws Exception {
		open("locate");
		// the system recreates the activity with the dialog, by the dialog's default constructor
		controller.recreate();
		a = controller.get();
		// After recreation the dialog is found again by its tag, and searching still fills the
		// list.
		assertEquals("2410 Acme Coffee;1201 Acme Ovens;1305 Able Acme Tools;", rows(search("Acme")));
		search("coffee");
		assertNull(dialog());
		assertEquals("2410|Acme Coffee|Hall B", shown((LocateFragment) a.getActiveFragment()));
	}

	@Test
	public void boothNumberFindsRoomsAndEmptySearchClears() throws Exception {
		LocateFragment locate = open("exhibitorSearch");
		ListView list = search("r1");
		// "r1" matches the room numbers R12 and R14, listed in that order; rooms have no
		// exhibitor, so no caption is shown.
		assertEquals("R12;R14;", rows(list));
		// A search of only a space leaves the list empty.
		assertEquals("", rows(search(" ")));
		list = search("r1");
		pick(list, 1);
		// Picking R14 logs room r1 with no second value, and the exhibitor field stays empty.
		assertEquals("r1 null", logged("RoomLocated"));
		assertEquals("R14||North Hall", shown(locate));
	}
}
