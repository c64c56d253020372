/*
 * Builds and manages a horizontal bar of icon buttons, created as one shared instance, that opens
 * app URIs when tapped. Items come from single calls or from a JSON array, each becoming an
 * ImageView with a click listener; the list of items in `menuItems` is the source of truth, and
 * `invalidate` rebuilds the LinearLayout from it with a themed separator before every item but the
 * first. `onAttach` must run before items are shown, since most view work is skipped while
 * `moduleView` is null. A separate drop shadow view is added under the bar, and its visibility
 * follows the `visible`, `dropShadowVisible` and `inControlBar` flags through `toggleDropshadow`.
 */
package com.talnora.android.followme.FlexibleActionBar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talnora.android.followme.DataTypes.ThemeVariable;
import com.talnora.android.followme.FMApplication;
import com.talnora.android.followme.ImageCaching;
import com.talnora.android.followme.ListUtils;
import com.talnora.android.followme.PanesURILauncher;
import com.talnora.android.followme.ScreenRendererActivity;
import com.talnora.android.followme.SyncEngine;
import com.talnora.android.followme.UserDatabase;
import com.talnora.android.followme.Utils;
import com.talnora.android.followme.nrashow2016.R;
import com.mivarix.paneslayout.PanesActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickAccessModule extends ActionBarModule {

	/**
	 * Shared instance handed out by `getInstance`; `destroy` clears it so the next call builds a
	 * fresh module.
	 */
	protected static QuickAccessModule instance;
	protected boolean visible;
	protected ViewGroup viewGroup;
	/**
	 * Ordered list of item views; view rebuilds read it, so list order is display order.
	 */
	protected List<ImageView> menuItems;
	protected int menuVersion;
	protected int menuItemPadding;
	protected int dropShadowHeight;
	protected View dropShadow;
	protected View dropShadowTarget;
	protected int separatorWidth;
	protected boolean dropShadowVisible;
	protected int containerHeight;
	protected int backgroundColor;
	protected Fragment activeFragment;
	protected LinearLayout container;

	public static final String NAME = "QuickAccess";
	protected static final int LAYOUT = R.layout.quickaccess_actionbar_module;
	
	protected final static int DEFAULT_BAR_HEIGHT = 40;
	final protected static int DEFAULT_ICON = R.drawable.badimage;
	DisplayImageOptions imageDisplayOptions;
	ImageLoader imageLoader;
	
	/**
	 * Lazily creates the shared module on first call; later calls ignore the passed context and
	 * return the existing one.
	 */
	public static QuickAccessModule getInstance(Context context) {
		if(instance == null) {
			instance = new QuickAccessModule(context);
		}
		return instance;
		
	}

	public QuickAccessModule(Context act){
		super(act, NAME, LAYOUT);
		init();
	}
	
	@Override
	public void onAttach(Activity activity, ViewGroup parent) {
		super.onAttach(activity, parent);

		viewGroup = parent;
		// Ten dp of item padding, rounded to the nearest pixel: at density 2.0 this is 20.5,
		// truncated to 20.
		menuItemPadding = (int) (10 * activity.getResources().getDisplayMetrics().density + 0.5f);
		moduleView.setBackgroundColor(backgroundColor);
		
		dropShadow = new LinearLayout(activity);
		
		RelativeLayout.LayoutParams params;

		if(dropShadow.getLayoutParams() != null)
		{
			params = (RelativeLayout.LayoutParams) dropShadow.getLayoutParams();
		}
		else
		{
			// A fixed 5 dp tall strip spanning the parent's width.
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(activity, 5));
		}
		
		params.height = Utils.dpToPx(activity, 5);
		// Places the shadow directly under the bar, which requires the parent to be a
		// RelativeLayout holding a view with this id.
		params.addRule(RelativeLayout.BELOW,R.id.quick_access_menu);
		dropShadow.setLayoutParams(params);
		dropShadow.setBackgroundResource(R.drawable.drop_shadow);

		if(parent != null) {
			parent.addView(dropShadow);
			if (inControlBar) {
				dropShadow.setVisibility(View.GONE);
			} else {
				// INVISIBLE rather than GONE keeps the shadow's space in the layout when it is
				// switched off or the bar is hidden.
				dropShadow.setVisibility(dropShadowVisible && visible && !inControlBar ? View.VISIBLE : View.INVISIBLE);
			}
			dropShadowHeight = dropShadow.getLayoutParams().height;
		} else {
			// Without a parent there is nowhere to show the shadow, so later visibility updates
			// find null and do nothing.
			dropShadow = null;
		}
		
		// Re-adds any items that were queued in `menuItems` before the view existed.
		invalidate();
        if (!visible) {
        	moduleView.setVisibility(View.GONE);
        	toggleDropshadow();
        }
	}

	@Override
	public void destroy() {
		super.destroy();
		instance = null;
	}
	
	@Override
	public void setInControlBar(boolean inControlBar) {
		super.setInControlBar(inControlBar);
		if (dropShadow != null) {
			if (inControlBar) {
				dropShadow.setVisibility(View.GONE);
			} else {
				dropShadow.setVisibility(dropShadowVisible && visible && !inControlBar ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	public int getVersion() {
		return menuVersion;
	}
	public void setVersion(int version) {
		menuVersion = version;
	}
	
	@Override
	public void setHeight(int height) {
		
		// `height` is in dp and is stored in pixels; it is applied only when the view already
		// exists.
		containerHeight = Utils.dpToPx(context, height);
		if (moduleView != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, containerHeight);
			moduleView.setLayoutParams(params);
		}
	}
	
	/**
	 * A fragment tagged "MessageCenterFragment" is ignored and the previous active fragment stays;
	 * null clears it.
	 */
	public void setActiveFragment(Fragment af) {
		if(af != null) {
			if(af.getTag() != null) {
				if(af.getTag().equals("MessageCenterFragment")) {
					return;
				}
			}
		}
		activeFragment = af;
	}
	
	public void addMenuItem(String imagename, String caption, String action) {
		
		ImageView thisItem = createMenuItem(imagename, caption, action);
		menuItems.add(thisItem);
		
		if (moduleView != null) {
			// Zero width with weight 1 makes all items share the bar's width equally.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			thisItem.setLayoutParams(params);

			// The list already holds the new item, so a size above one means an earlier item
			// exists and a separator goes in front.
			insertItem(thisItem, (menuItems.size() - 1) > 0);
		}
	}
	
    /**
     * Reads "image", "caption" and "target" from each object; missing keys become null.
     */
    public void loadMenuItems(JSONArray quickBarItems) {
		Map<String, ThemeVariable> map = SyncEngine.getThemeVariables(activity);
		for (int i = 0; i < quickBarItems.length(); i++) {
    		try {
    			JSONObject menuItem = quickBarItems.getJSONObject(i);
    			ImageView thisItem = createMenuItem(menuItem.optString("image", null), menuItem.optString("caption", null), menuItem.optString("target", null));

    			if (map != null) {
    				// Theme keys are 1-based: the item at index 0 looks up
    				// "quick-bar-background-color-1".
    				if (map.containsKey("quick-bar-background-color-" + String.valueOf(i + 1))) {
    					thisItem.setBackgroundColor(Color.parseColor(map.get("quick-bar-background-color-" + String.valueOf(i + 1)).value));
    				} else {
    					thisItem.setBackgroundColor(backgroundColor);
    				}
    			} else {
    				thisItem.setBackgroundColor(backgroundColor);
    			}
    			
    			
    			// Added only after its color is set, so an entry whose color fails to parse never
    			// reaches the list.
    			menuItems.add(thisItem);

    			if (moduleView != null) {
    				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
    				thisItem.setLayoutParams(params);
    				insertItem(thisItem, (menuItems.size() - 1) > 0);
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    			FMApplication.handleSilentException(e);
    		}
    	}
    }

	public void addMenuItem(int index, String imagename, String caption, String action) {
		ImageView thisItem = createMenuItem(imagename, caption, action);
		menuItems.add(index, thisItem);
		// A mid-list insert shifts separators, so the whole bar is rebuilt rather than patched.
		invalidate();
	}
	
	public void removeMenuItem(int index) {
		// An index outside the list throws from `List.remove` before any view change.
		menuItems.remove(index);
		if (moduleView != null) {
			invalidate();
		}
	}
	
	public void clearMenu() {
		// no view once the module is destroyed, e.g. when a sync ends after its activity closed
		if (moduleView != null) {
			((LinearLayout) moduleView).removeAllViews();
		}
		menuItems.clear();
	}
	
	public int getItemCount() {
		return menuItems.size();
	}
	
	public void invalidate() {
		if (moduleView == null) return;
		
		((LinearLayout) moduleView).removeAllViews();
		
		// One params object is shared by every item; all get zero width and equal weight.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

    	for (int i = 0; i < menuItems.size(); i++) {
    		ImageView thisItem = menuItems.get(i);
    		// An Android view can have only one parent, so each item is detached from any earlier
    		// container before it is re-added.
    		ViewGroup parent = (ViewGroup) thisItem.getParent();
    		if (parent != null) {
    			parent.removeView(thisItem);
    		}
			thisItem.setLayoutParams(params);
			// Separators are not kept; fresh ones are created each rebuild, one before each item
			// after the first.
			insertItem(thisItem, i > 0);
		}
	}
	
	public void setBackgroundColor(int color) {
		backgroundColor = color;
		if (moduleView != null) {
			moduleView.setBackgroundColor(color);
		}
	}
	
	public void setDropShadowEnabled(boolean enabled) {
		// Acts only on a real change, and the shadow refresh waits until the shadow view exists.
		if(dropShadowVisible != enabled) {
			dropShadowVisible = enabled;
			
			if (dropShadow != null) {
				toggleDropshadow();
			}
		}
	}
	
	public void setDropShadowTarget(View target) {
		dropShadowTarget = target;
		toggleDropshadow();
	}

	public boolean enabled() {
		return visible;
	}
	public void setEnabled(boolean enabled) {
		if(visible != enabled) {
			// flip first so show()/hide() don't return early
			visible = !enabled;
			if(enabled) {
				show();
			} else {
				hide();
			}
		}
	}
	public boolean isVisible() {
		return visible;
	}

	public void hide(){
    	if(visible == false)
	    	return;
    	visible = false;
    	if (moduleView != null) {
        	moduleView.setVisibility(View.GONE);
    	}
        toggleDropshadow();
    }
	
    public void show(){
    	if(visible == true)
	    	return;
    	visible = true;
    	if (moduleView != null) {
        	moduleView.setVisibility(View.VISIBLE);
    	}
        toggleDropshadow();
    }
	
	public int getId() {
		return R.id.quick_access_menu;
		
	}
	protected ImageView createMenuItem(String imagename, String caption, final String action) {
		// Padding uses `menuItemPadding` as it is now, which stays 0 until `onAttach` or
		// `createSeparator` sets it.
		ImageView menuItem = new ImageView(context);
		menuItem.setClickable(true);
		menuItem.setPadding(menuItemPadding, menuItemPadding, menuItemPadding, menuItemPadding);
		if (caption != null) {
			// The caption serves only as the content description; no text is drawn on the item.
			menuItem.setContentDescription(caption);
		}

		setIcon(menuItem, imagename);
		
		menuItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
        		onItemClick(action);
			}
		});
		return menuItem;
	}
	
	protected void onItemClick(String action) {
		// an item without a target has nothing to open
		if(!clickable || action == null) {
			return;
		}
		// Adds a primary position unless the action already mentions "position" anywhere:
		// "schedule" becomes "schedule?position=primary", and "list?id=3" becomes
		// "list?id=3&position=primary".
		if (!action.contains("position")) {
			if (!action.contains("?")) {
				action += "?position=primary";
			} else {
				action += "&position=primary";
			}
		}
		String uri;
		if (action.contains("://")) {
			uri = action;
		} else {
			// Bare actions get the app's URL scheme, e.g. `<scheme>://schedule?position=primary`;
			// full URIs pass through unchanged.
			uri = SyncEngine.urlscheme(context) + "://" + action;
		}

		// The logged action carries the position suffix but not the scheme prefix.
		UserDatabase.logAction(context, "QuickBar Button Tapped", action);

    	try{
    		if(activity instanceof ScreenRendererActivity) {
            	((PanesActivity)activity).hideKeyboard();
    			PanesURILauncher.launchUri(activity, Uri.parse(uri), activeFragment);
    		} else {
	    		// Other activities do not open the URI themselves; they return it to their caller
	    		// under the "uri" extra and close.
	    		Intent intent = new Intent();
	    		intent.putExtra("uri", uri);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
    		}
    	} catch(Exception e){
    		e.printStackTrace();
    	}
	}

	/**
	 * Assumes `moduleView` is a LinearLayout that already exists; callers check this first.
	 */
	protected void insertItem(ImageView item, boolean showSeparator) {
		if (showSeparator) {
			((LinearLayout) moduleView).addView(createSeparator());
		}
		((LinearLayout) moduleView).addView(item);
	}
	

    
	protected void init() {
		visible = true;
		menuItems = new ArrayList<ImageView>();
		menuVersion = 0;
		// One dp rounded up to whole pixels: density 1.5 gives 2.
		separatorWidth = (int) Math.ceil((1 * context.getResources().getDisplayMetrics().density));
        dropShadowVisible = true;
        containerHeight = Utils.dpToPx(context, DEFAULT_BAR_HEIGHT);
        backgroundColor = Color.TRANSPARENT;
        //set up imageloader
		imageLoader = ImageLoader.getInstance();
		// The image loader is process-wide, so it is configured only on its first use.
		if(!imageLoader.isInited())
			imageLoader.init(SyncEngine.getImageLoaderConfig(context));
		//set up display options for image ui
		imageDisplayOptions = ListUtils.getListDisplayImageOptions();
	}

	protected View createSeparator() {
		Map<String, ThemeVariable> map = SyncEngine.getThemeVariables(activity);
	    LayoutInflater inflater = activity.getLayoutInflater();
	    // Passing the bar as parent with attach false lets the layout resolve its params without
	    // being added yet.
	    View layout = inflater.inflate(R.layout.quickaccess_actionbar_separator, (LinearLayout) moduleView, false);
	    View separatorBar = layout.findViewById(R.id.separator_bar_view);
	    if (map != null && map.containsKey("quick-bar-button-divider-color")) {
	    	separatorBar.setBackgroundColor(Color.parseColor(map.get("quick-bar-button-divider-color").value));
	    } else {
		    separatorBar.setBackgroundColor(Color.WHITE);
		    separatorBar.setAlpha(.80f);
	    }


	    // The divider is one pixel wide regardless of density and fills the bar's height.
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
	    
	    String dividerLayout = "normal";
	    if (map != null && map.containsKey("quick-bar-button-divider-layout")) {
	    	dividerLayout = map.get("quick-bar-button-divider-layout").value;
	    }
	    // "normal" insets the divider by 4 dp top and bottom, "full" keeps it edge to edge,
	    // "hidden" removes it from layout; any other value leaves the layout as inflated.
	    if ("normal".equalsIgnoreCase(dividerLayout)) {
	    	float scale = activity.getResources().getDisplayMetrics().density;
		    // This also resets the item padding, truncated rather than rounded, which affects
		    // items created after this call.
		    menuItemPadding = (int) (10 * scale);
		    int inset = (int) (4 * scale);
		    layout.setPadding(0, inset, 0, inset);
	    } else if ("full".equalsIgnoreCase(dividerLayout)) {
	    } else if ("hidden".equalsIgnoreCase(dividerLayout)) {
	    	layout.setVisibility(View.GONE);
	    }
	    layout.setLayoutParams(params);
	    return layout;
	}
	    
    protected void toggleDropshadow() {
    	if (dropShadow == null) {
    		return;
    	}

    	if (inControlBar) {
			dropShadow.setVisibility(View.GONE);
		} else {
			dropShadow.setVisibility(dropShadowVisible && visible && !inControlBar ? View.VISIBLE : View.INVISIBLE);
		}
    	
    	// Keeps the shadow drawn above its siblings in the parent.
    	dropShadow.bringToFront();
    }
	
	/**
	 * Tries a bundled file under "screens/" first, matched by exact name; only then the local
	 * cached copy. Names starting with "http" skip the asset lookup.
	 */
	protected void setIcon(ImageView v, final String src) {

		if (!src.startsWith("http")) {

			try {
				List<String> list = Arrays.asList(context.getAssets().list("screens"));
				String path = "screens/" + src;
				if (list.contains(src)) {
					InputStream stream = null;
					
					try {
						stream = context.getAssets().open(path);
						v.setImageDrawable(Drawable.createFromStream(stream, null));
						Log.w("QuickAccess", "Loaded asset: " + path);
						return;
					} finally {
						if (stream != null) {
							stream.close();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		Log.w("QuickAccess", "No asset: " + src);
		
		Uri uri = ImageCaching.localURLForName(activity, src, false);
    	if(uri != null) {
    		try {
    			// Only a "file" URI is set directly; any other non-null URI returns without
    			// setting an image, and the image loader is reached only if this block throws.
    			if(uri.getScheme().equals("file")){ 
					v.setImageURI(uri);
					Log.w("QuickAccess", "Opened file: " + uri.toString());
    			}
    			return;
    		} catch (Exception e) {
    			e.printStackTrace();
    			if(!imageLoader.isInited()) {
    				imageLoader.init(ImageLoaderConfiguration.createDefault(this.activity));
    			}
    			imageLoader.displayImage(uri.toString(), v, imageDisplayOptions);
    			Log.w("QuickAccess", "Loaded uri: " + uri.toString());
    		}
    	} else {
    		Log.w("QuickAccess", "No uri for icon: " + src);
    	}
    }
	/**
	 * static helper function that styles the quickaccess bar
	 * from the super-bar theme variables.
	 * 
	 * @param qam
	 * @param map
	 */
	
	public static void styleSuperBar(QuickAccessModule qam, Map<String, ThemeVariable> map) {
		// Each setting applies only when its key is present; height is read as dp, and the shadow
		// flag is inverted, so "true" turns the shadow off.
		if (qam == null || map == null) {
			return;
		}
		
		if(map.containsKey("super-bar-bg"))
			qam.setBackgroundColor(Color.parseColor(map.get("super-bar-bg").value));
		if(map.containsKey("super-bar-height"))
			qam.setHeight(Integer.parseInt(map.get("super-bar-height").value));
		if(map.containsKey("super-bar-shadow-hidden"))
			qam.setDropShadowEnabled(!Boolean.parseBoolean(map.get("super-bar-shadow-hidden").value));
	}
}
