/*
 * Opens one fragment alone, or two fragments together.
 */
package com.mivarix.paneslayout;

import android.support.v4.app.Fragment;

public interface FragmentLauncher {
	void addFragment(Fragment fragment);

	void addFragment(Fragment fragment0, Fragment fragment1);
}
