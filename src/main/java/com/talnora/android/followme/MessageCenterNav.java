/*
 * Builds and runs a header bar for a fragment shown in a PanesActivity menu pane. The constructor
 * starts a background task that binds the icon, title and two item containers from a given view,
 * loads header colors, icon size and theme variables off the UI thread, and then applies them and
 * shows the view. Callers add or remove item views on the left or right container. Back and close
 * hide the soft keyboard and then ask the activity to step back or hide the menu; back first asks
 * an optional Callback.
 */
package com.talnora.android.followme;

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
import com.talnora.android.followme.FlexibleActionBar.MenuItemAttributes;
import com.mivarix.paneslayout.PanesActivity;

import java.util.Map;

import com.talnora.android.followme.nrashow2016.R;

public class MessageCenterNav {
	ImageView icon;
	TextView title;
	LinearLayout menu;
	LinearLayout rightMenu;
	
	/**
	 * Set by the init task's constructor; getActivity reads the host activity from it.
	 */
	TimedFragment fragment;
	Callback callback;
	
	private PanesActivity activity;
	
	public static final int DEFAULT_ICON_SIZE = 26;	
	/**
	 * Width in pixels for ImageView items; it stays 0 until the init task's background step stores
	 * it.
	 */
	protected int iconSize;
	
	/**
	 * onBack returns true to let the pane step back, or false to keep it open.
	 */
	public interface Callback {
		public boolean onBack();
	}

	/**
	 * AsyncTask.execute runs onPreExecute at once on the calling thread, so the views are bound
	 * when the constructor returns; colors, icon size and the title text come later in
	 * onPostExecute.
	 */
	public MessageCenterNav(TimedFragment timedFragment, View view, String title, boolean isMessageCenter) {
		new InitMessageCenterNav(timedFragment, view, title, isMessageCenter).execute();
	}
	
