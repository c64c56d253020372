/*
 * Builds and themes a tab strip inside a TabWidget: each Tab in the list becomes either a plain
 * text view or an inflated icon layout with label and badge, and every tab view sends its clicks
 * back to this class. Callers set the widget, then call load, which first applies theme values and
 * layout and then rebuilds all child views. The shared currentTab index decides which child is
 * drawn in the highlight color and which in fgColor. onClick and setCurrentTab move that index and
 * recolor the existing children without rebuilding them, while subclasses supply openTab and
 * updateThemeValues.
 */
package com.talnora.android.followme.FlexibleActionBar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.talnora.android.followme.ListUtils;
import com.talnora.android.followme.SyncEngine;
import com.talnora.android.followme.Utils;
import com.talnora.android.followme.nrashow2016.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabBar implements View.OnClickListener{
	
	protected static final String FG_DEFAULT = "#ff80f8c6";
	protected static final String BG_DEFAULT = "#fffa9f07";
	protected static final String HIGHLIGHT_DEFAULT = "#ffff0095";
	protected static final int HEIGHT_DEFAULT = 60;
	protected static final int FONT_SIZE_DEFAULT = 10;
	protected static final int ICON_SIZE_DEFAULT = 40;
	
	protected Context mContext;
	
	protected TabWidget mTabWidget;
	
	protected TabCallback tabCallback;
	
	protected int height;
	protected int bgColor;
	protected int fgColor;
	protected int highlight;
	protected int iconSize;
	protected int fontSize;
	protected int currentTab = 0;
	
	protected List<Tab> tabs;
	
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	
	/**
	 * Height and icon size are converted from dp to pixels here, but fontSize stays in points
	 * until createImageTab converts it with ptToSp.
	 */
	public BaseTabBar(Context context){
		mContext = context;
		
		height = Utils.dpToPx(mContext, HEIGHT_DEFAULT);
		iconSize = Utils.dpToPx(mContext, ICON_SIZE_DEFAULT);
		fontSize = FONT_SIZE_DEFAULT;
		bgColor = Color.parseColor(BG_DEFAULT);
		fgColor = Color.parseColor(FG_DEFAULT);
		highlight = Color.parseColor(HIGHLIGHT_DEFAULT);
		
		tabs = new ArrayList<Tab>();
		
		imageLoader = ImageLoader.getInstance();
		// The image loader is a process-wide singleton, so it is configured only the first time
		// any tab bar is built.
		if(!imageLoader.isInited()){
			imageLoader.init(SyncEngine.getImageLoaderConfig(mContext));
		}		
		options = ListUtils.getListDisplayImageOptions();
	}
	
	public void setContext(Context context){
		mContext = context;
	}

	public void setTabWidget(TabWidget tabWidget){
		mTabWidget = tabWidget;
	}
	
	public void setTabCallback(TabCallback callback){
		tabCallback = callback;
	}
	
	/**
	 * Theme values are applied before the tabs are built so that colors and height set by the
	 * subclass are used for the new views. initTabs reads mTabWidget without a null check, so
	 * setTabWidget must be called before this.
	 */
	public void load() {
		updateTheme();
		initTabs();
	}
	
	@Override
	public void onClick(View v) {
		// The tag holds the Tab that createTextTab or createImageTab attached to the view. The
		// callback runs before openTab and before the selection moves.
		Tab tab = (Tab) v.getTag();
		if(tabCallback != null)
			tabCallback.onClick(tab);
		openTab(tab.name);
		setCurrentTab(tabs.indexOf(tab));
	}
	
	public void setHeight(int height){
		this.height = height;
	}
	
	public void setBgColor(int color){
		this.bgColor = color;
	}
	
	public void setFgColor(int color){
		this.fgColor = color;
	}
	
	public void setHighlight(int color){
		this.highlight = color;
	}
	
	protected abstract void openTab(String name);
	protected abstract void updateThemeValues();
	
	protected void initTabs(){
		
		// Clearing the old children keeps a repeated load from adding duplicate tabs, and keeps
		// each child's index equal to its position in tabs, which updateTabDisplay relies on.
		if(mTabWidget.getChildCount() > 0)
			mTabWidget.removeAllViews();
		
		if(tabs.size() > 0){
			for(Tab t : tabs){
				// A text-only tab is built only when both image sources are null.
				if(t.imgUrl == null && t.imgDrawable == null)
					createTextTab(t);
				else
					createImageTab(t);
			}
		}
	}
	
	protected void createTextTab(Tab tab){
		TextView tv = new TextView(mContext);
		tv.setText(tab.title);
		tv.setGravity(Gravity.CENTER);
		tv.setTag(tab);
		
		mTabWidget.addView(tv);
		tv.setBackgroundColor(bgColor);
		
		// The starting color comes from the list position, so with currentTab 0 only the first tab
		// starts highlighted.
		if(tabs.indexOf(tab) == currentTab)
			tv.setTextColor(highlight);
		else
			tv.setTextColor(fgColor);

		tv.setContentDescription(tab.title);
		tv.setOnClickListener(this);
	}
	
	protected void createImageTab(Tab tab){

		RelativeLayout tabView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.imagetab_layout,null);
		mTabWidget.addView(tabView);

		tabView.setTag(tab);

		ImageView iv = (ImageView) tabView.findViewById(R.id.tab_icon);
		int badgePadding = Utils.dpToPx(mContext, 2);
		int badgeMargin = Utils.dpToPx(mContext, 4);

		tab.badgeTextView = (TextView) tabView.findViewById(R.id.tab_badge);
        tab.badgeTextView.setTextColor(Color.WHITE);
        tab.badgeTextView.setText(String.valueOf(tab.badge));
        tab.badgeTextView.setTextSize(10);
        tab.badgeTextView.setPadding(badgePadding, badgePadding, badgePadding, badgePadding);
        tab.badgeTextView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shell_alert_background));

		RelativeLayout.LayoutParams badgeLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		badgeLayoutParams.setMargins(badgeMargin, badgeMargin, badgeMargin, badgeMargin);
        tab.badgeTextView.setLayoutParams(badgeLayoutParams);

		// The badge is hidden only at zero; any other count, negative ones included, is shown.
		if (tab.badge == 0) {
			tab.badgeTextView.setVisibility(TextView.GONE);
		} else {
			tab.badgeTextView.setVisibility(TextView.VISIBLE);
		}

		TextView tv = (TextView) tabView.findViewById(R.id.tab_label);
		tv.setText(tab.title);
		tv.setTextSize(Utils.ptToSp(mContext, fontSize));
		
		iv.setClickable(false);
		iv.setFocusable(false);
		tabView.setBackgroundColor(bgColor);
		iv.setBackgroundColor(bgColor);
		tv.setBackgroundColor(bgColor);
		iv.setColorFilter(highlight);
		
		// A drawable resource takes precedence over imgUrl when both are set.
		if(tab.imgDrawable != null){
			iv.setImageResource(tab.imgDrawable);
		}else if(tab.imgUrl != null){
			// Any URL beginning with http is loaded by the image loader.
			if(tab.imgUrl.startsWith("http")){
				imageLoader.displayImage(tab.imgUrl, iv);
			}else{
	
				try {
					System.gc();
					// File URLs outside android_asset also go through the loader. Every other
					// value is opened as an asset, so "screens/x.png" is opened as is. On an I/O
					// or memory error the trace is printed and the icon is left empty.
					if(tab.imgUrl.contains("file:///") && !tab.imgUrl.contains("android_asset") && !tab.imgUrl.startsWith("screens")){
						imageLoader.displayImage(tab.imgUrl, iv);
					}
					else{
						// an asset's file URL names it by its path below android_asset/
						InputStream asset = mContext.getAssets().open(tab.imgUrl.replaceFirst(".*android_asset/", ""));
						iv.setImageDrawable(Drawable.createFromStream(asset, null));
						asset.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}
		
		// These colors replace the highlight filter set earlier, so only the current tab keeps it.
		if(tabs.indexOf(tab) == currentTab){
			iv.setColorFilter(highlight);
			tv.setTextColor(highlight);
		}else{
			iv.setColorFilter(fgColor);
			tv.setTextColor(fgColor);
		}
			
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		tabView.setContentDescription(tab.title);
		tabView.setOnClickListener(this);
	}
	
	/**
	 * updateThemeValues runs even when no widget is set yet, so stored values can change before a
	 * widget exists.
	 */
	protected void updateTheme(){
		updateThemeValues();
		
		if(mTabWidget == null)
			return;
		
		RelativeLayout.LayoutParams layout;
		// Existing layout params are cast to RelativeLayout.LayoutParams, so the widget must sit
		// in a RelativeLayout.
		if(mTabWidget.getLayoutParams() != null)
			layout = (RelativeLayout.LayoutParams) mTabWidget.getLayoutParams();
		else
			layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		
		layout.height = height;
		
		mTabWidget.setLayoutParams(layout);
		mTabWidget.setDividerDrawable(new ColorDrawable(fgColor));
		mTabWidget.setBackgroundColor(fgColor);
		setCurrentTab(currentTab);
	}
	
	protected void setCurrentTab(int i){
		currentTab = i;
		updateTabDisplay();
	}
	
	protected void updateTabDisplay(){
		// This recolors in two passes: first every child except currentTab is set to fgColor, then
		// the current child is set to highlight. It matches children to tabs by index.
		if(mTabWidget != null && mTabWidget.getChildCount() >= 1){
			for(int i=0; i<mTabWidget.getChildCount(); i++){
				if(i != currentTab){
					View child = mTabWidget.getChildTabViewAt(i);
					if(child instanceof TextView){
						((TextView)child).setTextColor(fgColor);
					}else if(child instanceof RelativeLayout){
						((ImageView) child.findViewById(R.id.tab_icon)).setColorFilter(fgColor);
						((TextView) child.findViewById(R.id.tab_label)).setTextColor(fgColor);
					}
				}
			}
			
			View child = mTabWidget.getChildTabViewAt(currentTab);
			if(child instanceof TextView){
				((TextView)child).setTextColor(highlight);
			}else if(child instanceof RelativeLayout){
				((ImageView) child.findViewById(R.id.tab_icon)).setColorFilter(highlight);
				((TextView) child.findViewById(R.id.tab_label)).setTextColor(highlight);
			}
		}
	}
	
	/**
	 * The callback receives the clicked Tab before openTab runs for it.
	 */
	public interface TabCallback{
		public void onClick(Tab t);
	}
}
