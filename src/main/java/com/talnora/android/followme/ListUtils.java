/*
 * Styles list, menu, search and date-picker rows. It reads layout metrics and theme variables from
 * SyncEngine and applies heights, paddings, colors and fonts to inflated views. Each get*Layout
 * method inflates a row resource, reuses or creates AbsListView layout params, and hands them to
 * the matching apply* method, which looks up child views by id. Font styling goes through
 * applyVariableFontMetrics (color from a named theme variable) or applyFontMetrics (literal hex
 * color), and both end in applyCommonFontMetrics. The rest covers image-loader options, a lazily
 * built shared Collator, font-size clamping and search auto-start settings.
 */
package com.talnora.android.followme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnora.android.followme.DataTypes.ThemeVariable;
import com.talnora.android.followme.nrashow2016.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.text.Collator;
import java.util.Map;

import org.json.JSONObject;

/**
 * All members are static, and the only mutable state is the cached collator.
 */
public class ListUtils 
{
	/**
	 * Stays null until the first getCollator call, which creates it; later calls return the same
	 * instance.
	 */
	private static Collator collator;
	
	/**
	 * Fallback passed to SyncEngine.getFeatureIntNamed by getSearchAutoStartLength.
	 */
	private static final int SEARCH_AUTO_START_LENGTH_DEFAULT = 3;
	/**
	 * Fallback passed to SyncEngine.getFeatureIntNamed by getSearchAutoStartDelay.
	 */
	private static final int SEARCH_AUTO_START_DELAY_DEFAULT = 500;
	
	
	/**
	 * Resolves the "bg-primary-img" theme resource URL, which is the same key
	 * getListSeparatorImage later reads.
	 */
	public static void init(Context context)
	{	
		//Caches the remote background image
		String lightBgLoc = SyncEngine.getThemeResourceUrlLegacy(context, "bg-primary-img");
		// The third argument is passed as null, and the result of the caching call is not used.
		ImageCaching.cacheURL(context, lightBgLoc, null);
	}
	
	/**
	 * Frames the search bar with 5 dp padding on every side and an opaque gray fill, then gives
	 * its inner search_wrapper a white rounded rectangle. The result is a white field inset in a
	 * gray border.
	 */
	public static void applySearchBarMetrics(Context ctx,View v) {
		int mt = Utils.dpToPx(ctx, 5);
		int ml = Utils.dpToPx(ctx, 5);
		v.setPadding(ml, mt, ml, mt);
		v.setBackgroundColor(Color.parseColor("#FFAAAAAA"));
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(Color.parseColor("#FFFFFFFF"));
		shape.setCornerRadius(Utils.dpToPx(ctx, 5));
		// Requires v to contain a LinearLayout with id search_wrapper, because the cast and the
		// call below are not guarded.
		LinearLayout searchWrapper = (LinearLayout) v.findViewById(R.id.search_wrapper);
		
		searchWrapper.setBackgroundDrawable(shape);
	}

	/**
	 * The theme map must contain the variable named by "background-color-variable". Otherwise get
	 * returns null and reading value throws.
	 */
	public static void applyMenuMetrics(Context ctx,View v,JSONObject rowMetrics) {
		Map<String, ThemeVariable> themeVariables = SyncEngine.getThemeVariables(ctx);
		String backgroundColorVariable = rowMetrics.optString("background-color-variable");
		ThemeVariable backgroundColorTV = themeVariables.get(backgroundColorVariable);
		v.setBackgroundColor(Color.parseColor(backgroundColorTV.value));
	}
	/**
	 * Builds a solid-color divider from the theme variable named in separator "color-variable".
	 * The thickness, in dp, comes from separator "thickness". rowMetrics must hold a "separator"
	 * object, since optJSONObject returns null when it is absent.
	 */
	public static void setMenuRowSeparator(Context ctx,ListView lv,JSONObject rowMetrics) {
		Map<String, ThemeVariable> themeVariables = SyncEngine.getThemeVariables(ctx);
		
		JSONObject separator = rowMetrics.optJSONObject("separator");
		
		String colorVariable = separator.optString("color-variable");
		ThemeVariable colorTV = themeVariables.get(colorVariable);
		
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(Color.parseColor(colorTV.value));
		lv.setDivider(shape);
		
		// after setDivider, which sets the height to the drawable's own
		lv.setDividerHeight(Utils.dpToPx(ctx, separator.optInt("thickness")));
	}
	
	/**
	 * Returns the vertical margin, in pixels, that centers the item container inside a menu row.
	 * It uses the "row" and "item-container" heights from the default menu metrics.
	 */
	public static int getVerticalMenuMargins(Context context)
	{
		JSONObject metrics = SyncEngine.getMenuMetrics(context, "default");
		JSONObject rowMetrics = metrics.optJSONObject("row");
		JSONObject cellMetrics = metrics.optJSONObject("item-container");
		
		int cellHeight = rowMetrics.optInt("height");
		int imageHeight = cellMetrics.optInt("height");
		
		// Both conversions return int, so the division truncates before Math.round sees it. For
		// example, at density 2 a 60 dp row and a 50 dp container give (120 - 100) / 2 = 10. A 21
		// px difference also gives 10.
		int vMargin = Math.round((Utils.dpToPx(context, cellHeight) - Utils.dpToPx(context, imageHeight)) / 2);
		
		return vMargin;
	}
	
