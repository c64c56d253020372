/*
 * Reads and writes the user's first and last name in the "Prefs" shared preferences, reached
 * through ShellUtils. Other code checks the stored names with profileFilledOut. onActivityCreated
 * fills the two fields with the stored values and localized hints. The Save button's listener
 * writes the trimmed text back before popLastFragment leaves the form.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.talnora.android.followme.nrashow2016.R;

/**
 * The user's profile is kept in the "Prefs" settings: firstName, lastName. The form shows them,
 * and Save keeps what was typed and returns.
 */
public class MyProfileFragment extends TimedFragment {
	public MyProfileFragment() {
		fragmentTag = "MyProfileFragment";
	}

	/**
	 * True only when both names are non-empty. A key never saved reads as "", so a fresh install
	 * gives false. Save trims the input, so a name typed as spaces only is stored as "" and also
	 * counts as missing.
	 */
	public static boolean profileFilledOut(Activity activity) {
		SharedPreferences prefs = ShellUtils.getSharedPreferences(activity, "Prefs", Context.MODE_PRIVATE);
		return prefs.getString("firstName", "").length() > 0 && prefs.getString("lastName", "").length() > 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateView(inflater, container, savedInstanceState, R.layout.my_profile);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setActionBarTitle(SyncEngine.localizeString(activity, "My Profile"));
		// Final so that the Save listener writes through the same preferences object the fields
		// were filled from.
		final SharedPreferences prefs = ShellUtils.getSharedPreferences(activity, "Prefs", Context.MODE_PRIVATE);
		final EditText firstName = (EditText) findViewById(R.id.profile_first_name);
		firstName.setHint(SyncEngine.localizeString(activity, "First Name"));
		firstName.setText(prefs.getString("firstName", ""));
		final EditText lastName = (EditText) findViewById(R.id.profile_last_name);
		lastName.setHint(SyncEngine.localizeString(activity, "Last Name"));
		lastName.setText(prefs.getString("lastName", ""));
		Button save = (Button) findViewById(R.id.profile_save);
		save.setText(SyncEngine.localizeString(activity, "Save"));
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// commit() writes synchronously, so the names are stored before popLastFragment
				// leaves the form and a later profileFilledOut call sees them.
				prefs.edit().putString("firstName", firstName.getText().toString().trim())
						.putString("lastName", lastName.getText().toString().trim()).commit();
				popLastFragment();
			}
		});
	}
}
