package com.talnora.android.followme;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps the focused field above the soft keyboard: while the keyboard covers the bottom of the
 * view, the view is padded by the covered height, so its content fits above the keyboard, and the
 * focused field is brought into sight.
 */
public class KeyboardHelper {
	private final Activity activity;
	private final View view;

	public KeyboardHelper(Activity activity, View view) {
		this.activity = activity;
		this.view = view;
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				keepFocusAboveKeyboard();
			}
		});
	}

	private void keepFocusAboveKeyboard() {
		Rect visible = new Rect();
		view.getWindowVisibleDisplayFrame(visible);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// E.g. view bottom at 1800 on screen and the visible frame ending at 1100: 700 px covered;
		// 0 when the keyboard is hidden.
		int covered = Math.max(0, location[1] + view.getHeight() - visible.bottom);
		// setPadding starts another layout, which calls this again; returning when nothing changed
		// ends that loop.
		if (covered == view.getPaddingBottom()) {
			return;
		}
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), covered);
		final View focused = activity.getCurrentFocus();
		if (focused != null) {
			// after the layout that the new padding starts
			focused.post(new Runnable() {
				@Override
				public void run() {
					focused.requestRectangleOnScreen(new Rect(0, 0, focused.getWidth(), focused.getHeight()));
				}
			});
		}
	}
}