	public void setTitle(String title){
		this.title.setText(title);
	}
	
	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	/**
	 * Each margin is 4 dp unless the view's tag is a MenuItemAttributes, whose four margins
	 * replace all the defaults. Each value goes through Utils.dpToPx before use.
	 */
	public void addMenuItem(View view) {
		MenuItemAttributes menuItemAttributes = null;
		if(view.getTag() != null && view.getTag() instanceof MenuItemAttributes){
			menuItemAttributes = (MenuItemAttributes) view.getTag();
		}
		
		int leftMarginInDp = 4;
		if(menuItemAttributes != null){
			leftMarginInDp = menuItemAttributes.leftMargin;
		}
		int leftMarginInPixels = Utils.dpToPx(getActivity(), leftMarginInDp);
		
		int rightMarginInDp = 4;
		if(menuItemAttributes != null){
			rightMarginInDp = menuItemAttributes.rightMargin;
		}
		int rightMarginInPixels = Utils.dpToPx(getActivity(), rightMarginInDp);
		
		int topMarginInDp = 4;
		if(menuItemAttributes != null){
			topMarginInDp = menuItemAttributes.topMargin;
		}
		int topMarginInPixels = Utils.dpToPx(getActivity(), topMarginInDp);
		
		int bottomMarginInDp = 4;
		if(menuItemAttributes != null){
			bottomMarginInDp = menuItemAttributes.bottomMargin;
		}
		int bottomMarginInPixels = Utils.dpToPx(getActivity(), bottomMarginInDp);
				
		LinearLayout.LayoutParams params;
		// Icons get a fixed width of iconSize; other views size to their content. Both fill the
		// bar's height.
		if (view instanceof ImageView) {
			params = new LinearLayout.LayoutParams(iconSize, LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(leftMarginInPixels, topMarginInPixels, rightMarginInPixels, bottomMarginInPixels);
		} else {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(leftMarginInPixels, topMarginInPixels, rightMarginInPixels, bottomMarginInPixels);
			// Centers the text inside its full-height box.
			if(view instanceof TextView){
				((TextView) view).setGravity(Gravity.CENTER);
			}
		}

		view.setLayoutParams(params);
		Utils.applyNavBarTheme(activity, view);
		menu.addView(view);
	}

	public void removeMenuItem(View view) {
		menu.removeView(view);
	}

	/**
	 * Same layout rules as addMenuItem, but a view that already has a parent is detached first,
	 * because Android throws if a child with a parent is added again.
	 */
	public void addRightMenuItem(View view) {
		MenuItemAttributes menuItemAttributes = null;
		if(view.getTag() != null && view.getTag() instanceof MenuItemAttributes){
			menuItemAttributes = (MenuItemAttributes) view.getTag();
		}
		
		int leftMarginInDp = 4;
		if(menuItemAttributes != null){
			leftMarginInDp = menuItemAttributes.leftMargin;
		}
		int leftMarginInPixels = Utils.dpToPx(getActivity(), leftMarginInDp);
		
		int rightMarginInDp = 4;
		if(menuItemAttributes != null){
			rightMarginInDp = menuItemAttributes.rightMargin;
		}
		int rightMarginInPixels = Utils.dpToPx(getActivity(), rightMarginInDp);
		
		int topMarginInDp = 4;
		if(menuItemAttributes != null){
			topMarginInDp = menuItemAttributes.topMargin;
		}
		int topMarginInPixels = Utils.dpToPx(getActivity(), topMarginInDp);
		
		int bottomMarginInDp = 4;
		if(menuItemAttributes != null){
			bottomMarginInDp = menuItemAttributes.bottomMargin;
		}
		int bottomMarginInPixels = Utils.dpToPx(getActivity(), bottomMarginInDp);
				
		LinearLayout.LayoutParams params;
		if (view instanceof ImageView) {
			params = new LinearLayout.LayoutParams(iconSize, LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(leftMarginInPixels, topMarginInPixels, rightMarginInPixels, bottomMarginInPixels);
		} else {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(leftMarginInPixels, topMarginInPixels, rightMarginInPixels, bottomMarginInPixels);
			if(view instanceof TextView){
				((TextView) view).setGravity(Gravity.CENTER);
			}
		}
		
		view.setLayoutParams(params);
		Utils.applyNavBarTheme(activity, view);
		if(view.getParent() != null){
			((LinearLayout) view.getParent()).removeView(view);
		}
		rightMenu.addView(view);
	}

	public void removeRightMenuItem(View view) {
		rightMenu.removeView(view);
	}

	public void setIconEnabled(boolean enabled) {
		icon.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void openInMenu(Fragment fragment) {
		getActivity().openInMenu(fragment);
	}

	public void back() {
		this.back(false);
	}
	
	/**
	 * With ignoreCallback true, the activity steps back without asking the callback; otherwise it
	 * steps back only when no callback is set or the callback returns true.
	 */
	public void back(boolean ignoreCallback) {
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding the keyboard needs a focused view's window token, so this step is skipped when
		// nothing has focus.
		if (inputManager != null && getActivity().getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		if (ignoreCallback) {
			getActivity().menuBack();
		} else if (callback == null || callback.onBack()) {
			getActivity().menuBack();
		}
	}
	
	/**
	 * Hides the keyboard in the same way as back, then hides the whole menu without asking the
	 * callback.
	 */
	public void close() {
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null && getActivity().getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		getActivity().hideMenu();
	}
	
	public void openRootMenu() {
		getActivity().openRootMenu();
	}
	
	/**
	 * The first call casts the fragment's activity to PanesActivity. If the fragment is not yet
	 * attached, the field stays null and the next call tries again.
	 */
	private PanesActivity getActivity() {
		if (activity == null) {
			activity = (PanesActivity) fragment.getActivity();
		}
		return activity;
	}
	
	// Binds the header views, then loads the theme colors in the background.
	private class InitMessageCenterNav extends AsyncTask<Void, Void, Void> {
		String titleText;
		View view;
		
		/**
		 * Loaded in doInBackground and applied in onPostExecute on the UI thread.
		 */
		int viewBackgroundColor;
		int titleTextColor;
		Map<String, ThemeVariable> themeVariables;
		
		boolean isMessageCenter;
		
		public InitMessageCenterNav(TimedFragment timedFragment, View view, String title, boolean isMessageCenter) {
			MessageCenterNav.this.fragment = timedFragment;
			this.view = view;
			titleText = title;
			
			this.isMessageCenter = isMessageCenter;
		}
	
		@Override
		public void onPreExecute() {
	        icon = (ImageView) view.findViewById(R.id.icon);
	        title = (TextView) view.findViewById(R.id.title);
			menu = (LinearLayout) view.findViewById(com.talnora.android.followme.nrashow2016.R.id.menu);
			rightMenu = (LinearLayout) view.findViewById(com.talnora.android.followme.nrashow2016.R.id.iconParent);
			
	        // The back icon is only shown outside the message center.
	        if(!isMessageCenter){
	        	icon.setVisibility(View.VISIBLE);
	        } else {
	        	icon.setVisibility(View.GONE);
	        }
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread; it only reads values and touches no views.
			viewBackgroundColor = SyncEngine.getMessageCenterHeaderBackgroundColor(getActivity());
			titleTextColor = SyncEngine.getMessageCenterHeaderForegroundColor(getActivity());
			iconSize = SyncEngine.getMessageCenterIconSize(getActivity());
			
			// Uses the field that the getActivity calls above have filled.
			themeVariables = SyncEngine.getThemeVariables(activity);
			
			return null;
		}
		
		@Override
		public void onPostExecute(Void result) {			
			view.setBackgroundColor(viewBackgroundColor);
			icon.setImageResource(com.talnora.android.followme.nrashow2016.R.drawable.icon_back_chevron_2x);
			// Theme variables are applied after the chevron image is set, so they style the image
			// that is finally shown.
			Utils.applyNavBarTheme(themeVariables, icon);
			
			// Inside the message center the icon is hidden and gets no click handler.
			if(!isMessageCenter){
				icon.setOnClickListener(new View.OnClickListener() {			
		    		public void onClick(View v) {
		    			back();
				    }
				});
			}
			
			title.setText(titleText);
			title.setTextColor(titleTextColor);
			
			// The header becomes visible only once its background, icon and title are styled.
			view.setVisibility(View.VISIBLE);
		}
	}
}
