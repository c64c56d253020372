/*
 * Runs the launch screen under Robolectric until it starts another activity, then builds that
 * activity with the started intent and prints its action bar title, active fragment tag, visible
 * texts and any showing dialog. The server preference must be written before the launch screen is
 * built. With a URI given, the same dump is repeated for the activity that PanesURILauncher
 * starts.
 */
package com.talnora.android.followme;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnora.android.followme.nrashow2016.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as the launcher would, against -Dserver, and prints what is on screen; with -Duri it
 * then sends that VIEW intent to PanesURILauncher and prints again. Not a *Test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		// The preference file and key match the ones TestServer writes; committing first means the
		// value is stored before the launch screen's setup runs.
		RuntimeEnvironment.getApplication().getSharedPreferences("Prefs", 0).edit()
				.putString("serverUrl", System.getProperty("server", "http://127.0.0.1:8765")).commit();
		LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
		Intent next = null;
		// Polls at most 600 times at 50 ms, about 30 seconds, idling the main looper each round so
		// posted work runs, and stops once a started activity is recorded.
		for (int i = 0; i < 600 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(launch).getNextStartedActivity();
		}
		if (next == null) {
			System.out.println("The show could not be installed from " + System.getProperty("server"));
			return;
		}
		print(Robolectric.buildActivity(ScreenRendererActivity.class, next).setup().get());
		String uri = System.getProperty("uri");
		if (uri != null) {
			PanesURILauncher launcher = Robolectric.buildActivity(PanesURILauncher.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
			print(Robolectric.buildActivity(ScreenRendererActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get());
		}
	}

	private static void print(ScreenRendererActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Action bar title: " + ((TextView) activity.findViewById(R.id.action_bar).findViewById(R.id.title)).getText());
		System.out.println("Active fragment:  " + activity.getActiveFragmentTag());
		System.out.println("Visible texts:");
		printTexts(activity.getWindow().getDecorView());
		// The latest dialog may belong to an earlier screen, so it is printed only while showing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
		}
	}

	private static void printTexts(View view) {
		// A view that is not shown cannot have shown descendants, so the whole subtree is skipped.
		if (!view.isShown()) {
			return;
		}
		// A text view with empty text falls through to its content description, as any other view
		// does.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			System.out.println("  [" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
