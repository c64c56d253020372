package com.talnora.android.followme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnora.android.followme.nrashow2016.R;

/**
 * Locate screen (routes "locate" and "exhibitorSearch"): opens the booth and exhibitor search and
 * shows the chosen booth's number, exhibitor and place until the selection is cleared.
 */
public class LocateFragment extends TimedFragment implements LocateSearchFragment.LocateSearchCallback {
	public static final String TAG = "LocateFragment";

	/**
	 * The booth shown in the fields, or null when none is chosen. It is not saved with the
	 * instance state, so a recreated screen starts with no booth.
	 */
	LocateSearchFragment.ExhibitorResult selected;

	public LocateFragment() {
		fragmentTag = TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateView(inflater, container, savedInstanceState, R.layout.locate_layout);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTimedAction("Locate Viewed");
		setActionBarTitle(SyncEngine.localizeString(activity, "Locate", "Locate"));

		TextView search = (TextView) findViewById(R.id.locate_search);
		search.setText(SyncEngine.localizeString(activity, "LocateSearch", "Search"));
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSearch();
			}
		});
		// The fields are filled before the search opens, so with no booth they start empty.
		showSelected();
		// a search that the system restored with the activity reports to this screen again
		LocateSearchFragment restored = (LocateSearchFragment) activity.getFragmentManager().findFragmentByTag("dialog");
		if (restored != null) {
			restored.setCallback(this);
		} else {
			// A fresh screen starts in the search. A restored search is reused, so a second dialog
			// is not stacked on it.
			openSearch();
		}
	}

	/**
	 * The clear bar is offered only while a booth is selected.
	 */
	protected void openSearch() {
		LocateSearchFragment.openSearch(activity, this, selected != null);
	}

	@Override
	public void onSelected(LocateSearchFragment.ExhibitorResult exhibitor) {
		selected = exhibitor;
		showSelected();
	}

	@Override
	public void onClear() {
		selected = null;
		showSelected();
	}

	/**
	 * A null selection clears all three fields together.
	 */
	protected void showSelected() {
		((TextView) findViewById(R.id.locate_number)).setText(selected != null ? selected.number : null);
		((TextView) findViewById(R.id.locate_exhibitor)).setText(selected != null ? selected.name : null);
		((TextView) findViewById(R.id.locate_place)).setText(selected != null ? selected.placeName : null);
	}
}
