package com.talnora.android.followme;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.android.followme.nrashow2016.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen activity with its own bar: a done button that closes it, the title and the
 * subclass's menu items. The subclass fills activityContentView in init().
 */
public abstract class ModalActivity extends Activity {
	public ModalActivity() {
	}

	public ViewGroup activityContentView;

	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modal_activity);
		activityContentView = (ViewGroup) findViewById(R.id.modal_content);
		titleView = (TextView) findViewById(R.id.modal_title);

		// The done button goes at index 0, the first place in the action bar. It must have no
		// parent yet, or addView throws.
		View doneButton = createDoneButton();
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		((LinearLayout) findViewById(R.id.modal_action_bar)).addView(doneButton, 0);

		List<View> menuItems = new ArrayList<View>();
		populateActionBarMenuItems(menuItems);
		LinearLayout menu = (LinearLayout) findViewById(R.id.modal_menu);
		for (View item : menuItems) {
			menu.addView(item);
		}

		// init runs last, once activityContentView, the title view and the bar exist. Calling
		// setActionBarTitle before onCreate would hit a null titleView.
		init();
	}

	// reported like PanesActivity's, so that opening this activity is no trip to the background
	@Override
	protected void onResume() {
		super.onResume();
		FMApplication.activityResumed(this, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// These two calls pair with the onResume report, so the application sees this activity
		// leave as well.
		FMApplication.activityPaused();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FMApplication.activityStopped(this);
	}

	public void setActionBarTitle(String s) {
		titleView.setText(s);
	}

	/**
	 * Called once per onCreate. Return a new view, because it is added to this activity's bar.
	 */
	protected abstract View createDoneButton();

	public abstract void init();

	protected abstract void populateActionBarMenuItems(List<View> list);
}
