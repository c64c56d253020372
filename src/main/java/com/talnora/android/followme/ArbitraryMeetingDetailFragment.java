package com.talnora.android.followme;

import android.support.v4.app.Fragment;
import java.util.HashMap;

public class ArbitraryMeetingDetailFragment extends Fragment {
	public ArbitraryMeetingDetailFragment() {
	}

	public static Fragment handleMeetingAction(HashMap<String, String> hashMap) {
		throw new UnsupportedOperationException("gap");
	}
}
