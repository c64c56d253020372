/*
 * Drives a simple header bar whose views are found inside a given layout: a back icon, a title and
 * two containers for extra menu items. Construction starts an AsyncTask that binds the views at
 * once, reads theme colors in the background and applies them on completion, and only then shows
 * the header. Items added later get margins from an optional MenuItemAttributes tag and icon or
 * text sizing, and the back icon hides the soft keyboard and passes the press to a caller-supplied
 * callback. The hosting activity is taken lazily from the fragment and cached.
 */
package com.talnora.android.followme.FlexibleActionBar;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.android.followme.DataTypes.ThemeVariable;
import com.talnora.android.followme.SyncEngine;
import com.talnora.android.followme.Utils;
import com.mivarix.paneslayout.PanesActivity;

import java.util.Map;

import com.talnora.android.followme.nrashow2016.R;

public class SimpleNavbarController {
	PanesActivity activity;
	Fragment fragment;
	Callback callback;
	ImageView icon;
	TextView title;
	LinearLayout menu;
	LinearLayout leftMenu;
	protected int iconSize;
	public final static int DEFAULT_ICON_SIZE = 26;
	
	public interface Callback {
		public boolean onBack();
	}
	
	/**
	 * `onPreExecute` runs on the calling thread before `execute` returns, so the views and
	 * `iconSize` are ready for callers right after the constructor; `onPostExecute` then styles
	 * them once the background reads finish.
	 */
	private class InitNavBarTask extends AsyncTask<Void, Void, Void> {
		View view;
		int viewBackgroundColor;
		int titleTextColor;
		String titleText;
		boolean isMessageCenter;
		Map <String, ThemeVariable> themeVariables;
		
		public InitNavBarTask(Fragment fragment, View view, String titleText) {
			// Writes the outer controller's fragment, which `getActivity` needs for every activity
			// lookup.
			SimpleNavbarController.this.fragment = fragment;
			this.view = view;
			this.titleText = titleText;
		}
		@Override
		public void onPreExecute() {
			icon = (ImageView) view.findViewById(R.id.icon);
			title = (TextView) view.findViewById(R.id.title);
			menu = (LinearLayout) view.findViewById(com.talnora.android.followme.nrashow2016.R.id.menu);
			leftMenu = (LinearLayout) view.findViewById(com.talnora.android.followme.nrashow2016.R.id.iconParent);
			// set here, on the calling thread, so image items added right after the constructor
			// get it
			iconSize = SyncEngine.getMessageCenterIconSize(getActivity());
			
			icon.setVisibility(isMessageCenter ? View.GONE : View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			viewBackgroundColor = SyncEngine.getMessageCenterHeaderBackgroundColor(getActivity());
			titleTextColor = SyncEngine.getMessageCenterHeaderForegroundColor(getActivity());
			// Reads the cached `activity` field directly; the `getActivity()` call in
			// `onPreExecute` has already filled it.
			themeVariables = SyncEngine.getThemeVariables(activity);
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			view.setBackgroundColor(viewBackgroundColor);
			
			icon.setImageResource(com.talnora.android.followme.nrashow2016.R.drawable.icon_back_chevron_2x);
			Utils.applyNavBarTheme(themeVariables, icon);
			icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					back();
				}
			});
			
			title.setText(titleText);
			title.setTextColor(titleTextColor);

			// The header stays in whatever state the layout gave it until the theme colors are
			// applied here.
			view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The title text is applied only when the background task finishes; `setTitle` can replace it
	 * afterward.
	 */
	public SimpleNavbarController(Fragment fragment, View view, String title) {
		new InitNavBarTask(fragment, view, title).execute();
	}
	
