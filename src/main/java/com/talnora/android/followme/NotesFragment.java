package com.talnora.android.followme;

import android.support.v4.app.Fragment;
import java.util.HashMap;

/**
 * The notes pane of the "notes" route. While it is the menu fragment, PanesActivity does not open
 * the root menu over it.
 */
public class NotesFragment extends TimedFragment {
	/**
	 * Only the tag is set here; the pane's arguments come from handleNotesAction.
	 */
	public NotesFragment() {
		fragmentTag = "NotesFragment";
	}

	/**
	 * Returns the pane with the route's parameters as its arguments.
	 */
	public static Fragment handleNotesAction(HashMap<String, String> hashMap) {
		return withParameters(new NotesFragment(), hashMap);
	}
}
