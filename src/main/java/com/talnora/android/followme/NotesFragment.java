package com.talnora.android.followme;

import android.support.v4.app.Fragment;
import java.util.HashMap;

public class NotesFragment extends Fragment {
	public static Fragment handleNotesAction(HashMap<String, String> hashMap) {
		throw new UnsupportedOperationException("gap");
	}
}