	public void setTitle(String title) {
		this.title.setText(title);
	}
	
	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	public void addMenuItem(View item){
		MenuItemAttributes itemAtt = null;
		if(item.getTag() != null && item.getTag() instanceof MenuItemAttributes){
			itemAtt = (MenuItemAttributes)item.getTag();
		}
		LinearLayout.LayoutParams params;
		// Without a MenuItemAttributes tag every margin is 4 dp; with one, each side takes its own
		// dp value from the tag.
		int leftMarg = itemAtt != null ? Utils.dpToPx(getActivity(), itemAtt.leftMargin) : Utils.dpToPx(getActivity(), 4);
		int rightMarg = itemAtt != null ? Utils.dpToPx(getActivity(), itemAtt.rightMargin) : Utils.dpToPx(getActivity(), 4);
		int upMarg = itemAtt != null ? Utils.dpToPx(getActivity(), itemAtt.topMargin) : Utils.dpToPx(getActivity(), 4);
		int downMarg = itemAtt != null ? Utils.dpToPx(getActivity(), itemAtt.bottomMargin) : Utils.dpToPx(getActivity(), 4);
		if(item instanceof ImageView){
			// Images get a fixed width of `iconSize` and the full bar height.
			params = new LinearLayout.LayoutParams(iconSize,LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(leftMarg, upMarg, rightMarg, downMarg);
		} else {
			// Other views size to their content; text is centered in the bar.
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(leftMarg, upMarg, rightMarg, downMarg);
			if(item instanceof TextView){
				((TextView)item).setGravity(Gravity.CENTER);
			}
		}
		item.setLayoutParams(params);
		Utils.applyNavBarTheme(activity, item);
		menu.addView(item);
	}
	
	public void removeMenuItem(View item) {
		menu.removeView(item);
	}
	
	public void addLeftMenuItem(View item){
		MenuItemAttributes itemAtt = null;
		if(item.getTag() != null && item.getTag() instanceof MenuItemAttributes){
			itemAtt = (MenuItemAttributes)item.getTag();
		}
		LinearLayout.LayoutParams params;
		int leftMarg = itemAtt != null ? Utils.dpToPx(getActivity(), itemAtt.leftMargin) : Utils.dpToPx(getActivity(), 4);
		int rightMarg = itemAtt != null ? Utils.dpToPx(getActivity(), itemAtt.rightMargin) : Utils.dpToPx(getActivity(), 4);
		int upMarg = itemAtt != null ? Utils.dpToPx(getActivity(), itemAtt.topMargin) : Utils.dpToPx(getActivity(), 4);
		int downMarg = itemAtt != null ? Utils.dpToPx(getActivity(), itemAtt.bottomMargin) : Utils.dpToPx(getActivity(), 4);
		if(item instanceof ImageView){
			params = new LinearLayout.LayoutParams(iconSize,LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(leftMarg, upMarg, rightMarg, downMarg);
		} else {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(leftMarg, upMarg, rightMarg, downMarg);
			if(item instanceof TextView){
				((TextView)item).setGravity(Gravity.CENTER);
			}
		}
		item.setLayoutParams(params);
		Utils.applyNavBarTheme(activity, item);
		// Detaches the view from any current container first, since a view can have only one
		// parent; this step does not exist in `addMenuItem`.
		if(item.getParent() != null)
			((LinearLayout)item.getParent()).removeView(item);
		leftMenu.addView(item);
	}
	
	public void removeLeftMenuItem(View item) {
		leftMenu.removeView(item);
	}
	
	public void setIconEnabled(boolean enabled) {
		this.icon.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}
	
	public void back() {
		back(false);
	}
	
	/**
	 * The `force` flag does not change what happens here.
	 */
	public void back(boolean force) {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token, so the keyboard step is skipped.
		if(imm != null && getActivity().getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		if (callback != null) {
			callback.onBack();
		}
	}
	
	/**
	 * Caches the fragment's activity on first use; the fragment must be attached at that moment.
	 */
	private PanesActivity getActivity() {
		if (activity == null) {
			activity = (PanesActivity) fragment.getActivity();
		}
		return activity;
	}

}
