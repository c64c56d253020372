/*
 * Shows a dialog where the user types a booth, exhibitor or room name and picks one match for the
 * map. Pressing the keyboard's search action runs LocateSearchTask. The task reads the typed text
 * on the UI thread, queries the local database in the background, translates and scores each row
 * into an ExhibitorResult, and sorts the results. The sorted list goes to LocateSearchAdapter for
 * display, unless exactly one result matches, in which case it goes straight to the callback.
 * Tapping a row or the clear bar reports to LocateSearchCallback and then dismisses the dialog.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnora.android.followme.DataClasses.QueryResults;
import com.talnora.android.followme.nrashow2016.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LocateSearchFragment extends DialogFragment implements AdapterView.OnItemClickListener {
	
	public static final String TAG = "LocateSearchFragment";
	public String fragmentTag = TAG;
	
	private static final String CAPTION_CONTEXT = "Locate";
	protected View parentView;
	/**
	 * Receives the outcome: onSelected with the chosen booth or room, or onClear when the user
	 * taps the clear bar; the dialog dismisses itself after either call.
	 */
	public interface LocateSearchCallback {
		void onSelected(ExhibitorResult exhibitor);
		void onClear();
	}
	LocateSearchCallback callback;
	
	private Activity activity;
	
	JSONObject listMetrics, tableMetrics, rowMetrics, separatorMetrics;
	RelativeLayout clearButton;
	/**
	 * When false, onCreateView hides the clear bar, so displayClear has to be called before the
	 * view is created.
	 */
	boolean clearVisible = true;
	
	// list item styling
	ImageLoader imageLoader;
	DisplayImageOptions imageDisplayOptions;
	String disclosureIconPath;
    int disclosureSize;
    
    /* exhibitor and place name translation caches */
	Map<String, String> exhibitorTranslations;
	/**
	 * Both caches are keyed by server id and are filled in doInBackground. They live as long as
	 * this fragment instance, so repeated searches reuse earlier lookups.
	 */
	Map<String, String> placeTranslations;
	String language = "en-US";
	
	/* search UI elements */
	private EditText searchField;
	ProgressBar searchProgress;
	TextView searchCancel;
	/**
	 * Holds the search in flight, or the last one run; it is replaced each time the search key is
	 * pressed.
	 */
	LocateSearchTask searchTask;
	
	/**
	 * Opens the dialog under the tag "dialog", first removing any fragment that already holds that
	 * tag so only one search dialog exists. The transaction goes on the back stack so Back closes
	 * it. If show throws IllegalStateException because the activity has already saved its state,
	 * the exception is printed and no dialog appears.
	 */
	public static void openSearch (Activity activity, LocateSearchCallback callback, boolean clear) {
		FragmentManager fm = activity.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
	    Fragment prev = fm.findFragmentByTag("dialog");
	    if (prev != null) {
	        ft.remove(prev);
	    }
	    ft.addToBackStack(null);
	    
	    LocateSearchFragment dialog = new LocateSearchFragment();
	    // The callback and clear flag are set through setters, not arguments, so they are not kept
	    // if the system recreates the fragment; onCreate takes the activity again.
	    dialog.setActivity(activity);
	    dialog.setCallback(callback);
	    dialog.displayClear(clear);
		
	    try {
	    	dialog.show(ft, "dialog");
	    } catch (IllegalStateException e) {
	    	e.printStackTrace();
	    }
	}
	
	public void setActivity (Activity activity) {
		this.activity = activity;
	}
	
	public void setCallback (LocateSearchCallback callback) {
		this.callback = callback;
	}
	
	public void displayClear (boolean clearVisible) {
		this.clearVisible = clearVisible;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.locate_search_layout, container, false);
    	
    	final LinearLayout searchBar = (LinearLayout) parentView.findViewById(R.id.search_bar);
    	ListUtils.applySearchBarMetrics(activity, searchBar);
		
    	ListView listView = (ListView) parentView.findViewById(android.R.id.list);
		// tableMetrics is set in onCreate, which runs before this method. The table's top and
		// bottom padding become margins on the list.
		if (tableMetrics != null) {
			JSONObject tableMargins = tableMetrics.optJSONObject("padding");
			LinearLayout.LayoutParams tableLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tableLayout.setMargins(0, tableMargins.optInt("top"), 0, tableMargins.optInt("bottom"));
			listView.setLayoutParams(tableLayout);
			listView.setBackgroundColor(Color.parseColor(tableMetrics.optString("background-color")));
		}
		listView.setOnItemClickListener(this);
		
		searchProgress = (ProgressBar) parentView.findViewById(R.id.searchProgress);
		searchCancel = (TextView) parentView.findViewById(R.id.search_cancel_button);
		searchCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelSearch();
			}
		});
		
		searchField = (EditText) parentView.findViewById(R.id.searchText);
		searchField.setSingleLine(true);

		// The placeholder mentions rooms only when the locateMeSearchRooms feature is on, which it
		// is by default.
		if (SyncEngine.isFeatureEnabled(activity, "locateMeSearchRooms", true)) {
			searchField.setHint(SyncEngine.localizeString(activity, "LocateSearchRoomPlaceholder", "Enter %%exhibitor%% or %%room%% name."));
		} else {
			searchField.setHint(SyncEngine.localizeString(activity, "LocateSearchPlaceholder", "Enter %%exhibitor%% name."));
		}
		
		// The search key cancels any running task and starts a new one, so only the latest text
		// produces results. Done, the null action or any key event only hides the keyboard and
		// consumes the event. Any other action returns false so default handling runs.
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// check for search button press
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					
					// if we're currently running a search, cancel it, then start a new search
					if (searchTask != null && !searchTask.isCancelled()) {
						searchTask.cancel(true);
					}
					searchTask = new LocateSearchTask();
					searchTask.execute();
					
				} else if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE ||
						event != null) {
					
					// hide the keyboard
					InputMethodManager in = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
					return true;
					
				}
				return false;
			}
		});
		
		// show the soft keyboard for input
		searchField.requestFocus();
		// Makes the soft keyboard show as the dialog opens, so the user can type at once into the
		// focused field.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        
        // set up the clear selection bar
        clearButton = (RelativeLayout) parentView.findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
				// Without a callback, for example after the fragment was recreated, the tap only
				// dismisses the dialog and nothing is logged.
				if(callback != null) {
					UserDatabase.logAction(activity, "MapClearSelection");
					callback.onClear();
				}
				dismiss();
			}
        });
        if(!clearVisible) {
        	clearButton.setVisibility(View.GONE);
        }
        // apply list and clear button styles
        applyTheme();
		
		return parentView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Takes the activity from the framework, replacing any value given through setActivity, so
		// a recreated dialog still has a context.
		activity = getActivity();
		
		listMetrics = SyncEngine.getListMetrics(activity, "default");
		tableMetrics = listMetrics.optJSONObject("table"); 
		rowMetrics = listMetrics.optJSONObject("row");
		separatorMetrics = listMetrics.optJSONObject("section-header");
		
		// initialize ImageLoader (async image view loader)
		imageLoader = ImageLoader.getInstance();
		imageDisplayOptions = ListUtils.getListDisplayImageOptions();
		
		// populate disclosure icon values
		disclosureIconPath = SyncEngine.getThemeResourceUrl(activity, "img-list-item-disclosure");
		// tableMetrics is read here without a null check, so the default list metrics need a table
		// entry. The icon size is in dp, 16 when absent, converted to pixels; the adapter applies
		// it to each row's arrow.
		disclosureSize = Utils.dpToPx(activity, tableMetrics.optInt("disclosure-icon-size", 16));
		
		exhibitorTranslations = new HashMap<>();
		placeTranslations = new HashMap<>();
		language = SyncEngine.getLanguage(activity);
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getView sets the holder's data on every bind, so it refers to the result currently shown
		// in the tapped row.
		ListViewHolder holder = (ListViewHolder)view.getTag();
		ExhibitorResult selected = (ExhibitorResult) holder.data;
		// A null name marks a room row, meaning a booth with no exhibitor, and that case is logged
		// with only the booth id.
		if(selected.name != null) {
			UserDatabase.logAction(activity, "ExhibitorLocated", selected.assignedId, selected.serverId);
		} else {
			UserDatabase.logAction(activity, "RoomLocated", selected.serverId);
		}
		
		if(callback == null) {
			dismiss();
			return;
		}
		callback.onSelected(selected);
		dismiss();
    }
	
	/**
	 * Reads the list and the clear bar from parentView, so it can run only after onCreateView has
	 * inflated and found them.
	 */
	protected void applyTheme() {
		ListView listview = (ListView) parentView.findViewById(android.R.id.list);
    	listview.setBackgroundColor(Color.TRANSPARENT);
    	// Row separators use the configured color and a thickness in dp converted to pixels.
    	// Without a separator entry, the list keeps its default divider.
    	if (rowMetrics.has("separator")) {
    		JSONObject separator = rowMetrics.optJSONObject("separator");
			listview.setDivider(new ColorDrawable(Color.parseColor(separator.optString("color"))));
			listview.setDividerHeight(Utils.dpToPx(activity, separator.optInt("thickness")));
		}
    	
    	// style persistent clear bar
    	Utils.applyBackgroundWebView(activity, parentView);
    	LinearLayout.LayoutParams layout;
    	// Reuses the clear bar's layout params when inflation already set them, and creates
    	// full-width, wrap-content params otherwise, before handing them to applyListLayout.
    	if (clearButton.getLayoutParams() != null) {
    		layout = (LinearLayout.LayoutParams) clearButton.getLayoutParams();
    	} else {
    		layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	}
    	
    	ListUtils.applyListLayout(activity, clearButton, layout);
		
		ImageView arrow = (ImageView) clearButton.findViewById(R.id.arrow);
		imageLoader.displayImage(disclosureIconPath, arrow, imageDisplayOptions);
		TextView text = (TextView) clearButton.findViewById(R.id.list_complex_title);
		text.setText(SyncEngine.localizeString(activity, "LocateSearchClearSelection", "Clear Selection"));
	}
	
	/**
	 * A cancelled AsyncTask does not run onPostExecute, so the progress bar and cancel button are
	 * hidden here instead. The list keeps whatever results it showed before.
	 */
	public void cancelSearch () {
		if (searchTask != null && !searchTask.isCancelled()) {
			searchTask.cancel(true);
		}
		
		searchProgress.setVisibility(View.GONE);
		searchCancel.setVisibility(View.GONE);
	}
	
	/**
	 * Runs one search. onPreExecute captures the text on the UI thread, doInBackground builds the
	 * results off it, and onPostExecute shows or selects them. searchResults is written in the
	 * background and read afterwards on the UI thread.
	 */
	class LocateSearchTask extends AsyncTask<Void, Void, LocateSearchAdapter> {
		String searchText;
		List<ExhibitorResult> searchResults;
		@Override
        public void onPreExecute() {
			searchProgress.setVisibility(View.VISIBLE);
			searchCancel.setVisibility(View.VISIBLE);
			
			// Lowercased and trimmed so it can be compared with the lowercased names and booth
			// numbers in score.
			searchText = searchField.getText().toString().toLowerCase().trim();
			UserDatabase.logAction(activity, "LocateMeSearch", searchText);
		}
		@Override
        public LocateSearchAdapter doInBackground(Void... arg0) {
			searchResults = new ArrayList<>();
			// Empty text skips the query, so the task returns an empty adapter and the list is
			// cleared.
			if(searchText != null && searchText.length() > 0) {
				// escape single quotes
				String escapedText = searchText.replace("'", "''");
				
				// The column order here must match the indices read in the ExhibitorResult
				// constructor, from 0 (booth id) to 9 (booth numbers). The left joins keep booths
				// with no exhibitor, and those rows become room results with a null name.
				QueryBuilder query = new QueryBuilder("SELECT DISTINCT b.serverId, b.number, b.type, p.name, p.serverId, b.fullCaption, e.serverId, e.name, e.score, e.boothNumbers");
				query.addFrom("booths b");
				query.addJoin("LEFT JOIN boothAssignments ba ON b.serverId = ba.boothId ");
				query.addJoin("LEFT JOIN places p ON b.placeId = p.serverId ");
				query.addJoin("LEFT JOIN exhibitors e ON ba.assignedId = e.serverId ");
					
				query.appendAnd("b.type <> 'productCase'");
				query.append("b.number LIKE '%" + escapedText + "%'");
				query.append("e.name LIKE '%" + escapedText + "%'");
				query.addOrder("e.name ASC, b.number ASC");
				
				QueryResults results = FMDatabase.getDatabase(activity).rawQuery(query.getQuery(), null);
				
				while (results.moveToNext()) {
					
					// get the exhibitor and score it
					ExhibitorResult newExhibitor = new ExhibitorResult(results);
					// Each exhibitor id and place id is translated once and then cached. A query
					// that returns the same exhibitor for several booths therefore needs only one
					// lookup.
					if (newExhibitor.name != null) {
						if (exhibitorTranslations.containsKey(newExhibitor.assignedId)) {
							newExhibitor.name = exhibitorTranslations.get(newExhibitor.assignedId);
						} else {
							newExhibitor.name = Utils.getTranslation(activity, "name", newExhibitor.name, language, newExhibitor.assignedId);
							exhibitorTranslations.put(newExhibitor.assignedId, newExhibitor.name);
						}
					}
					
					// translate place names
					if (placeTranslations.containsKey(newExhibitor.placeId)) {
						newExhibitor.placeName = placeTranslations.get(newExhibitor.placeId);
					} else {
						newExhibitor.placeName = Utils.getTranslation(activity, "name", newExhibitor.placeName, language, newExhibitor.placeId);
						placeTranslations.put(newExhibitor.placeId, newExhibitor.placeName);
					}
					
					score(newExhibitor);
					// Rows scoring zero are dropped. This includes every exhibitor whose stored
					// score is null or zero, because their base score is 0.
					if (newExhibitor.score > 0) {
						searchResults.add(newExhibitor);
					}
					
				}
				
				// Sorts by score, highest first. Equal scores fall back to a case-insensitive
				// comparison of the lowercased exhibitor name, or of the booth number for rooms.
				Collections.sort(searchResults, new Comparator<ExhibitorResult>() {
					@Override
					public int compare (ExhibitorResult exhibitor, ExhibitorResult comparedTo) {
						// first compare score
						if (exhibitor.score.floatValue() == comparedTo.score.floatValue()) {
							// if scores tie, sort alphabetically
							String booth = exhibitor.name != null ? exhibitor.lname : exhibitor.number;
							String comparedToBooth = comparedTo.name != null ? comparedTo.lname : comparedTo.number;
							if (booth != null && comparedToBooth != null) {
								return booth.compareToIgnoreCase(comparedToBooth);
							}
						}
						// Worked example: for scores 2.0 and 0.3, 0.3 - 2.0 is negative, so the
						// 2.0 result returns -1 and comes first.
						return comparedTo.score - exhibitor.score < 0 ? -1 : 1;
					}
				});
			}
			return new LocateSearchAdapter(searchResults);
        }
		@Override
        public void onPostExecute(LocateSearchAdapter adapter) {
			searchProgress.setVisibility(View.GONE);
			searchCancel.setVisibility(View.GONE);
			
			// A single match is selected and the dialog closes immediately; without a callback (the
			// fragment was recreated) it only closes.
			if (searchResults.size() == 1) {
				if (callback != null) {
					callback.onSelected(searchResults.get(0));
				}
				dismiss();
			} else {
				// Zero or several results replace the list's adapter; with zero results the list
				// shows empty.
				ListView listview = (ListView) parentView.findViewById(android.R.id.list);
				listview.setAdapter(adapter);
			}
        }
		
		/**
		 * For exhibitors, the score depends on where the search text falls in the lowercased name,
		 * plus a bonus when the booth number starts with it; the sum is then multiplied by the
		 * base score. Default values are leading 1, inner 0.3 and booth 1. Example: text "ac",
		 * name Acme, booth A12 and base score 2 give (1 + 0) * 2 = 2. Room rows score only on the
		 * booth number, with leading 10 and inner 1 by default and no base score.
		 */
		protected void score (ExhibitorResult exhibitor) {
			float score = 0;
			if (exhibitor.name != null) {
				
				if (exhibitor.lname.indexOf(searchText) == 0) {
					score += SyncEngine.positiveFloatNamed(activity, "scoreMultiplierLeading", 1);
				} else if (exhibitor.lname.indexOf(searchText) != -1) {
					score += SyncEngine.positiveFloatNamed(activity, "scoreMultiplierInner", 0.3f);
			    }
				
				if (exhibitor.number != null && exhibitor.number.length() > 0) {
					String booth = exhibitor.number.trim().toLowerCase();
					if (booth.indexOf(searchText) == 0) {
						score += SyncEngine.positiveFloatNamed(activity, "scoreAdditionBooth", 1);
					}
				}
				
				exhibitor.score = score * exhibitor.baseScore;
				
			} else {
				
				exhibitor.score = 0f;
				if (exhibitor.number.toLowerCase().indexOf(searchText) == 0) {
					score += SyncEngine.positiveFloatNamed(activity, "roomScoreLeading", 10);
				} else if (exhibitor.number.toLowerCase().indexOf(searchText) != -1) {
					score += SyncEngine.positiveFloatNamed(activity, "roomScoreInner", 1);
				}
				exhibitor.score = score;
				
			}
		}
	}
	
	/**
	 * Shows each result as a row whose title is the booth number and whose caption is the
	 * exhibitor name.
	 */
	class LocateSearchAdapter extends BaseAdapter {
		
		List<ExhibitorResult> results;
		
		public LocateSearchAdapter (List<ExhibitorResult> results) {
			this.results = results;
		}
		
		@Override
		public int getCount() {
			return results.size();
		}
		@Override
		public Object getItem(int position) {
			return results.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListViewHolder holder;
			ExhibitorResult exhibitor = results.get(position);
			
			View view = convertView;
			// New rows are built once and store a holder in their tag. Recycled rows reuse that
			// holder, so only the text and data below change per bind.
			if (view == null) {
				holder = new ListViewHolder();
				
				view = ListUtils.getListLayout(activity);
				// start with an open height, set it to wrap_content to allow growth if needed
				AbsListView.LayoutParams listItemLayout = (AbsListView.LayoutParams) view.getLayoutParams();
				listItemLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				view.setLayoutParams(listItemLayout);
				view.requestLayout();
					
				holder.listTitle = (TextView) view.findViewById(R.id.list_complex_title); 
				
				// Titles wrap onto several lines instead of being cut off, which matches the
				// wrap_content row height set above.
				holder.listTitle.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				holder.listTitle.setSingleLine(false);
				holder.listTitle.setEllipsize(null);
				
				holder.listCaption = (TextView) view.findViewById(R.id.list_complex_caption);
				
				holder.arrow = (ImageView) view.findViewById(R.id.arrow);
				LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) holder.arrow.getLayoutParams();
				layout.width = disclosureSize;
				layout.height = disclosureSize;
				holder.arrow.setLayoutParams(layout);
				imageLoader.displayImage(disclosureIconPath, holder.arrow, imageDisplayOptions);
				
				holder.listCaption.setVisibility(View.VISIBLE);
			} else {
				holder = (ListViewHolder) view.getTag();
			}
				
			holder.listTitle.setText(exhibitor.number);
			// Room rows hide the caption. Because views are recycled, the caption has to be made
			// visible again for exhibitor rows.
			if(exhibitor.name != null) {
				holder.listCaption.setVisibility(View.VISIBLE);
				holder.listCaption.setText(exhibitor.name);
			} else {
				holder.listCaption.setVisibility(View.GONE);
			}
			
			holder.data = results.get(position);
			
			view.setTag(holder);
			
			return view;
		}
	}
	
	/**
	 * One query row: a booth, its place and, when one is assigned, its exhibitor. Room results use
	 * the same class, with a null name.
	 */
	public static class ExhibitorResult {
		
		public String serverId; // booth server id
		public String number; // booth caption
		public String type; // booth type
		public String placeName; // place name
		public String placeId; // place serverId
		public String assignedId; // exhibitor serverId (if available)
		public String caption; // booth caption
		public String name; // exhibitor name
		public String lname; // lowercased name
		public Float score; // result score
		public Float baseScore; // exhibitor base score
		public String boothNumbers; // exhibitor booth numbers
		
		public ExhibitorResult (QueryResults results) {
			serverId = results.getString(0);
			number = results.isNull(1) ? null : results.getString(1);
			type = results.isNull(2) ? null : results.getString(2);
			placeName = results.isNull(3) ? null : results.getString(3);
			placeId = results.isNull(4) ? null : results.getString(4);
			caption = results.isNull(5) ? null : results.getString(5);
			assignedId = results.isNull(6) ? null : results.getString(6);
			name = results.isNull(7) ? null : results.getString(7);
			score = results.isNull(8) ? null : results.getFloat(8);
			boothNumbers = results.isNull(9) ? null : results.getString(9);
			
			// A missing exhibitor score becomes a base score of 0, which makes score() give that
			// exhibitor 0. lname is the lowercased name that score() matches against.
			baseScore = score != null ? score : 0;
			lname = name != null ? name.toLowerCase() : null; 
		}
	}
}
