/*
 * Holds only the PaneSizer callbacks for a pane's focus, type and width.
 */
package com.mivarix.paneslayout;

public class PanesSizer {
	public interface PaneSizer {
		boolean getFocused(Object pane);

		int getType(Object pane);

		int getWidth(int index, int type, int parentWidth, int parentHeight);
	}
}
