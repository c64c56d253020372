package com.talnora.android.followme;

import android.view.View;

public class AcceleratedMapWrapperFragment extends TimedFragment {
	// the map view is hidden while another pane covers it
	public void setHidden(boolean hidden) {
		if (getView() != null) {
			// INVISIBLE keeps the view's space in the layout, unlike GONE.
			getView().setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		}
	}
}
