package com.talnora.android.followme;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.mivarix.paneslayout.PanesActivity;
import com.talnora.android.followme.nrashow2016.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The side menu's root pane: one section at a time (friends, alerts, messages or the activity
 * feed) read from the user database, under a message-center header.
 */
public class MessageCenterFragment extends TimedFragment {
	public static final String TAG = "MessageCenterFragment";

	/**
	 * Each section query gives the row title as column 0 and the caption as column 1, which is how
	 * showRows reads them.
	 */
	static final String FRIENDS = "SELECT firstName || ' ' || lastName, company FROM friends ORDER BY lastName, firstName";
	private static final String ALERTS = "SELECT message, type FROM alerts ORDER BY time DESC";
	static final String MESSAGES = "SELECT subject, body FROM userMessages ORDER BY rowid DESC";
	private static final String ACTIVITY_FEED = "SELECT action, value1 FROM actionLog ORDER BY time DESC";

	private String sectionTitle = "Friends";
	/**
	 * refresh compares queries with sectionQuery to tell which section is shown. Each section
	 * therefore needs its own query string.
	 */
	private String sectionQuery = FRIENDS;

	public MessageCenterFragment() {
		fragmentTag = TAG;
	}

	/**
	 * Returns the message center of the side menu, opening it there first when it is not in the
	 * menu.
	 */
	public static MessageCenterFragment getInstance(PanesActivity panesActivity) {
		Fragment fragment = panesActivity.getMenuFragmentByTag(TAG);
		if (fragment instanceof MessageCenterFragment) {
			panesActivity.openRootMenu();
			// opening the root replaces a message center that was not at the menu's root
			Fragment top = panesActivity.getMenuFragment();
			return top instanceof MessageCenterFragment ? (MessageCenterFragment) top : (MessageCenterFragment) fragment;
		}
		// Not in the menu yet, so a new message center opens there on the Friends section.
		MessageCenterFragment messageCenter = new MessageCenterFragment();
		panesActivity.openInMenu(messageCenter);
		return messageCenter;
	}

	public static void refreshFriends(Activity activity) {
		refresh(activity, FRIENDS);
	}

	// lists the section's rows again when the menu's message center shows that section
	static void refresh(Activity activity, String query) {
		if (activity instanceof PanesActivity) {
			Fragment fragment = ((PanesActivity) activity).getMenuFragmentByTag(TAG);
			// A message center that has no view yet is skipped. Its onActivityCreated lists the
			// rows once the view exists.
			if (fragment instanceof MessageCenterFragment && query.equals(((MessageCenterFragment) fragment).sectionQuery)
					&& fragment.getView() != null) {
				((MessageCenterFragment) fragment).showRows();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateView(inflater, container, savedInstanceState, R.layout.menu_pane);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showSection();
	}

	public void selectActivityFeed() {
		select("Activity Feed", ACTIVITY_FEED);
	}

	public void selectAlerts() {
		select("Alerts", ALERTS);
	}

	public void selectFriends() {
		select("Friends", FRIENDS);
	}

	public void selectMessages() {
		select("Messages", MESSAGES);
	}

	// Before the view exists only the choice is kept; onActivityCreated shows it.
	private void select(String title, String query) {
		sectionTitle = title;
		sectionQuery = query;
		if (getView() != null) {
			showSection();
		}
	}

	/**
	 * The header is bound again with the section's title: a header still loading its theme would
	 * otherwise set its first title over a later setTitle.
	 */
	private void showSection() {
		new MessageCenterNav(this, findViewById(R.id.navbar_header), SyncEngine.localizeString(activity, sectionTitle), true);
		showRows();
	}

	private void showRows() {
		showRows(activity, (ListView) findViewById(R.id.menu_pane_list), sectionQuery, null);
	}

	/**
	 * Fills a list with the rows of a user database query: its first column as each row's title,
	 * its second as the caption. The rows and separator follow the show's menu metrics; a show
	 * without them gets plain rows.
	 */
	static void showRows(final Activity activity, ListView list, String query, String[] args) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// args fills the query's ? placeholders in order. Pass null when the query has none.
		Cursor cursor = UserDatabase.getDatabase(activity).rawQuery(query, args);
		while (cursor.moveToNext()) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", cursor.getString(0));
			row.put("caption", cursor.getString(1));
			rows.add(row);
		}
		// All rows are copied out first, so the cursor is closed before the adapter is built.
		cursor.close();
		final JSONObject metrics = SyncEngine.getMenuMetrics(activity, "default");
		// Without metrics, the rows bind to the platform two-line item's ids. With metrics, they
		// bind to the menu layout's title and caption ids.
		int[] views = metrics == null ? new int[] { android.R.id.text1, android.R.id.text2 } : new int[] { R.id.list_complex_title, R.id.list_complex_caption };
		list.setAdapter(new SimpleAdapter(activity, rows, android.R.layout.simple_list_item_2, new String[] { "title", "caption" }, views) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Only a new row gets the menu layout; a recycled row already has it.
				// SimpleAdapter still binds the ids in views into whichever layout is passed.
				return super.getView(position, convertView == null && metrics != null ? ListUtils.getMenuLayout(activity) : convertView, parent);
			}
		});
		if (metrics != null) {
			// The separator follows the metrics' "row" entry. Without metrics the list keeps its
			// default divider.
			ListUtils.setMenuRowSeparator(activity, list, metrics.optJSONObject("row"));
		}
	}
}
