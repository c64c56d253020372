package com.talnora.android.followme.Pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * One page of content. A page builds its own view and hands what it cannot do itself (titles,
 * links, new screens) to the ParentController that hosts it.
 */
public abstract class Page {
	/**
	 * Set once at construction. Everything a page cannot do itself goes through this controller.
	 */
	protected ParentController parentController;

	public Page(ParentController parentController) {
		this.parentController = parentController;
	}

	/**
	 * Builds the page's view in the given context. The page keeps no view field of its own.
	 */
	public abstract View initView(Context context);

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
