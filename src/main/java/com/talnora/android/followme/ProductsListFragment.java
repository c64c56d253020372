/*
 * A timed fragment with its tag, plus a product route handler that returns a new list instance
 * given the route's parameters through withParameters.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class ProductsListFragment extends TimedFragment {
	public ProductsListFragment() {
		fragmentTag = "ProductsListFragment";
	}

	public static Fragment handleProductAction(Activity activity, HashMap<String, String> params) {
		return withParameters(new ProductsListFragment(), params);
	}
}
