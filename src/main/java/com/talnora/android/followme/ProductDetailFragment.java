/*
 * A timed fragment whose product route handler gives a new instance the route's parameters. The
 * handout handler shows nothing in this app; it opens the given url in another app through an
 * ACTION_VIEW intent.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class ProductDetailFragment extends TimedFragment {
	public ProductDetailFragment() {
		fragmentTag = "ProductDetailFragment";
	}

	public static Fragment handleProductAction(HashMap<String, String> params) {
		return withParameters(new ProductDetailFragment(), params);
	}

	public static void handleHandoutAction(Activity activity, String url, Fragment fromFragment) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
