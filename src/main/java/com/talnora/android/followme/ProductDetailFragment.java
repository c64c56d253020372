package com.talnora.android.followme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class ProductDetailFragment extends TimedFragment {
	public ProductDetailFragment() {
		fragmentTag = "ProductDetailFragment";
	}

	public static Fragment handleProductAction(HashMap<String, String> params) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		ProductDetailFragment fragment = new ProductDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static void handleHandoutAction(Activity activity, String url, Fragment fromFragment) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