	/**
	 * Styles a menu section header from the "section-header" part of the default menu metrics. It
	 * sets the background color from a theme variable, the height, top and bottom padding, the
	 * title font, and the title's vertical placement, then hides the background view.
	 */
	public static void applyMenuHeaderLayout(Context ctx, RelativeLayout layout, ViewGroup.LayoutParams layoutParams)
	{
		Map<String, ThemeVariable> themeVariables = SyncEngine.getThemeVariables(ctx);
		
		JSONObject metrics = SyncEngine.getMenuMetrics(ctx, "default");
		JSONObject sectionMetrics = metrics.optJSONObject("section-header");
		
		// set the background color of the container using the theme variable named in the metrics
		layout.setBackgroundColor(
				Color.parseColor((themeVariables.get(sectionMetrics.optString("background-color-variable"))).value));
		
		// set the height and width of the container
		layoutParams.height = Utils.dpToPx(ctx, sectionMetrics.optInt("height"));
		// The header always spans its parent's width, whatever width the passed params had.
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layout.setLayoutParams(layoutParams);
		
		// set the top and bottom padding of the container using the padding metrics
		JSONObject paddingMetrics = sectionMetrics.optJSONObject("padding");
		// Only vertical padding comes from the metrics, and horizontal padding is forced to 0.
		layout.setPadding(
				0,
				Utils.dpToPx(ctx, paddingMetrics.optInt("top")),
				0,
				Utils.dpToPx(ctx, paddingMetrics.optInt("bottom")));
		
		// style the title
		TextView titleView = (TextView) layout.findViewById(R.id.list_header_title);
		applyVariableFontMetrics(ctx, titleView, sectionMetrics.optJSONObject("font"));

		// The alignment key is read from the top-level menu metrics, not from section-header. When
		// the key is present, "top" and "bottom" pin the title to that edge, and any other value
		// centers it vertically.
		if(metrics.has("vertical-content-alignment")){
			String verticalContentAlignment = metrics.optString("vertical-content-alignment");
			if (layout instanceof RelativeLayout )
			{
				RelativeLayout.LayoutParams titleParams;
				if(titleView.getLayoutParams() != null)
				{
					titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
				} else {
					// Fresh params here wrap both dimensions. When no alignment is configured, the
					// branch below creates params that match the parent's width instead.
					titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	
				}
				if("top".equals(verticalContentAlignment)){
					titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				}
				else if("bottom".equals(verticalContentAlignment))
				{
					titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
				else{
					titleParams.addRule(RelativeLayout.CENTER_VERTICAL);						
				}
				titleView.setLayoutParams(titleParams);
				
			}else{
				if("top".equals(verticalContentAlignment)){
					layout.setGravity(Gravity.TOP);
				}
				else if("bottom".equals(verticalContentAlignment))
				{
					layout.setGravity(Gravity.BOTTOM);					
				}
				else{
					layout.setGravity(Gravity.CENTER_VERTICAL);						
				}
			}
		}
		else{
			if (layout instanceof RelativeLayout )
		{
			RelativeLayout.LayoutParams titleParams;
			if(titleView.getLayoutParams() != null)
			{
				titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
			} else {
				titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);			
			}
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
			
			titleView.setLayoutParams(titleParams);
		}else{
			layout.setGravity(Gravity.CENTER_VERTICAL);
		}
		}
		// hide the background image view
		layout.findViewById(R.id.background).setVisibility(View.GONE);
	}

	public static View getMenuLayout(Context ctx) {
		// Inflating with a null root leaves the root without layout params, so the else branch
		// normally supplies them.
		LinearLayout view = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.generic_menu_row, null);
		
		AbsListView.LayoutParams lp;
		// applyMenuLayout then overwrites the height, so only the width of these params survives.
		if (view.getLayoutParams() != null)
			lp = (AbsListView.LayoutParams) view.getLayoutParams();
		else
			lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	
		
		applyMenuLayout(ctx,view,lp);
		
