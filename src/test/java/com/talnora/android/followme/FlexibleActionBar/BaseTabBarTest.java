/*
 * Tests BaseTabBar through a subclass, Bar, that records openTab and updateThemeValues calls in
 * events. The tab callback writes to the same list, so one list shows the order of all three on a
 * click. load builds one view per Tab in the TabWidget. A tab without an icon becomes a bare
 * TextView, and a tab with an icon gets a layout with a label, an icon and a badge. The current
 * tab's label is coloured with the highlight and the others with the foreground.
 */
package com.talnora.android.followme.FlexibleActionBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.talnora.android.followme.nrashow2016.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseTabBarTest {
	/**
	 * The expected colours are the bar's own default strings, parsed the same way.
	 */
	static final int FG = Color.parseColor(BaseTabBar.FG_DEFAULT);
	static final int HIGHLIGHT = Color.parseColor(BaseTabBar.HIGHLIGHT_DEFAULT);
	final List<String> events = new ArrayList<>();

	class Bar extends BaseTabBar {
		Bar(Context context) {
			super(context);
		}

		@Override
		protected void openTab(String name) {
			events.add("open " + name);
		}

		@Override
		protected void updateThemeValues() {
			events.add("theme");
		}
	}

	/**
	 * The title is the upper-cased name, so "news" shows as "NEWS".
	 */
	static Tab tab(String name, Integer drawable, int badge) {
		Tab tab = new Tab();
		tab.name = name;
		tab.title = name.toUpperCase();
		tab.imgDrawable = drawable;
		tab.badge = badge;
		return tab;
	}

	/**
	 * A tab without an icon is its own TextView; a tab with an icon keeps its label in the
	 * tab_label child.
	 */
	static int label(View tab) {
		return tab instanceof TextView ? ((TextView) tab).getCurrentTextColor()
				: ((TextView) tab.findViewById(R.id.tab_label)).getCurrentTextColor();
	}

	@Test
	public void loadsTabsHighlightsTheCurrentOneAndMovesItOnClick() {
		Context context = RuntimeEnvironment.getApplication();
		Bar bar = new Bar(context);
		TabWidget widget = new TabWidget(context);
		bar.setTabWidget(widget);
		bar.tabs.addAll(Arrays.asList(tab("news", null, 0), tab("alerts", R.drawable.messages, 3), tab("map", R.drawable.sync_ab, 0)));
		// Records currentTab as it is when the callback runs, to show whether the callback fires
		// before the index moves.
		bar.setTabCallback(t -> events.add("callback " + t.name + " at " + bar.currentTab));
		bar.load();

		assertEquals(3, widget.getChildCount());
		assertEquals("NEWS", ((TextView) widget.getChildAt(0)).getText().toString());
		View alerts = widget.getChildAt(1);
		assertEquals("ALERTS", ((TextView) alerts.findViewById(R.id.tab_label)).getText().toString());
		assertEquals(R.drawable.messages, shadowOf(((ImageView) alerts.findViewById(R.id.tab_icon)).getDrawable()).getCreatedFromResId());
		// A badge of 3 is shown as text; tab 2's badge of 0 hides its badge view.
		assertEquals("3", bar.tabs.get(1).badgeTextView.getText().toString());
		assertEquals(View.VISIBLE, bar.tabs.get(1).badgeTextView.getVisibility());
		assertEquals(View.GONE, bar.tabs.get(2).badgeTextView.getVisibility());
		assertEquals(Arrays.asList(HIGHLIGHT, FG, FG), Arrays.asList(label(widget.getChildAt(0)), label(alerts), label(widget.getChildAt(2))));

		widget.getChildAt(2).performClick();
		// On a click the theme is refreshed first, then the callback runs while currentTab is
		// still 0, and openTab comes last.
		assertEquals(Arrays.asList("theme", "callback map at 0", "open map"), events);
		assertEquals(Arrays.asList(FG, FG, HIGHLIGHT), Arrays.asList(label(widget.getChildAt(0)), label(alerts), label(widget.getChildAt(2))));

		// an icon named by its asset's file URL shows that asset, not the layout's placeholder
		Tab hall = tab("hall", null, 0);
		hall.imgUrl = "file:///android_asset/screens/qb-home.png";
		bar.tabs.add(hall);
		// Calling load again after adding a tab gives the new tab a view at index 3.
		bar.load();
		ImageView icon = (ImageView) widget.getChildAt(3).findViewById(R.id.tab_icon);
		assertNotEquals(R.drawable.badimage, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
