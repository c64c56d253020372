package com.talnora.android.followme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import java.util.HashMap;

public class ProductsListFragment extends TimedFragment {
	public ProductsListFragment() {
		fragmentTag = "ProductsListFragment";
	}

	public static Fragment handleProductAction(Activity activity, HashMap<String, String> params) {
		Bundle args = new Bundle();
		for (String key : params.keySet()) {
			args.putString(key, params.get(key));
		}
		ProductsListFragment fragment = new ProductsListFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