		return view;
	}

	/**
	 * Styles one menu row from three parts of the default menu metrics. "row" gives the row
	 * height, background color and disclosure-icon size. "item-container" gives the rounded cell's
	 * height, vertical margins, corner radius and color. "cell" gives the title and caption fonts,
	 * whose colors come from theme variables.
	 */
	public static void applyMenuLayout(Context ctx, LinearLayout layout, ViewGroup.LayoutParams layoutParams)
	{
		Map<String, ThemeVariable> themeVariables = SyncEngine.getThemeVariables(ctx);
		JSONObject menuMetrics = SyncEngine.getMenuMetrics(ctx, "default");
		
		// optJSONObject returns null for a missing key, so each of these three sections must exist
		// or the reads below throw.
		JSONObject cellMetrics = menuMetrics.optJSONObject("item-container");
		JSONObject rowMetrics = menuMetrics.optJSONObject("row");
		JSONObject cellPaddingMetrics = menuMetrics.optJSONObject("cell");

		// set the height of the row container
		layoutParams.height = Utils.dpToPx(ctx, rowMetrics.optInt("height"));
		// The row height is fixed in pixels here. setMaxLinesParams can later switch it to
		// WRAP_CONTENT for multi-line titles.
		layout.setLayoutParams(layoutParams);
		
		// set the background color color of the row container using the theme variable named in the metrics
		layout.setBackgroundColor(
				Color.parseColor(themeVariables.get(rowMetrics.optString("background-color-variable")).value));
		
		// item_container must be a RelativeLayout inside a LinearLayout, because its params are
		// cast to LinearLayout.LayoutParams below.
		RelativeLayout cellContainer = (RelativeLayout) layout.findViewById(R.id.item_container);
		
		LinearLayout.LayoutParams cellParams;
		if(cellContainer.getLayoutParams() != null)
		{
			cellParams = (LinearLayout.LayoutParams) cellContainer.getLayoutParams();
		} else {
			cellParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	
		}
	
		// set the height and margins of the cell
		cellParams.height = Utils.dpToPx(ctx, cellMetrics.optInt("height"));
		// The item-container "padding" is applied as the cell's top and bottom margins, so it
		// spaces the rounded cell away from the row edges rather than padding its content.
		JSONObject paddingMetrics = cellMetrics.optJSONObject("padding");
		cellParams.setMargins(
				0,
				Utils.dpToPx(ctx, paddingMetrics.optInt("top")),
				0,
				Utils.dpToPx(ctx, paddingMetrics.optInt("bottom")));
		cellContainer.setLayoutParams(cellParams);
		
		// create the rounded corner, colored drawable
		GradientDrawable shape = new GradientDrawable();
		// The radius and color go into one GradientDrawable, giving the cell a rounded, filled
		// background.
		shape.setCornerRadius(Utils.dpToPx(ctx, cellMetrics.optInt("border-radius")));
		shape.setColor(getColorFromHex(
				themeVariables.get(cellMetrics.optString("background-color-variable")).value));
		// set the background color and radius of the cell using the theme variables named in the metrics
		cellContainer.setBackgroundDrawable(shape);

		// style the title text view
		JSONObject titleFontMetrics = cellPaddingMetrics.optJSONObject("primary-font");
		TextView titleView = (TextView) layout.findViewById(R.id.list_complex_title);
		applyVariableFontMetrics(ctx, titleView, titleFontMetrics);

		// clear the padding of the content cell
		paddingMetrics = cellPaddingMetrics.optJSONObject("padding");
		LinearLayout contentCell = (LinearLayout) layout.findViewById(R.id.content_cell);
		contentCell.setPadding(0, 0, 0,0);

		// style the caption text view
		JSONObject captionFontMetrics = cellPaddingMetrics.optJSONObject("secondary-font");
		TextView captionView = (TextView) layout.findViewById(R.id.list_complex_caption);
		applyVariableFontMetrics(ctx, captionView, captionFontMetrics);
		
		//resize the disclosure arrow
		ImageView arrowView = (ImageView) layout.findViewById(R.id.arrow);
		
		LinearLayout.LayoutParams arrowParams;
		if(arrowView.getLayoutParams() != null)
		{
			arrowParams = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
		}
		else{
			arrowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		
		// Only the arrow's height is set, defaulting to 16 dp when "disclosure-icon-size" is
		// absent. Its width keeps whatever the params already held.
		arrowParams.height = Utils.dpToPx(ctx, rowMetrics.optInt("disclosure-icon-size", 16));
		arrowView.setLayoutParams(arrowParams);
		// Clears any padding the inflated row had, so the item container's margins are the only
		// vertical spacing inside the fixed row height.
		layout.setPadding(0, 0, 0, 0);
	}

	/**
	 * Lets a row grow to fit a title of several lines. A count of 1 returns at once and leaves the
	 * views unchanged.
	 */
	public static void setMaxLinesParams(View layout, TextView titleView, int lines)
	{
		if (lines == 1)
		{
			return;
		}
		else
		{
			// The row's params must already be AbsListView.LayoutParams, as set by getListLayout,
			// or the cast fails.
			AbsListView.LayoutParams l = (AbsListView.LayoutParams) layout.getLayoutParams();
			l.height = LayoutParams.WRAP_CONTENT;
			layout.setLayoutParams(l);
			
			// This point is reached only when lines is not 1, so the call passes false and turns
			// wrapping back on.
			titleView.setSingleLine(lines == 1);
		
			// The title must sit in a LinearLayout so its params can be cast here.
			LinearLayout.LayoutParams tp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
			tp.height = LayoutParams.WRAP_CONTENT;
			titleView.setLayoutParams(tp);
			titleView.requestLayout();
			// The max-lines cap is applied after the height change, so the wrap-content title
			// stops growing at this many lines.
			titleView.setMaxLines(lines);	
		}
		
	}
	
	public static View getListLayout(Context ctx)
	{
		// Uses the generic list row layout as the default resource.
		return getListLayout(ctx, R.layout.generic_list_row);
	}
	
	public static View getListLayout(Context ctx, int resource) 
	{
		// Inflated with a null root, so the root has no params and the else branch normally
		// creates them. Any params that are present must be AbsListView.LayoutParams.
		View view = LayoutInflater.from(ctx).inflate(resource, null);
		
		AbsListView.LayoutParams lp;
		if (view.getLayoutParams() != null)
			lp = (AbsListView.LayoutParams) view.getLayoutParams();
		else
			lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	
		
		applyListLayout(ctx, view, lp);
		
		return view;
	}
	
	/**
	 * Styles a list row from the default list metrics. Unlike the menu rows, colors here are
	 * literal hex strings, and every child lookup is null-checked, so one method serves row
	 * layouts that contain only some of these ids.
	 */
	public static void applyListLayout(Context ctx, View layout, ViewGroup.LayoutParams layoutParams) 
	{
		JSONObject listMetrics = SyncEngine.getListMetrics(ctx, "default");
		// When no list metrics exist, the method returns at once and leaves the row and its params
		// untouched.
		if(listMetrics == null)return;
		
		JSONObject rowMetrics = listMetrics.optJSONObject("row");
		JSONObject cellMetrics = listMetrics.optJSONObject("cell");
		
		// set the cell height
		layoutParams.height = Utils.dpToPx(ctx, rowMetrics.optInt("height"));
		layout.setLayoutParams(layoutParams);
		
		// Color.parseColor throws IllegalArgumentException if "background-color" is not a color
		// string it accepts.
		layout.setBackgroundColor(Color.parseColor(rowMetrics.optString("background-color")));
		
		JSONObject paddingMetrics = cellMetrics.optJSONObject("padding");
		LinearLayout buttonCell = (LinearLayout)layout.findViewById(R.id.button_cell);
		// The gravity and padding of button_cell change only when the cell exists and the row
		// metrics name an alignment. An unrecognized alignment value leaves the gravity alone but
		// still applies the top and bottom padding.
		if(buttonCell!=null && rowMetrics.has("vertical-content-alignment")){
			if(buttonCell!=null){
			String vcontentalignment = rowMetrics.optString("vertical-content-alignment");
			if("center".equals(vcontentalignment))
				buttonCell.setGravity(Gravity.CENTER_VERTICAL);
			else if("top".equals(vcontentalignment))
				buttonCell.setGravity(Gravity.TOP);
			else if("bottom".equals(vcontentalignment))
				buttonCell.setGravity(Gravity.BOTTOM);
			}
			
			buttonCell.setPadding(
					0,
					Utils.dpToPx(ctx, paddingMetrics.optInt("top")),
					0,
					Utils.dpToPx(ctx, paddingMetrics.optInt("bottom")));
		}
		
		// Button images get the cell's left and right padding as horizontal margins. An image
		// without params receives new 30 x 30 dp params first.
		ImageView titleButton1 = (ImageView)layout.findViewById(R.id.button);
		if( titleButton1 != null)
		{
			LinearLayout.LayoutParams bp;
			if(titleButton1.getLayoutParams() != null)
			{
				bp = (LinearLayout.LayoutParams) titleButton1.getLayoutParams();
			} else {
				bp = new LinearLayout.LayoutParams(Utils.dpToPx(ctx, 30), Utils.dpToPx(ctx, 30));
			}
			bp.setMargins(
					Utils.dpToPx(ctx, paddingMetrics.optInt("left")),
					0,
					Utils.dpToPx(ctx, paddingMetrics.optInt("right")),
					0);
			
			titleButton1.setLayoutParams(bp );
		}
		ImageView titleButton2 = (ImageView)layout.findViewById(R.id.button2);
		if( titleButton2 != null)
		{
			LinearLayout.LayoutParams bp;
			if(titleButton2.getLayoutParams() != null)
			{
				bp = (LinearLayout.LayoutParams) titleButton2.getLayoutParams();
			} else {
				bp = new LinearLayout.LayoutParams(Utils.dpToPx(ctx, 30), Utils.dpToPx(ctx, 30));
			}
			bp.setMargins(
					Utils.dpToPx(ctx, paddingMetrics.optInt("left")),
					0,
					Utils.dpToPx(ctx, paddingMetrics.optInt("right")),
					0);
			
			titleButton2.setLayoutParams(bp );
		}
		ImageView accesoryButton1 = (ImageView)layout.findViewById(R.id.button2);
		if( accesoryButton1 != null)
		{
			LinearLayout.LayoutParams bp;
			if(accesoryButton1.getLayoutParams() != null)
			{
				bp = (LinearLayout.LayoutParams) accesoryButton1.getLayoutParams();
			} else {
				bp = new LinearLayout.LayoutParams(Utils.dpToPx(ctx, 30), Utils.dpToPx(ctx, 30));
			}
			bp.setMargins(
					Utils.dpToPx(ctx, paddingMetrics.optInt("left")),
					0,
					Utils.dpToPx(ctx, paddingMetrics.optInt("right")),
					0);

			accesoryButton1.setLayoutParams(bp );
		}
		
		// The disclosure cell is padded on all four sides with the same cell padding as the
		// content cell.
		LinearLayout disclosureCell = (LinearLayout)layout.findViewById(R.id.disclosure_cell);
		if(disclosureCell!=null)
		disclosureCell.setPadding(
				Utils.dpToPx(ctx, paddingMetrics.optInt("left")),
				Utils.dpToPx(ctx, paddingMetrics.optInt("top")),
				Utils.dpToPx(ctx, paddingMetrics.optInt("right")),
				Utils.dpToPx(ctx, paddingMetrics.optInt("bottom")));

		
		//resize the disclosure arrow
		ImageView arrowView = (ImageView)layout.findViewById(R.id.arrow);
		if(arrowView!=null)
		{
			LinearLayout.LayoutParams arrowParams;
			if(arrowView.getLayoutParams() != null)
			{
				arrowParams = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
			}
			else{
				arrowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			
			arrowParams.height = Utils.dpToPx(ctx, rowMetrics.optInt("disclosure-icon-size", 16));
			arrowView.setLayoutParams(arrowParams);
		}
		
		LinearLayout centerLayout = (LinearLayout)layout.findViewById(R.id.content_cell);
		if(centerLayout!=null)
			centerLayout.setPadding(
				Utils.dpToPx(ctx, paddingMetrics.optInt("left")),
				Utils.dpToPx(ctx, paddingMetrics.optInt("top")),
				Utils.dpToPx(ctx, paddingMetrics.optInt("right")),
				Utils.dpToPx(ctx, paddingMetrics.optInt("bottom")));

		
		// style the title text view
		JSONObject titleFontMetrics = cellMetrics.optJSONObject("primary-font");
		// The title uses "primary-font", while the caption and the location view below share
		// "secondary-font". Each view is skipped when the row lacks it.
		TextView titleView = (TextView) layout.findViewById(R.id.list_complex_title);
		if(titleView!=null)
		applyFontMetrics(ctx, titleView, titleFontMetrics);
		
		// style the caption text view
		JSONObject captionFontMetrics = cellMetrics.optJSONObject("secondary-font");
		TextView captionView = (TextView) layout.findViewById(R.id.list_complex_caption);
		if(captionView!=null)
		applyFontMetrics(ctx, captionView, captionFontMetrics);
		
		TextView locationView = (TextView) layout.findViewById(R.id.list_complex_location);
		if(locationView!=null)
			applyFontMetrics(ctx, locationView, captionFontMetrics);
		// The timestamp layout gets only horizontal padding, taken from the same cell padding
		// metrics.
		LinearLayout timeAgoLayout = ((LinearLayout)layout.findViewById(R.id.list_timestamp_layout));
		
		if(timeAgoLayout!=null)
			timeAgoLayout.setPadding(
					Utils.dpToPx(ctx, paddingMetrics.optInt("left")),
					0,
					Utils.dpToPx(ctx, paddingMetrics.optInt("right")),
					0);
			
	}
	
	public static View getSearchResultLayout(Context ctx) 
	{
		return getSearchResultLayout(ctx, R.layout.search_results_row);
	}
	public static View getSearchResultLayout(Context ctx, int resource) 
	{
		// The inflated root must be a RelativeLayout, which is why the arrow params below are
		// RelativeLayout params.
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(ctx).inflate(resource, null);
		
		ViewGroup.LayoutParams lp;
		if (view.getLayoutParams() != null)
			lp = (AbsListView.LayoutParams) view.getLayoutParams();
		else
			lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	
		
		applySearchResultLayout(ctx, view, lp);
		
		return view;
	}
	
	/**
	 * Gives a search-result row the same height and background as list rows, then styles its
	 * title, caption and arrow. Unlike applyListLayout, there is no early return, so the default
	 * list metrics must exist.
	 */
	public static void applySearchResultLayout(Context ctx, View layout, ViewGroup.LayoutParams layoutParams) 
	{
		JSONObject listMetrics = SyncEngine.getListMetrics(ctx, "default");
		JSONObject rowMetrics = listMetrics.optJSONObject("row");
		JSONObject cellMetrics = listMetrics.optJSONObject("cell");
		
		// set the cell height
		layoutParams.height = Utils.dpToPx(ctx, rowMetrics.optInt("height"));
		layout.setLayoutParams(layoutParams);
		
		layout.setBackgroundColor(Color.parseColor(rowMetrics.optString("background-color")));
		
		// style the title text view
		JSONObject titleFontMetrics = cellMetrics.optJSONObject("primary-font");
		// applyFontMetrics ignores a null view, but the arrow below is not null-checked.
		TextView titleView = (TextView) layout.findViewById(R.id.title);
		applyFontMetrics(ctx, titleView, titleFontMetrics);
		
		// style the caption text view
		JSONObject captionFontMetrics = cellMetrics.optJSONObject("secondary-font");
		TextView captionView = (TextView) layout.findViewById(R.id.caption);
		applyFontMetrics(ctx, captionView, captionFontMetrics);
		
		//resize the disclosure arrow
		ImageView arrowView = (ImageView) layout.findViewById(R.id.arrow);
		
		// The arrow's parent is the RelativeLayout row, so its params are cast to or created as
		// RelativeLayout params.
		RelativeLayout.LayoutParams arrowParams;
		if(arrowView.getLayoutParams() != null)
		{
			arrowParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
		}
		else{
			arrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		
		arrowParams.height = Utils.dpToPx(ctx, rowMetrics.optInt("disclosure-icon-size", 16));
		arrowView.setLayoutParams(arrowParams);
	}
	
	
	/**
	 * Does the same work as applySearchResultLayout but targets the search_layout_title and
	 * search_layout_caption ids. It also sizes the arrow before styling the text.
	 */
	public static void applySearchLayoutMetrics(Context ctx, View layout, ViewGroup.LayoutParams layoutParams) 
	{
		JSONObject listMetrics = SyncEngine.getListMetrics(ctx, "default");
		JSONObject rowMetrics = listMetrics.optJSONObject("row");
		JSONObject cellMetrics = listMetrics.optJSONObject("cell");
		
		// set the cell height
		layoutParams.height = Utils.dpToPx(ctx, rowMetrics.optInt("height"));
		layout.setLayoutParams(layoutParams);
		
		layout.setBackgroundColor(Color.parseColor(rowMetrics.optString("background-color")));
		
		//resize the disclosure arrow
		ImageView arrowView = (ImageView) layout.findViewById(R.id.arrow);
		
		RelativeLayout.LayoutParams arrowParams;
		if(arrowView.getLayoutParams() != null)
		{
			arrowParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
		}
		else{
			arrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		
		arrowParams.height = Utils.dpToPx(ctx, rowMetrics.optInt("disclosure-icon-size", 16));
		arrowView.setLayoutParams(arrowParams);
		
		// style the title text view
		JSONObject titleFontMetrics = cellMetrics.optJSONObject("primary-font");
		TextView titleView = (TextView) layout.findViewById(R.id.search_layout_title);
		applyFontMetrics(ctx, titleView, titleFontMetrics);
		
		// style the caption text view
		JSONObject captionFontMetrics = cellMetrics.optJSONObject("secondary-font");
		TextView captionView = (TextView) layout.findViewById(R.id.search_layout_caption);
		applyFontMetrics(ctx, captionView, captionFontMetrics);
	}
	
	
	/**
	 * Takes the text color from the theme variable named by "color-variable". Callers must pass a
	 * non-null view, because only applyFontMetrics returns early on null.
	 */
	public static void applyVariableFontMetrics(Context ctx, TextView textView, JSONObject metrics) {
		Map<String, ThemeVariable> themeVariables = SyncEngine.getThemeVariables(ctx);
		int textColor = Color.parseColor(
				themeVariables.get(metrics.optString("color-variable")).value);
		textView.setTextColor(textColor);
		
		applyCommonFontMetrics(ctx, textView, metrics);
	}
	
	public static void applyFontMetrics(Context ctx, TextView textView, JSONObject metrics) {
		// A null view is ignored, which lets callers pass the result of findViewById without
		// checking it.
		if(textView == null)return;
		// Takes the color from the literal "color" string, unlike applyVariableFontMetrics.
		int textColor = ListUtils.getColorFromHex(metrics.optString("color"));
		textView.setTextColor(textColor);
		
		applyCommonFontMetrics(ctx, textView, metrics);
	}
	
	/**
	 * The font "size" is given in points, converted by Utils.ptToSp, and applied in sp, so the
	 * user's font scaling still applies.
	 */
	public static void applyCommonFontMetrics(Context ctx, TextView textView, JSONObject metrics) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.ptToSp(ctx, metrics.optInt("size")));
		String weight = metrics.optString("weight");
		// Only "normal" and "bold" change the typeface. Any other weight, including a missing one,
		// keeps the current typeface.
		if("normal".equals(weight)){
			textView.setTypeface(Typeface.DEFAULT);
		}
		if("bold".equals(weight)){
			textView.setTypeface(Typeface.DEFAULT_BOLD);
		}

		String mode = metrics.optString("text-mode");
		
		// "single-line" limits the view to one line with an end ellipsis. Any other mode,
		// including none, lifts the line limit and removes the ellipsis.
		if("single-line".equals(mode)){
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setMaxLines(1);
		}	
		else{
			// Resetting every setting here undoes a single-line style that an earlier call may
			// have left on a reused view.
			textView.setSingleLine(false);
			textView.setMaxLines(Integer.MAX_VALUE);
			textView.setEllipsize(null);
		}
		String alignment = metrics.optString("alignment");
		// setGravity replaces the whole gravity, so a vertical gravity set in XML is not kept. An
		// unknown or missing alignment leaves the gravity unchanged.
		if("left".equals(alignment))
		{
			textView.setGravity(Gravity.LEFT);
		}
		else if("center".equals(alignment)){
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			
		}
		else if("right".equals(alignment)){
			textView.setGravity(Gravity.RIGHT);
		}
	}
	
	// sizes and colors the date picker from the theme variables and list metrics
	public static void applyDatePickerMetrics(Context context, ViewGroup datepicker, ViewGroup.LayoutParams layoutParams)
	{
		Map<String, ThemeVariable> theme = SyncEngine.getThemeVariables(context);
		JSONObject listMetrics = SyncEngine.getListMetrics(context, "default");
		
		int arrowWidth = Utils.dpToPx(context, listMetrics.optJSONObject("table").optInt("disclosure-icon-size", 16));
		
		// The height variable holds a string in dp, and Integer.parseInt throws
		// NumberFormatException if it is not a whole number.
		layoutParams.height = Utils.dpToPx(context, Integer.parseInt(theme.get("menu-metrics-date-picker-height").value));
		datepicker.setLayoutParams(layoutParams);
		
		int backgroundColor = Color.parseColor(theme.get("menu-metrics-date-picker-bg").value);
		datepicker.setBackgroundColor(backgroundColor);

		// One foreground color tints both arrow buttons and the date text. Both buttons must be
		// ColorTransformImageButton instances.
		String buttonTextColor = theme.get("menu-metrics-date-picker-fg").value;
		ColorTransformImageButton leftButton = (ColorTransformImageButton)datepicker.findViewById(R.id.leftButton);
		leftButton.setTransformColor(Color.parseColor(buttonTextColor));
		ColorTransformImageButton rightButton = (ColorTransformImageButton)datepicker.findViewById(R.id.rightButton);
		rightButton.setTransformColor(Color.parseColor(buttonTextColor));
		 
		JSONObject listCellMetrics = SyncEngine.getListMetrics(context, "default").optJSONObject("cell");
		JSONObject dateTextStyle = listCellMetrics.optJSONObject("primary-font");
		TextView dateText = (TextView) datepicker.findViewById(R.id.dateText);
		applyFontMetrics(context, dateText, dateTextStyle);
		// This is set after applyFontMetrics so it overrides the font's own "color" value.
		dateText.setTextColor(Color.parseColor(buttonTextColor));
		
	}
	
	/**
	 * Inflates the alerts header layout with no parent and applies no metrics.
	 */
	public static View getListSeparator(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.alerts_list_header, null);
		
		return view;
	}
	
	/**
	 * Loads the primary background image to use as a list separator.
	 */
	public static Drawable getListSeparatorImage(Context context) {
		String bgResUrl = SyncEngine.getThemeResourceUrlLegacy(context, "bg-primary-img");
		
		// Drawable.createFromPath returns null when the location cannot be decoded as a local
		// image file.
		Drawable separator = Drawable.createFromPath(bgResUrl);
		//if the image has not been downloaded yet fall back on the default
		if(separator == null){
			// Falls back to light-bg.png in the app's files directory. If that file also fails to
			// decode, the method returns null.
			File file = new File(ShellUtils.getFilesDir(context), "light-bg.png");
			separator = Drawable.createFromPath(file.getAbsolutePath());
		}
		
		return separator;
	}
	
	/**
	 * Accepts #RRGGBB, #AARRGGBB or a color name known to Color, and throws
	 * IllegalArgumentException for anything else.
	 */
	public static int getColorFromHex(String hex) {
		return Color.parseColor(hex);
	}

	public static TextView setTitleViewParams(TextView titleView)
	{
		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
		// Passing 0 as the anchor clears the CENTER_VERTICAL rule. The title's params must already
		// be RelativeLayout params.
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
		titleView.setLayoutParams(titleParams);
		return titleView;
	}
	
	public static DisplayImageOptions getListDisplayImageOptions(int fallbackDrawableId)
	{
		// An empty image URI shows the fallback drawable. Images are cached in memory and on disk,
		// EXIF orientation is ignored, and RGB_565 decodes at 2 bytes per pixel with no alpha.
		return new DisplayImageOptions.Builder()
			.showImageForEmptyUri(fallbackDrawableId)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(false)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}
	
	public static DisplayImageOptions getListDisplayImageOptions(int fallbackDrawableId, int loadingDrawableId)
	{
		// One loading drawable appears both while the image loads and when loading fails. The
		// fallback drawable covers only an empty URI.
		return new DisplayImageOptions.Builder()
			.showImageOnFail(loadingDrawableId)
			.showImageOnLoading(loadingDrawableId)
			.showImageForEmptyUri(fallbackDrawableId)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(false)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}
	
	/**
	 * Uses the badimage drawable as the fallback for empty URIs.
	 */
	public static DisplayImageOptions getListDisplayImageOptions() { return getListDisplayImageOptions(R.drawable.badimage); }
	
	public static Collator getCollator()
	{
		if (collator == null)
		{
			collator = Collator.getInstance();
			// The collator takes the default locale at its first creation and keeps it. At
			// SECONDARY strength, "a" and "A" compare equal, but "a" and "á" do not.
			collator.setStrength(Collator.SECONDARY); // ignore case
		}
		return collator;
		
	}
	
	
	/**
	 * Resizes font based on min/max client settings and resizes component accordingly
	 * @param textView
	 */
	public static void enforceTextSizeLimits(Context context, TextView textView) { enforceTextSizeLimits(context, textView, null); }
	/**
	 * Resizes font based on min/max client settings and resizes component accordingly
	 * If a textContainer is passed, it will be resized to fit the resized text
	 * @param textView
	 * @param textContainer
	 */
	public static void enforceTextSizeLimits(Context context, TextView textView, View textContainer)
	{
		// With no list font limits configured, the method returns without touching the view or its
		// container.
		if (!SyncEngine.hasListFontLimits(context)) return;
		
		// This size is in pixels. It serves both for the sp comparison below and as the base of
		// the resize ratio.
		float original = textView.getTextSize();
		
		float resized = original;
		
		Double minListFontSize = SyncEngine.getMinListFontSize(context);
		Double maxListFontSize = SyncEngine.getMaxListFontSize(context);
		
		// Because vp is 1, the multiplications below leave each bound at limit + 1.
		Double vp = new Double(1);
		// A limit that is not configured stays null. The +1 widens each bound by one unit. With a
		// max of 18, text of 19 or more is clamped to 19.
		Double minSize = minListFontSize == null ? null : vp * (minListFontSize + 1);
		Double maxSize = maxListFontSize == null ? null : vp * (maxListFontSize + 1);
		// the limits are in sp, getTextSize() in pixels
		float originalSp = original / context.getResources().getDisplayMetrics().scaledDensity;
		
		// Either branch forces single-line with an end ellipsis, so a clamped view can never wrap
		// again. The max check runs first, so if the limits overlap, max wins.
		if (maxListFontSize != null && originalSp >= maxSize)
		{
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, maxSize.floatValue());
			textView.setEllipsize(TruncateAt.END);
			textView.setSingleLine();
		}
		else if (minListFontSize != null && originalSp <= minSize)
		{
			// For example, a minimum of 10 lifts any text at 11 sp or smaller to 11 sp.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, minSize.floatValue());
			textView.setEllipsize(TruncateAt.END);
			textView.setSingleLine();
		}
		
		// If neither branch ran, this equals original and the ratio below is exactly 1.
		resized = textView.getTextSize();
		
		// For example, text clamped from 40 px to 30 px gives a ratio of 0.75, so a 100 px tall
		// container becomes 75 px.
		float diff = resized / original;
		if (textContainer != null && diff != 1)
		{
			// getHeight is the container's laid-out height, so the result is meaningful only after
			// the container has been through layout.
			int containerHeight = (int)(textContainer.getHeight() * diff);
			int containerWidth = textContainer.getWidth();
			// The new RelativeLayout params carry no rules or margins, so the container must sit
			// in a RelativeLayout, and its earlier positioning rules are not kept.
			textContainer.setLayoutParams(new RelativeLayout.LayoutParams(containerWidth, containerHeight));
		}
		
		
	}
	
	/**
	 * Falls back to SEARCH_AUTO_START_LENGTH_DEFAULT, which is 3, through the feature lookup.
	 */
	public static int getSearchAutoStartLength(Context context) { return SyncEngine.getFeatureIntNamed(context, "searchAutoStartLength", SEARCH_AUTO_START_LENGTH_DEFAULT); }
	
	/**
	 * Falls back to SEARCH_AUTO_START_DELAY_DEFAULT, which is 500, through the feature lookup.
	 */
	public static int getSearchAutoStartDelay(Context context) { return SyncEngine.getFeatureIntNamed(context, "searchAutoStartDelay", SEARCH_AUTO_START_DELAY_DEFAULT); }
}
