/*
 * Inflates the lead layout, then, once the activity is created, queries a single lead and renders
 * it. The views stay unchanged when no row matches.
 */
package com.talnora.android.followme;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnora.android.followme.nrashow2016.R;

public class LeadDetailFragment extends TimedFragment {
	public LeadDetailFragment() {
		fragmentTag = "LeadDetailFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState, R.layout.lead_detail);
	}

	/**
	 * Shows the lead of the row "id": its name as the title, then one line for each of title,
	 * company, phone and email that it has.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The long id is passed as a string because rawQuery binds only string arguments.
		Cursor c = UserDatabase.getDatabase(activity).rawQuery("SELECT firstName, lastName, title, company, phone, email " +
				"FROM leads WHERE rowid = ?", new String[] { String.valueOf(getArguments().getLong("id")) });
		if (c.moveToFirst()) {
			setActionBarTitle(c.getString(0) + " " + c.getString(1));
			StringBuilder details = new StringBuilder();
			// Columns 2 to 5 are title, company, phone and email, and empty or null ones are
			// skipped. For example, a lead with only a phone and an email gives two lines.
			for (int i = 2; i < 6; i++) {
				if (!TextUtils.isEmpty(c.getString(i))) {
					details.append(c.getString(i)).append('\n');
				}
			}
			((TextView) findViewById(R.id.lead_details)).setText(details.toString().trim());
		}
		// The cursor is closed whether or not a row matched.
		c.close();
	}
}
