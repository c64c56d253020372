/*
 * Covers the screen with the show's splash image after the app returns from the background.
 * handleResume adds this pane over android.R.id.content, with the image URL in its arguments, and
 * posts its removal for SHOW_MILLIS later. onCreateView then builds a full-screen image view from
 * that URL.
 */
package com.talnora.android.followme;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivarix.paneslayout.PanesActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The show's splash image (theme resource "splash-img"), shown over the screen for a few seconds when
 * the app comes back from the background.
 */
public class SplashScreenFragment extends Fragment {
	protected static final long SHOW_MILLIS = 3000;

	public static void handleResume(final PanesActivity panesActivity) {
		if (!FMApplication.returnedFromBackground) {
			return;
		}
		String url = SyncEngine.getThemeResourceUrl(panesActivity, "splash-img");
		// A show without a splash-img resource gets no splash, and neither does a device with no
		// installed show, since the lookup is then null.
		if (url == null) {
			return;
		}
		final SplashScreenFragment splash = new SplashScreenFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		splash.setArguments(args);
		panesActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, splash, "SplashScreenFragment").commit();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (splash.isAdded()) {
					// commitAllowingStateLoss lets the removal go through even when the activity
					// has saved its state before the timer fires.
					panesActivity.getSupportFragmentManager().beginTransaction().remove(splash).commitAllowingStateLoss();
				}
			}
		}, SHOW_MILLIS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// White shows until the image has loaded.
		image.setBackgroundColor(Color.WHITE);
		// catches the touches meant for the screen below
		image.setClickable(true);
		ImageLoader loader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton that must be initialised once before
		// displayImage is called.
		if (!loader.isInited()) {
			loader.init(SyncEngine.getImageLoaderConfig(getActivity()));
		}
		loader.displayImage(getArguments().getString("url"), image);
		return image;
	}
}
