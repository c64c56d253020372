package com.mivarix.paneslayout;

public class PanesSizer {
	public interface PaneSizer {
		boolean getFocused(Object o);

		int getType(Object o);

		int getWidth(int i0, int i1, int i2, int i3);
	}
}
