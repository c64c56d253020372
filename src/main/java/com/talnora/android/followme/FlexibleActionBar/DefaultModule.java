/*
 * Inflates the default bar layout, wires the icon to back navigation, and replays the stored icon
 * visibility and theme once the view exists. Setters called before onAttach only store their
 * values, because moduleView stays null until then.
 */
package com.talnora.android.followme.FlexibleActionBar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnora.android.followme.DataTypes.ThemeVariable;
import com.talnora.android.followme.Utils;
import com.talnora.android.followme.nrashow2016.R;

import java.util.Map;

/**
 * The back icon, the title and the menu items of the active fragment (TimedFragment fills the title
 * and the items).
 */
public class DefaultModule extends ActionBarModule {
	protected boolean iconEnabled = true;
	protected Map<String, ThemeVariable> themeVariables;

	public DefaultModule(Context context) {
		super(context, "default", R.layout.default_actionbar_module);
	}

	@Override
	public void onAttach(final Activity activity, ViewGroup viewGroup) {
		super.onAttach(activity, viewGroup);
		moduleView.findViewById(R.id.icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
		// Replays values set before attach, when moduleView was null and only the fields were
		// stored.
		setIconEnabled(iconEnabled);
		styleDefaultBar(themeVariables);
	}

	// the module sits below the view with this id when the bar holds it
	public void setAnchorId(int id) {
		// The layout params are cast to RelativeLayout's, so the parent must be a RelativeLayout.
		// Before onAttach the call has no effect and the id is not kept for later.
		if (moduleView != null) {
			((RelativeLayout.LayoutParams) moduleView.getLayoutParams()).addRule(RelativeLayout.BELOW, id);
			moduleView.requestLayout();
		}
	}

	public void setIconEnabled(boolean enabled) {
		iconEnabled = enabled;
		if (moduleView != null) {
			// GONE frees the icon's space in the layout, where INVISIBLE would keep it.
			moduleView.findViewById(R.id.icon).setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void styleDefaultBar(Map<String, ThemeVariable> map) {
		themeVariables = map;
		// A null map is stored but styles nothing. The text color must be a string
		// Color.parseColor accepts, such as "#RRGGBB".
		if (moduleView != null && map != null) {
			Utils.applyNavBarTheme(map, (ImageView) moduleView.findViewById(R.id.icon));
			if (map.containsKey("nav-bar-text-color")) {
				((TextView) moduleView.findViewById(R.id.title)).setTextColor(Color.parseColor(map.get("nav-bar-text-color").value));
			}
		}
	}
}
