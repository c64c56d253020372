/*
 * Builds a screen from the show data. findScreen looks the screen's name up in the show record's
 * screens array and falls back to the screens table. render empties the item container and adds
 * one button per item. Each button turns its target into a URI and hands it to PanesURILauncher
 * with this fragment as the origin. render is package-visible so that
 * ScreenRendererActivity.reloadDashboard can run it again.
 */
package com.talnora.android.followme;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talnora.android.followme.DataClasses.QueryResults;
import com.talnora.android.followme.nrashow2016.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders the screen named by the "name" argument: its title in the action bar and one button per
 * item, which launches the item's target.
 */
public class ScreenRendererFragment extends TimedFragment {
	public ScreenRendererFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateView(inflater, container, savedInstanceState, R.layout.screen_renderer);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTimedAction("Screen Viewed");
		setTimedId(getArguments().getString("name"));
		render();
	}

	void render() {
		LinearLayout container = (LinearLayout) findViewById(R.id.item_container);
		// Cleared first so that a second render replaces the buttons instead of adding to them; an
		// unknown screen leaves the container empty.
		container.removeAllViews();
		JSONObject screen = findScreen(getArguments().getString("name"));
		if (screen == null) {
			return;
		}
		setActionBarTitle(screen.optString("title"));
		JSONArray items = screen.optJSONArray("items");
		// A screen without items, such as one built from a screens-table row, gets a title and no
		// buttons.
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			final String target = item.optString("target");
			Button button = new Button(activity);
			button.setText(item.optString("caption"));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: target "notes" becomes the show's scheme followed by "://notes",
					// while a target already holding "://" is passed on unchanged.
					String uri = target.contains("://") ? target : SyncEngine.urlscheme(activity) + "://" + target;
					PanesURILauncher.launchUri(activity, Uri.parse(uri), ScreenRendererFragment.this);
				}
			});
			container.addView(button);
		}
	}

	// the show record's screens first, else the screens table, whose rows hold a title and no items
	private JSONObject findScreen(String name) {
		JSONObject show = SyncEngine.getShowRecord(activity);
		JSONArray screens = show == null ? null : show.optJSONArray("screens");
		for (int i = 0; screens != null && i < screens.length(); i++) {
			// The first screen with a matching name wins; name must be non-null, since equals is
			// called on it.
			if (name.equals(screens.optJSONObject(i).optString("name"))) {
				return screens.optJSONObject(i);
			}
		}
		QueryResults row = FMDatabase.getDatabase(activity).rawQuery("SELECT title FROM screens WHERE name = ?", new String[]{name});
		try {
			// Only the title is copied. The finally block closes the row on every path, including
			// the early returns.
			return row.moveToFirst() ? new JSONObject().put("title", row.getString(0)) : null;
		} catch (JSONException e) {
			FMApplication.handleSilentException(e);
			return null;
		} finally {
			row.close();
		}
	}
}
