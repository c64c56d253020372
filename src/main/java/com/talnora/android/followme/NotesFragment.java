package com.talnora.android.followme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import java.util.HashMap;
import java.util.Map;

/**
 * The notes pane of the "notes" route. While it is the menu fragment, PanesActivity does not open
 * the root menu over it.
 */
public class NotesFragment extends TimedFragment {
	public NotesFragment() {
		fragmentTag = "NotesFragment";
	}

	/**
	 * Returns the pane with the route's parameters as its arguments.
	 */
	public static Fragment handleNotesAction(HashMap<String, String> hashMap) {
		Bundle arguments = new Bundle();
		for (Map.Entry<String, String> parameter : hashMap.entrySet()) {
			arguments.putString(parameter.getKey(), parameter.getValue());
		}
		NotesFragment fragment = new NotesFragment();
		fragment.setArguments(arguments);
		return fragment;
	}
}
