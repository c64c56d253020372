package com.talnora.android.followme.Pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class Page {
	public interface ParentController {
		Activity getActivity();

		Context getContext();

		boolean handleScreen(String s);

		void finishActivity();

		void handleUrl(String s);

		void launchActivity(Intent intent);

		void launchActivityForResult(Intent intent, int i);

		void launchFragment(Fragment fragment);

		void updateActionBar(String s);
	}
}
